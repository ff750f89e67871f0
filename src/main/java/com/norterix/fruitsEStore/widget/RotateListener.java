/*
 * Callbacks for an image rotation: before it starts, while its ValueAnimator runs, and after it
 * ends.
 */
package com.norterix.fruitsEStore.widget;

import android.animation.ValueAnimator;
import android.widget.ImageView;

public interface RotateListener {
     //旋转之前需要做的事情
     void rotateBefore(ImageView goImg);
     //正在进行的事情
     void rotating(ValueAnimator valueAnimator);
     //完成旋转后要做的事情
     void rotateEnd(int flag, String godirection);
}
