/*
 * Compound input field that inflates a layout into itself and wraps an EditText with a clear
 * control and a mask toggle. A TextWatcher on the EditText shows the clear control while the
 * trimmed text is non-empty and hides it when it is empty. It does the same for the toggle, but
 * only while isSwitch is true. After every change it passes the trimmed text to an optional
 * listener. Clicking the clear area empties the field, which runs the same watcher; clicking the
 * toggle flips between masked and plain display, and the two icons mark the current mode.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norterix.fruitsEStore.R;

public class DeleteEditText extends LinearLayout {

    public EditText contentEditText;

    private LinearLayout deleteLayout;
    private ImageView deleteImageView;

    private LinearLayout hideOrShowLayout;
    private ImageView hideImageView;
    public ImageView showImageView;

    private EditTextContentChangedListener mEditTextContentChangeListener;

    /**
     * Gates only the mask toggle: when false the watcher leaves the toggle's visibility alone, so
     * after switchHideOrShowFunction(false) it stays hidden through later edits.
     */
    private boolean isSwitch = true;

    public DeleteEditText(Context context) {
        super(context);
        initView(context);
    }

    public DeleteEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public DeleteEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context mContext) {
        // Inflates with this as root, so the child views are attached inside this LinearLayout and
        // the lookups below find them by the layout's ids.
        View view = LayoutInflater.from(mContext).inflate(R.layout.ll_delete_edittext, this);
        contentEditText = (EditText) view.findViewById(R.id.et_content);
        deleteLayout = (LinearLayout) view.findViewById(R.id.ll_delete);
        deleteImageView = (ImageView) view.findViewById(R.id.iv_delete);
        hideOrShowLayout = (LinearLayout) view.findViewById(R.id.ll_hide_or_show);
        hideImageView = (ImageView) view.findViewById(R.id.iv_hide);
        showImageView = (ImageView) view.findViewById(R.id.iv_show);
        // Starts in plain display before the listeners are attached, so hideImageView is GONE and
        // the first toggle click masks the text.
        showEditTextContentInput();
        initAction();
    }

    public void setHintTextColor(int color) {
        contentEditText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        contentEditText.setTextColor(color);
    }

    private void initAction() {
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so whitespace-only input counts as empty: typing three spaces hides
                // both controls and reports an empty string to the listener.
                String content = s.toString().trim();
                if (content.length() > 0) {
                    deleteLayout.setVisibility(VISIBLE);
                    if (isSwitch) {
                        hideOrShowLayout.setVisibility(VISIBLE);
                    }
                } else {
                    deleteLayout.setVisibility(GONE);
                    if (isSwitch) {
                        hideOrShowLayout.setVisibility(GONE);
                    }
                }
                if (mEditTextContentChangeListener != null) {
                    mEditTextContentChangeListener.inputChanged(content);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
        };
        contentEditText.addTextChangedListener(textWatcher);

        deleteLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing goes through setText, so the watcher above fires, hides the controls
                // and passes an empty string to the listener.
                contentEditText.setText(null);
            }
        });

        hideOrShowLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A visible hideImageView means the text is currently masked, so a click unmasks
                // it; otherwise the click masks it.
                if (hideImageView.getVisibility() == VISIBLE) {
                    showEditTextContentInput();
                } else {
                    hideEditTextContentInput();
                }
            }
        });
    }

    /**
     * Sets the clear control's visibility once without storing the flag; the watcher recomputes
     * that visibility from the content on the next edit.
     */
    public void switchDeleteFunction(boolean isSwitch) {
        if (isSwitch) {
            deleteLayout.setVisibility(VISIBLE);
        } else {
            deleteLayout.setVisibility(GONE);
        }
    }

    public void switchHideOrShowFunction(boolean isSwitch) {
        this.isSwitch = isSwitch;
        if (isSwitch) {
            hideOrShowLayout.setVisibility(VISIBLE);
        } else {
            hideOrShowLayout.setVisibility(GONE);
        }
    }


    public void setText(String content) {
        contentEditText.setText(content);
    }

    public void setEditTextHint(String hint) {
        contentEditText.setHint(hint);
    }

    public void setHideEditTextContentState() {
        hideEditTextContentInput();
    }

    public void setEditTextInputType(int inputType) {
        contentEditText.setInputType(inputType);
    }

    /**
     * Replaces any filters already on the field with a single length limit; for example, 11 stops
     * input after 11 characters.
     */
    public void setEditTextMaxLength(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        contentEditText.setFilters(filters);
    }

    private void hideEditTextContentInput() {
        hideImageView.setVisibility(VISIBLE);
        showImageView.setVisibility(GONE);
        contentEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    private void showEditTextContentInput() {
        hideImageView.setVisibility(GONE);
        showImageView.setVisibility(VISIBLE);
        contentEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    public void setEditTextContentChangedListener(EditTextContentChangedListener listener) {
        mEditTextContentChangeListener = listener;
    }

    /**
     * Returns the text without surrounding whitespace, the same form the listener receives.
     */
    public String getEditTextContent() {
        return contentEditText.getText().toString().trim();
    }

    public interface EditTextContentChangedListener {
        void inputChanged(String content);
    }

}
