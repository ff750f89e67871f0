/*
 * A vertical picker that draws its string items as if printed on a turning drum. The whole scroll
 * position is one angle, mOffsetAngle: item i sits at angle i × (mAngleInterval + mAnglePadding) +
 * mOffsetAngle, and angle 0 is the centre line. onDraw renders each visible item into a pooled
 * bitmap, then bends it with drawBitmapMesh so its rows follow y = r·sin(angle). A drag turns
 * vertical movement into angle. A fast release runs FlyingTask on a shared thread pool, and its
 * end snaps to the nearest item through scrollToCurrent, which notifies the listener.
 * measureRadius must run before any angle math, because the item spacing comes from the radius and
 * the text size.
 */
package com.norterix.fruitsEStore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 从顶至底绘制条目
 *
 */
public class ScrollerPickerView extends View
{
    /**
     * Called from scrollToCurrent after every snap, even when the index is unchanged. It receives
     * -1 and a null value when the data is empty.
     */
    public interface OnSelectedChangedListener
    {
        /**
         * 索引改变回调
         *
         * @param selectedIndex 变化后的索引（下标从0起）
         * @param value         变化后的值
         */
        void onSelectedChanged(int selectedIndex, String value);
    }

    /**
     * Message code that makes mHandler reselect the index captured in onSizeChanged.
     */
    private final static int MSG_TYPE_SET_SELECTED_INDEX = 1;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the view, so
     * setSelectedIndex runs there.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_TYPE_SET_SELECTED_INDEX)
            {
                setSelectedIndex(msg.arg1);
            }
        }
    };

    /**
     * Static, so every picker shares it for fling and auto-scroll tasks. A fixed pool runs at most
     * five of them at once.
     */
    private static Executor mExecutor = Executors.newFixedThreadPool(5);
    /**
     * Measured in pixels per second, because the velocity tracker is computed with units of 1000.
     * FlyingTask also stops once the magnitude is at or below this value.
     */
    private static float MIN_FLYING_VELOCITY = 1000; // 最低滑动速度
    /**
     * π/2. onDraw only considers items within this angle on either side of the centre line.
     */
    private static float PI_DIV_2 = 1.5707964f;
    /**
     * Its CLEAR transfer mode wipes a pooled bitmap's previous text before it is reused.
     */
    private Paint mClearPaint;
    private String mPreText = "";
    private String mFollowText = "";
    private long mTouchStartTime;
    /**
     * A drag is measured from touch-down: new angle = start angle + total deltaY / radius. Each
     * move therefore replaces the angle instead of adding small deltas.
     */
    private float mTouchStartY;
    private float mTouchStartOffsetAngle;
    private VelocityTracker mVelocityTracker;
    private List<String> mData = new ArrayList<String>();
    /**
     * When true, indices wrap modulo the data size and setOffsetAngle keeps the angle within one
     * full turn.
     */
    private boolean mIsRecycle = false;
    private boolean mIsMasked = true;
    /**
     * Non-zero only while auto-scroll runs. onTouchEvent refuses touches then, and AutoScrollTask
     * loops while it stays positive.
     */
    private long mAutoScrollTimeInterval = 0;
    /**
     * The current auto-scroll task. Its loop ends once this no longer refers to it, so clearing it
     * stops the task.
     */
    private AutoScrollTask mAutoScrollTask = null;
    private OnSelectedChangedListener mOnSelectedChangedListener;

    private Paint.Align mTextAlign = Paint.Align.CENTER;
    /** 固定半径 */
    private int mFixRadius = 0;
    /** 圆心y坐标 */
    private int mCenterAxis = 50;
    /** 半径 */
    private int mRadius = 100;
    /** 每个item间距,用angle来表示 */
    private float mAngleInterval;
    /** 每个item间距在angle上的padding */
    private float mAnglePadding = (float)(Math.PI / 20);
    /** 字体大小 */
    private float mTextSize = 20;
    /** 每条目的高度增加系数 */
    private float mItemHeightScale = 1.4f;
    /** 总共旋转过的角度(顺时针方向为正) */
    private float mOffsetAngle;
    /** 前缀、后缀文字的水平偏移 */
    private float mPreTextOffset = 50;
    private float mFollowTextOffset = 50;
    private int mTextColor = Color.parseColor("#666666");
    private int mSelectedTextColor = Color.parseColor("#000000");
    /**
     * Spare bitmaps kept for reuse, capped at 20 by recycleTextDrawingBuffer.
     */
    private List<Bitmap> mTextDrawingBuffers = new ArrayList<Bitmap>();
    /**
     * Bitmaps handed out during the current onDraw. They all go back to the pool at the end of
     * that draw.
     */
    private List<Bitmap> mInUsingDrawingBuffers = new ArrayList<Bitmap>();

    /**
     * Mesh vertices: (1+1) columns × (9+1) rows × an x,y pair = 40 floats, matching
     * drawBitmapMesh(…, 1, 9, …).
     */
    private float[] verts = new float[(1 + 1) * (9 + 1) * 2];

    public ScrollerPickerView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        init();
    }

    public ScrollerPickerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        init();
    }

    public ScrollerPickerView(Context context)
    {
        super(context);

        init();
    }

    /**
     * Keeps the given list itself and only redraws. The angle is not reset; getSelectedIndex
     * clamps it into range when not recycling.
     */
    public void setData(List<String> data)
    {
        mData = data;
        super.invalidate();
    }

    /**
     * Null becomes the empty string so drawMask can pass it straight to drawText.
     */
    public void setPreText(String preText)
    {
        if (preText == null)
        {
            mPreText = "";
        }
        else
        {
            mPreText = preText;
        }
    }

    public void setFollowText(String followText)
    {
        if (followText == null)
        {
            mFollowText = "";
        }
        else
        {
            mFollowText = followText;
        }
    }

    /**
     * Takes effect on the next angle change or draw; the current angle is not renormalised here.
     */
    public void setRecycle(boolean isRecycle)
    {
        mIsRecycle = isRecycle;
    }

    /**
     * The mask is the two separator lines plus the prefix and suffix text drawn by drawMask.
     */
    public void setMasked(boolean mIsMasked)
    {
        this.mIsMasked = mIsMasked;
    }

    public void setSelectedTextColor(int color)
    {
        mSelectedTextColor = color;
    }

    public void setmTextColor(int textColor)
    {
        this.mTextColor = textColor;
    }

    public void setPreTextOffset(int preTextOffset)
    {
        this.mPreTextOffset = preTextOffset;
    }

    public void setFollowTextOffset(int followTextOffset)
    {
        this.mFollowTextOffset = followTextOffset;
    }

    public void setOnSelectedChangedListener(OnSelectedChangedListener listener)
    {
        mOnSelectedChangedListener = listener;
    }

    public void setTextSizeInPixel(int size)
    {
        mTextSize = size;
    }

    /**
     * dp2px adds 0.5 but keeps a float, so 20 dp at density 2 gives 40.5 px.
     */
    public void setTextSizeInDP(float sizeInDP)
    {
        mTextSize = dp2px(sizeInDP);
    }

    /**
     * Lasts only while a fixed radius is set. Otherwise measureRadius overwrites it with 10% of
     * the item interval.
     */
    public void setItemAnglePadding(float itemPadding)
    {
        mAnglePadding = itemPadding;
    }

    /**
     * 设置固定半径，避免因item条目长度不同，半径自适应变化
     *
     * @param radius
     */
    public void setFixedRadius(int radius)
    {
        // Zero or negative falls back to a radius derived from the view height in measureRadius.
        mFixRadius = radius;
    }

    /**
     * 选中指定索引项
     *
     * @param index 选中项索引
     */
    public void setSelectedIndex(int index)
    {
        // Also guards the modulo by the data size inside getRecyleIndex.
        if (mData.size() == 0)
        {
            return;
        }

        // Setting the offset to -index × step puts that item at angle 0. getRecyleIndex wraps an
        // out-of-range index first, so with 5 items index 7 selects 2. scrollToCurrent then
        // rounds, redraws and notifies.
        mOffsetAngle = -getRecyleIndex(index) * (mAngleInterval + mAnglePadding);

        scrollToCurrent();
    }

    /**
     * 选中指定的值
     *
     * @param value 选中值
     */
    public void setSelected(String value)
    {
        // Only the first equal entry is selected. No match leaves the selection unchanged.
        if (value == null)
        {
            return;
        }

        for (int i = 0; i < mData.size(); i++)
        {
            if (value.equals(mData.get(i)))
            {
                setSelectedIndex(i);

                break;
            }
        }
    }

    public void setTextAlign(Paint.Align align)
    {
        mTextAlign = align;
    }

    /**
     * 启动自动滚动
     *
     * @param timeInterval 滚动间隔 ms
     */
    public synchronized void startAutoScroll(long timeInterval)
    {
        // Only one auto-scroll per view. Further calls are ignored until stopAutoScroll.
        if (mAutoScrollTask != null)
        {
            return;
        }

        // Auto-scroll forces a 100 dp fixed radius, wrapping and left alignment. These settings
        // stay after it stops.
        setFixedRadius((int) dp2px(100));
        setRecycle(true);
        mTextAlign = Paint.Align.LEFT;

        mAutoScrollTimeInterval = timeInterval;
        mAutoScrollTask = new AutoScrollTask();
        mAutoScrollTask.executeOnExecutor(mExecutor);
    }

    /**
     * The task is not cancelled. Its loop sees the cleared interval and field at its next check,
     * which can come only after its current pause.
     */
    public synchronized void stopAutoScroll()
    {
        if (mAutoScrollTask == null)
        {
            return;
        }

        mAutoScrollTimeInterval = 0;
        mAutoScrollTask = null;
    }

    public int getSelectedIndex()
    {
        if (mData.size() == 0)
        {
            return -1;
        }

        // Before the first measureRadius the step can be zero, and the division below would be
        // meaningless.
        if (mAngleInterval + mAnglePadding == 0)
        {
            return -1;
        }

        // Item i is at angle 0 when i = -offset / step, so this gives the fractional item index
        // under the centre line.
        float index = (-mOffsetAngle / (mAngleInterval + mAnglePadding));
        // Rounds half away from zero before truncation. For example, 2.6 becomes 3.1 and then 3,
        // while -1.2 becomes -1.7 and then -1.
        index = index > 0 ? (index + 0.5f) : (index - 0.5f);

        if (mIsRecycle)
        {
            // With 5 items and an offset of 1.2 steps, the index is -1, which wraps to 4: the item
            // drawn 0.2 steps from the centre.
            return getRecyleIndex((int) index);
        }
        else
        {
            // Without wrapping, the result is clamped to the first or last item.
            if (index >= mData.size())
            {
                return mData.size() - 1;
            }
            else if (index < 0)
            {
                return 0;
            }

            return (int) index;
        }
    }

    public String getSelected()
    {
        int selectedIndex = getSelectedIndex();
        if (selectedIndex < 0 || selectedIndex >= mData.size())
        {
            return null;
        }

        return mData.get(selectedIndex);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Read before the resize changes the step, so the same item can be selected again
        // afterwards.
        int selectedIndex = getSelectedIndex();

        super.onSizeChanged(w, h, oldw, oldh);

        measureRadius();
        // 延迟重新选中
        Message msg = new Message();
        msg.what = MSG_TYPE_SET_SELECTED_INDEX;
        msg.arg1 = selectedIndex;
        // Delayed by 50 ms through the handler. setSelectedIndex then recomputes the angle with
        // the new spacing.
        mHandler.sendMessageDelayed(msg, 50);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);

        if (mData.size() == 0)
        {
            return;
        }

        measureRadius();

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (mTextAlign == Paint.Align.LEFT)
        {
            paint.setTextAlign(Paint.Align.LEFT);
        }
        else if (mTextAlign == Paint.Align.RIGHT)
        {
            paint.setTextAlign(Paint.Align.RIGHT);
        }
        else
        {
            paint.setTextAlign(Paint.Align.CENTER);
        }

        int selectedIndex = getSelectedIndex();
        // 一个item一个item地画
        float drawOffsetAngle = PI_DIV_2;
        // Solving i × step + offset = ±π/2 for i gives the range of items facing the viewer. With
        // offset 0 and step 0.3, that is -5 to 5.
        int drawStartIndex = (int) ((-drawOffsetAngle - mOffsetAngle) / (mAngleInterval + mAnglePadding));
        int drawToIndex = (int) ((drawOffsetAngle - mOffsetAngle) / (mAngleInterval + mAnglePadding));
        if (!mIsRecycle)
        {
            if (drawStartIndex < 0)
            {
                drawStartIndex = 0;
            }
            if (drawToIndex >= mData.size())
            {
                drawToIndex = mData.size() - 1;
            }
        }

        for (int i = drawStartIndex; i <= drawToIndex; i++)
        {
            // When wrapping, i can be negative or past the end. If a full turn is shorter than π,
            // the same item is drawn more than once.
            String text = mData.get(getRecyleIndex(i));
            // 判断是否为选中项
            drawItem(text, i * (mAngleInterval + mAnglePadding) + mOffsetAngle, canvas,
                    paint, getRecyleIndex(i) == selectedIndex);
        }

        // Returns this frame's bitmaps to the pool, or frees them once the pool holds 20.
        for (int i = 0; i < mInUsingDrawingBuffers.size(); i++)
        {
            recycleTextDrawingBuffer(mInUsingDrawingBuffers.get(i));
        }
        mInUsingDrawingBuffers.clear();

        drawMask(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Returning false declines the whole gesture while auto-scroll runs.
        if (mAutoScrollTimeInterval > 0)
        {
            return false;
        }

        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                if (mVelocityTracker == null)
                {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else
                {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
                onTouchDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                // Velocity in pixels per second. It is read again at ACTION_UP.
                mVelocityTracker.computeCurrentVelocity(1000);
                onTouchMove(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mVelocityTracker != null)
                {
                    // Clamped to ±2000 px/s. A positive value means the finger moved down.
                    mFlyingVelocity = mVelocityTracker.getYVelocity();
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                    if (mFlyingVelocity > 2000)
                    {
                        mFlyingVelocity = 2000;
                    }
                    if (mFlyingVelocity < -2000)
                    {
                        mFlyingVelocity = -2000;
                    }
                }
                onTouchUp(event);
                break;
        }

        return true;
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Only pooled bitmaps are freed; the in-use list is emptied at the end of every onDraw.
        for (int i = 0; i < mTextDrawingBuffers.size(); i++)
        {
            mTextDrawingBuffers.get(i).recycle();
        }

        mTextDrawingBuffers.clear();
        stopAutoScroll();
    }

    /**
     * Maps any integer onto 0…size-1 like a floor modulo: with 5 items, -1 gives 4 and -5 gives 0.
     * The data must be non-empty.
     */
    private int getRecyleIndex(int index)
    {
        if (index >= 0)
        {
            return index % mData.size();
        }
        else
        {
            int mod = index % mData.size();
            if (mod == 0)
            {
                return mod;
            }
            else
            {
                return mod + mData.size();
            }
        }
    }

    /**
     * Zeroing the velocity under the view lock makes a running FlyingTask end at its next check,
     * so touching stops a fling.
     */
    private synchronized void onTouchDown(MotionEvent event)
    {
        mFlyingVelocity = 0;

        mTouchStartY = event.getY();
        mTouchStartOffsetAngle = mOffsetAngle;
        mTouchStartTime = System.currentTimeMillis();
    }

    private float mFlyingVelocity = 0;

    private void onTouchMove(MotionEvent event)
    {
        // 求所滑动过的角度值
        float deltaY = event.getY() - mTouchStartY;

        // The radius can be 0 before the first measure, which would make the division invalid. Arc
        // length divided by radius gives the angle turned.
        if (mRadius > 0)
        {
            // Dragging down raises the angle, moving items downward, because screen y grows with
            // sin(angle).
            setOffsetAngle(mTouchStartOffsetAngle + deltaY / mRadius);
            invalidate();
        }
    }

    private void onTouchUp(MotionEvent event)
    {
        // Releases faster than 1000 px/s fling; slower ones snap straight to the nearest item.
        if (Math.abs(mFlyingVelocity) > MIN_FLYING_VELOCITY)
        {
            startFlying();
        }
        else
        {
            scrollToCurrent();
        }
    }

    private synchronized void setOffsetAngle(float angle)
    {
        if (mData.size() <= 0)
        {
            return;
        }

        if (mIsRecycle)
        {
            // Normalises into 0…wholeAngle. A negative angle first gets whole turns added: -1.5W
            // gains (int)(2.5) = 2 turns, giving 0.5W.
            float wholeAngle = mData.size() * (mAngleInterval + mAnglePadding);
            if (angle < 0)
            {
                angle += (int) (-angle / wholeAngle + 1) * wholeAngle;
            }
            mOffsetAngle = angle % wholeAngle;
        }
        else
        {
            // The offset is bounded between the last item centred and the first item centred.
            // Hitting either bound zeroes the fling velocity so FlyingTask stops.
            float minOffsetAngle = -(mData.size() - 1) * (mAngleInterval + mAnglePadding);
            if (angle > 0)
            {
                mOffsetAngle = 0;
                mFlyingVelocity = 0;
            }
            else if (angle < minOffsetAngle)
            {
                mOffsetAngle = minOffsetAngle;
                mFlyingVelocity = 0;
            }
            else
            {
                mOffsetAngle = angle;
            }
        }
    }

    private void init()
    {
        // Defaults are in dp and need the context's density, so they are set here rather than in
        // the field initialisers.
        mTextSize = dp2px(20);
        mPreTextOffset = dp2px(50);
        mFollowTextOffset = dp2px(50);
        mClearPaint = new Paint();
        mClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    private String getEllipsizedText(String text, Paint paint, float maxWidth)
    {
        float measuredWidth = paint.measureText(text);
        if (measuredWidth <= maxWidth)
        {
            return text;
        }
        else
        {
            // Assumes evenly wide characters. With 40 characters measuring 400 px and 200 px
            // available, 20 are kept, and 17 of them precede the "...".
            int visibleLength = (int) (maxWidth * text.length() / measuredWidth);

            return text.substring(0, Math.max(0, visibleLength - 3)) + "...";
        }
    }

    // 按index, 从上到下将各item画出来
    private void drawItem(String text, double angle, Canvas canvas, Paint paint,
                          boolean isSelected)
    {
        synchronized (ScrollerPickerView.this)
        {
            // A negative cosine means the item is on the back half of the drum, so it is skipped.
            if (Math.cos(angle) < 0)
            {
                return;
            }

            // The buffer is the full view width and 1.4 × text size tall. It is tracked as in use
            // until onDraw ends.
            Bitmap textDrawingBuffer = getTextDrawingBuffer();
            paint.setTextSize(mTextSize);
            Canvas drawingCanvas = new Canvas(textDrawingBuffer);
            drawingCanvas.drawPaint(mClearPaint);

            if (isSelected)
            {
                paint.setColor(mSelectedTextColor);
            }
            else
            {
                paint.setColor(mTextColor);
            }
            // Fades toward the edges: an item at angle 0 gets alpha 255, and one at π/3 gets 127.
            paint.setAlpha((int) (255 * Math.cos(angle)));
            float drawStartX = 0;
            // The buffer is as wide as the view, so the padding positions line up with the view.
            if (mTextAlign == Paint.Align.LEFT)
            {
                drawStartX = getPaddingLeft();
            }
            else if (mTextAlign == Paint.Align.RIGHT)
            {
                drawStartX = getWidth() - getPaddingRight();
            }
            else
            {
                drawStartX = drawingCanvas.getWidth() * 0.5f;
            }

            // 如果文字过长，显示省略号
            text = getEllipsizedText(text, paint, getWidth() - getPaddingRight() - getPaddingLeft());

            // A baseline at (height + textSize) / 2 roughly centres the glyphs vertically in the
            // buffer.
            drawingCanvas.drawText(text, drawStartX, (drawingCanvas.getHeight() + mTextSize) * 0.5f, paint);

            // y = r * sin(childSpaceAngle)
            float childStartAngleWithPadding = (float) (angle - 0.5f * mAngleInterval);
            // The item spans mAngleInterval around its angle, split into 9 slices. Each of the 10
            // vertex rows sits at y = centre + r·sin(a), so slices far from the centre get
            // squeezed.
            float childSpaceAngle = mAngleInterval / 9;
            int vertIndex = 0;
            for (int r = 0; r <= 9; r++)
            {
                // 1st vertex
                float offsetX = 0;
                float offsetY = (float) (mCenterAxis + mRadius * Math.sin(childStartAngleWithPadding + r * childSpaceAngle));
                for (int c = 0; c <= 1; c++)
                {
                    // Each row's vertices sit at x = 0 and the buffer width, so the bitmap is bent
                    // only vertically.
                    offsetX = (c == 0 ? 0 : drawingCanvas.getWidth());
                    verts[vertIndex * 2 + 0] = offsetX;
                    verts[vertIndex * 2 + 1] = offsetY;
                    paint.setColor(Color.RED);
                    vertIndex++;
                }
            }

            // The mesh size 1×9 must match the layout of verts; no per-vertex colours are used.
            canvas.drawBitmapMesh(textDrawingBuffer, 1, 9, verts, 0, null, 0, null);
        }
    }

    private void drawMask(Canvas canvas)
    {
        if (!mIsMasked)
        {
            return;
        }

        // The top line sits 0.7 × text size above the centre. The bottom line sits that far below
        // it, plus r·sin(mAnglePadding).
        double sinAngleInterval = Math.sin(mAnglePadding);
        double sin30 = mRadius * sinAngleInterval;
        float topLineYPos = mCenterAxis - mTextSize * 0.7f;
        float bottomLineYPos = (float) sin30 + (mCenterAxis + mTextSize * 0.7f);
        Paint paint = new Paint();
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(0, topLineYPos, this.getWidth(), topLineYPos, paint);
        canvas.drawLine(0, bottomLineYPos, this.getWidth(), bottomLineYPos, paint);

        paint.setTextSize(mTextSize);
        paint.setColor(mTextColor);
        float textY = mCenterAxis + mTextSize * 0.5f;
        // The prefix starts at the left padding plus its offset. The suffix below is
        // right-aligned, ending its offset before the right padding.
        canvas.drawText(mPreText, getPaddingLeft() + mPreTextOffset, textY, paint);
        paint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mFollowText, getWidth() - mFollowTextOffset - getPaddingRight(), textY,
                paint);
    }

    /**
     * Takes the oldest pooled bitmap. If its size no longer matches the view width and item
     * height, it is freed and replaced.
     */
    private synchronized Bitmap getTextDrawingBuffer()
    {
        Bitmap buffer = null;

        // New bitmaps take the current width and text height. Pooled ones of another size are
        // replaced.
        if (mTextDrawingBuffers.size() == 0)
        {
            buffer = Bitmap.createBitmap(getWidth(), (int) (mTextSize * mItemHeightScale),
                    Bitmap.Config.ARGB_8888);
        }
        else
        {
            buffer = mTextDrawingBuffers.get(0);
            mTextDrawingBuffers.remove(0);
            if (buffer.getWidth() != getWidth() || buffer.getHeight() != (int) (mTextSize * mItemHeightScale))
            {
                buffer.recycle();
                buffer = Bitmap.createBitmap(getWidth(), (int) (mTextSize * mItemHeightScale),
                        Bitmap.Config.ARGB_8888);
            }
        }

        mInUsingDrawingBuffers.add(buffer);

        return buffer;
    }

    private synchronized void recycleTextDrawingBuffer(Bitmap buffer)
    {
        if (buffer == null)
        {
            return;

        }

        if (buffer.isRecycled())
        {
            return;
        }

        // The pool is capped at 20 bitmaps; any extra one is freed at once.
        if (mTextDrawingBuffers.size() < 20)
        {
            mTextDrawingBuffers.add(buffer);
        }
        else
        {
            buffer.recycle();
        }
    }

    /**
     * With no fixed radius, the drum fills the inner height: the radius is half of it, the centre
     * lies midway, and the padding is reset to 10% of the interval. A fixed radius centres the
     * drum at half the view height instead.
     */
    private void measureRadius()
    {
        if (mFixRadius <= 0)
        {
            int diameter = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            mRadius = diameter / 2;
            mCenterAxis = getPaddingTop() + mRadius;
            mAnglePadding = mAngleInterval * 0.1f;
        }
        else
        {
            mRadius = mFixRadius;
            mCenterAxis = getHeight() / 2;
        }

        if (mRadius > 0)
        {
            // The spacing is the angle whose sine times the radius equals the item height. With
            // text 40 and radius 200, that is asin(0.28) ≈ 0.284 rad. The item height must not
            // exceed the radius, otherwise Math.asin yields NaN.
            mAngleInterval = (float) Math.asin(mItemHeightScale * mTextSize / (float) mRadius);
        }
    }

    private boolean mFlying = false;
    private float mFlyingAccelerator = 100;

    /**
     * Refuses a second fling while one runs; onPostExecute clears the flag.
     */
    private synchronized void startFlying()
    {
        if (mFlying)
        {
            return;
        }

        mFlying = true;
        new FlyingTask().executeOnExecutor(mExecutor);
    }

    private class FlyingTask extends AsyncTask<String, Void, String>
    {
        private long timeInterval = 20;

        /**
         * Every 20 ms it takes 100 off the speed until the magnitude is at most 1000. A 2000 px/s
         * release therefore publishes 10 steps.
         */
        protected String doInBackground(String... data)
        {
            while (true)
            {
                synchronized (ScrollerPickerView.this)
                {
                    if (mFlyingVelocity > MIN_FLYING_VELOCITY)
                    {
                        mFlyingVelocity -= mFlyingAccelerator;
                    }
                    else if (mFlyingVelocity < -MIN_FLYING_VELOCITY)
                    {
                        mFlyingVelocity += mFlyingAccelerator;
                    }
                    else
                    {
                        break;
                    }
                }

                publishProgress();
                waitMillis(timeInterval);
            }

            return null;
        }

        protected void onProgressUpdate(Void... params)
        {
            // Each update turns a fixed 0.1π toward the velocity's sign, so 10 updates turn half a
            // revolution. Speed only sets how many steps there are.
            if (mFlyingVelocity > 0)
            {
                setOffsetAngle((float) (mOffsetAngle + 0.1 * Math.PI));
            }
            else
            {
                setOffsetAngle((float) (mOffsetAngle - 0.1 * Math.PI));
            }

            invalidate();
        }

        /**
         * Runs on the UI thread once the loop ends. It snaps to an item and allows the next fling.
         */
        protected void onPostExecute(String value)
        {
            scrollToCurrent();
            mFlying = false;
        }
    }

    /**
     * Repeats a cycle: snap and pause, then small steps of one twentieth of the spacing, turning
     * the angle down. The next snap rounds the nearly finished move onto the following item.
     */
    private class AutoScrollTask extends AsyncTask<String, Float, String>
    {
        int n = 0;
        int count = 20;
        float currentAngle;
        /**
         * Set when the task is built, before onPreExecute measures. It is recomputed after each
         * snap.
         */
        float angleStep = mAngleInterval + mAnglePadding;

        protected void onPreExecute()
        {
            measureRadius();
        }

        protected String doInBackground(String... data)
        {
            // Starting at count makes the first iteration snap and pause before any movement.
            n = count;
            float offsetAngle = mOffsetAngle;
            currentAngle = offsetAngle;

            // Ends once stopAutoScroll clears the interval or a newer task replaces this one.
            while (mAutoScrollTimeInterval > 0 && mAutoScrollTask == this)
            {
                if (n == count)
                {
                    publishProgress(0.0f, 0.0f);
                    n = 0;
                    angleStep = mAngleInterval + mAnglePadding;
                    try
                    {
                        // The configured pause in milliseconds, spent between items.
                        Thread.sleep(mAutoScrollTimeInterval);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    // Each move restarts from the snapped angle read after the pause.
                    currentAngle = mOffsetAngle;
                }
                else
                {
                    currentAngle -= angleStep / (float) count;
                    publishProgress(currentAngle);
                }

                n++;

                waitMillis(10);
            }

            return null;
        }

        public void onProgressUpdate(Float... value)
        {
            // Two values signal a snap; a single value is the next target angle.
            if (value.length > 1)
            {
                float angle = mOffsetAngle;
                float offset = mAngleInterval + mAnglePadding;

                scrollToCurrent();
                n++;
            }
            else
            {
                setOffsetAngle(value[0]);
                invalidate();
            }
        }
    }

    /**
     * Rounds to the nearest item, sets its exact angle, redraws, then always notifies. With empty
     * data the index is -1 and the value is null.
     */
    private synchronized void scrollToCurrent()
    {
        int currentIndex = getSelectedIndex();
        mOffsetAngle = -currentIndex * (mAngleInterval + mAnglePadding);
        invalidate();
        String value = null;
        if (currentIndex >= 0 && currentIndex < mData.size())
        {
            value = mData.get(currentIndex);
        }
        if (mOnSelectedChangedListener != null)
        {
            mOnSelectedChangedListener.onSelectedChanged(currentIndex, value);
        }
    }

    /**
     * Multiplies by the display density and adds 0.5 as a rounding bias, returning a float.
     */
    private float dp2px(float dp)
    {
        return dp * getContext().getResources().getDisplayMetrics().density + 0.5f;
    }

    // 忙等待，每255次循环检查一次时间
    private static void waitMillis(long millis)
    {
        // Returns no earlier than millis after the call. It keeps the calling pool thread spinning
        // for the whole wait.
        final long startTime = System.currentTimeMillis();

        loop:
        while (true)
        {
            int i = 0;
            while (i != 255)
            {
                if (i == 0 && System.currentTimeMillis() - startTime >= millis)
                {
                    break loop;
                }
                i++;
            }
        }
    }
}
