/*
 * Numeric password field that hides its own text and draws a row of boxes with one dot per typed
 * digit. A length filter caps input at six characters. A TextWatcher reports each finished change
 * to one optional listener, and reports completion whenever the text reaches exactly six
 * characters. onDraw reads only the current text length.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * Six-digit password field drawn as six boxes with a dot for each digit typed. The listener hears
 * every change and, once all six digits are in, onComplete with the digits. setText(null) clears it.
 */
public class PasswordEditText extends AppCompatEditText {

    /**
     * Drives the length filter, the number of boxes drawn and the completion check.
     */
    public static final int PASSWORD_LENGTH = 6;

    private Paint mBorderPaint;
    private Paint mDotPaint;
    private EditTextContentListener mListener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(Color.parseColor("#DDDDDD"));
        mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.parseColor("#333333"));

        // Digits-only keyboard, so the filter below is the only length rule needed.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // Input beyond six characters is cut off, so the length can reach six but never pass it.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        // The boxes and dots stand in for the cursor and text.
        setCursorVisible(false);
        setLongClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        // Reported after the change is complete, so a listener may clear the field from
        // onComplete.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // With no listener set, changes are simply not reported.
                if (mListener == null) {
                    return;
                }
                mListener.onTextChanged(s);
                // Fires on every change that leaves six characters, so deleting the sixth digit
                // and typing it again reports completion again.
                if (s.length() == PASSWORD_LENGTH) {
                    mListener.onComplete(s);
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The text itself is never drawn, only the boxes and dots.
        float width = getWidth() - 2;
        // Two pixels are taken off each side so the 2px border at offset 1 stays inside the view;
        // a 302px-wide view gives width 300 and a box width of 50.
        float height = getHeight() - 2;
        float boxWidth = width / PASSWORD_LENGTH;
        canvas.drawRect(new RectF(1, 1, width + 1, height + 1), mBorderPaint);
        for (int i = 1; i < PASSWORD_LENGTH; i++) {
            // With a box width of 50 the dividers fall at x = 51, 101, 151, 201 and 251.
            float x = 1 + boxWidth * i;
            canvas.drawLine(x, 1, x, height + 1, mBorderPaint);
        }
        int length = getText() == null ? 0 : getText().length();
        // One eighth of the smaller of box width and height, e.g. min(50, 46) / 8 = 5.75.
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < length; i++) {
            // Dot i is centred in box i: with a box width of 50, dot 0 is at x = 26 and dot 1 at x
            // = 76.
            canvas.drawCircle(1 + boxWidth * i + boxWidth / 2, 1 + height / 2, radius, mDotPaint);
        }
    }

    /**
     * Only one listener is kept; passing null stops all reports.
     */
    public void setOnEditTextContentListener(EditTextContentListener listener) {
        mListener = listener;
    }

    public interface EditTextContentListener {
        /**
         * All six digits are in.
         */
        void onComplete(CharSequence s);

        /**
         * Called on every change, including when the field is cleared.
         */
        void onTextChanged(CharSequence s);
    }
}
