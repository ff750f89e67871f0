/*
 * Draws the ImageView's picture cut to a circle or a rounded rectangle, with an optional outline.
 * The constructors read the shape type and corner size from layout attributes and set up three
 * paints. onLayout stores the view size. onDraw then renders the normal image into one offscreen
 * bitmap, paints the shape mask and any outline into a second, and composites the image onto that
 * mask with SRC_IN before copying the result to the screen. setRoundType and
 * setBorderWidthAndColor change the shape or the outline and request a redraw.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norterix.fruitsEStore.R;

/**
 * description：圆形图片
 */
public class RoundImageView extends ImageView {

    /**
     * 1 圆角矩形
     * 0 圆形
     */
    private int mRoundType;

    /**
     * 当前View的宽
     */
    private int mWidth;

    /**
     * 当前View的高
     */
    private int mHeight;

    /**
     * 圆角大小
     */
    private int mRadius;

    /**
     * 图像的画笔
     */
    private Paint mSrcPaint;

    /**
     * 描边的画笔
     */
    private Paint mBorderPaint;

    /**
     * 绘制的画笔
     */
    private Paint mDestPaint;

    /**
     * 画笔描边的大小
     */
    private float mBorderWidth=-1;

    /**
     * 圆角
     */
    private float corners;

    /**
     * 圆角大小的比例
     */
    private float mRadiusPercent = 0.1f;

    public RoundImageView(Context context) {
        super(context);
        initPaint();
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {

        super(context, attrs);
        if(attrs != null){
            // This branch only runs when the view is inflated from XML; a view built in code keeps
            // type 0 (circle) and corners 0, and no setter changes corners.
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            // Styleable index 1 gives the shape type and index 0 the corner size in pixels; when
            // an attribute is absent the view is a circle with a corner value of 10.
            mRoundType = typedArray.getInteger(1,0);
            corners = typedArray.getDimension(0,10);
            typedArray.recycle();
        }
        initPaint();
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {

        super(context, attrs, defStyleAttr);
        if(attrs != null){
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            mRoundType = typedArray.getInteger(1,0);
            corners = typedArray.getDimension(0,10);
            typedArray.recycle();
        }
        initPaint();
    }

    /**
     * 初始化画笔
     */
    private void initPaint() {
        //目标图像的画笔
        mDestPaint = new Paint();
        // The default paint is an opaque fill, so the shape drawn with it becomes a fully opaque
        // mask.
        mDestPaint.setAntiAlias(true);

        //原图像的画笔
        mSrcPaint = new Paint();
        // SRC_IN keeps source pixels only where the destination already has alpha, so both the
        // outline and the filled shape decide what shows.
        mSrcPaint.setAntiAlias(true);
        //只保留与目标图形重叠的部分
        mSrcPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        //描边的画笔
        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        // STROKE draws only a ring centred on the shape's edge; its width and colour come from
        // setBorderWidthAndColor.
        mBorderPaint.setStyle(Paint.Style.STROKE);
        //设置缩放类型
        setScaleType(ScaleType.FIT_XY);
    }

    /**
     * 布局完成后记录宽高
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //当前宽高
        mWidth = getWidth();
        // onDraw sizes both offscreen bitmaps from these values, so it depends on a layout pass
        // having stored a nonzero size.
        mHeight = getHeight();
    }

    /**
     * 主要核心绘制区域
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //创建一个图层
        Bitmap bitmapDestIn = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        Canvas canvasBitmapSrc = new Canvas(bitmapDestIn);
        // super.onDraw paints the drawable, scaled FIT_XY, into the offscreen bitmap instead of
        // onto the screen.
        super.onDraw(canvasBitmapSrc);

        // The mask bitmap starts fully transparent, so the SRC_IN pass keeps nothing outside the
        // shape.
        Bitmap bitmapDraw = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_4444);
        Canvas drawCanvas = new Canvas(bitmapDraw);

        //判断绘制是圆形还是圆角
        switch (mRoundType){
            //圆形
            case 0:
                // A type other than 0 or 1 draws no mask, so the SRC_IN pass leaves the bitmap
                // empty and nothing appears.
                drawCircle(drawCanvas);
                break;
            //圆角矩形
            case 1:
                drawRoundRectangle(drawCanvas);
                break;
        }
        //绘制原图像
        drawCanvas.drawBitmap(bitmapDestIn, 0, 0, mSrcPaint);
        //再将绘制的图像放到主画布上
        canvas.drawBitmap(bitmapDraw, 0, 0, null);

        //回收图像
        bitmapDestIn.recycle();
        // Both bitmaps are created and recycled on every draw, so nothing is cached between
        // frames.
        bitmapDraw.recycle();
    }

    /**
     * 绘制圆形
     */
    private void drawCircle(Canvas canvas) {
        // mBorderWidth starts at -1, so no outline is drawn until a positive width is set.
        // Example: a 100x80 view with width 4 strokes a circle of radius 40 around (50,40) and
        // fills the mask at radius 36.
        if (mBorderWidth > 0) {
            //减去描边的宽度得到半径
            mRadius = (int) ((Math.min(mWidth, mHeight) / 2) - mBorderWidth);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            canvas.drawCircle(mWidth / 2, mHeight / 2, Math.min(mWidth, mHeight) / 2, mBorderPaint);
        } else {
            mRadius = Math.min(mWidth, mHeight) / 2;
        }
        canvas.drawCircle(mWidth / 2, mHeight / 2, mRadius, mDestPaint);
    }

    /**
     * 绘制圆角
     */
    private void drawRoundRectangle(Canvas canvas) {
        // Recomputed from corners on every draw, truncated to whole pixels, so adding the border
        // width below does not pile up across frames.
        mRadius = (int) (corners);
        RectF rectF;
        if (mBorderWidth > 0) {
            //描边
            mBorderPaint.setStrokeWidth(mBorderWidth);
            // The mask is inset by the border width, and both shapes use corners plus that width.
            // Example: 200x100, corners 10, width 4 gives the mask (4,4,196,96) with radius 14.
            rectF = new RectF(mBorderWidth, mBorderWidth, mWidth - mBorderWidth, mHeight - mBorderWidth);
            //加上描边的宽度得到半径
            mRadius = (int) (mRadius + mBorderWidth);
            canvas.drawRoundRect(0, 0, mWidth, mHeight, mRadius, mRadius, mBorderPaint);
        } else {
            rectF = new RectF(0,0,mWidth, mHeight);
        }
        canvas.drawRoundRect(rectF, mRadius, mRadius, mDestPaint);
    }

    /**
     * 设置绘制的图形
     * 0:圆形
     * 1:圆角矩形
     */
    public void setRoundType(int type) {
        mRoundType = type;
        // onDraw reads mRoundType each time, so the new shape appears on the next frame.
        invalidate();
    }

    /**
     * 设置描边的宽度和颜色
     * @param borderWidth 描边宽度
     * @param borderColor 描边颜色
     */
    public void setBorderWidthAndColor(float borderWidth, int borderColor) {
        // A width of 0 or less turns the outline off again, because both draw methods only stroke
        // when the width is positive.
        mBorderWidth = borderWidth;
        mBorderPaint.setStrokeWidth(borderWidth);
        mBorderPaint.setColor(borderColor);
        invalidate();
    }

}
