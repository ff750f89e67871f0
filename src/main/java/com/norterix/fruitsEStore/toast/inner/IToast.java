/*
 * Fluent contract for a toast: each setter returns IToast so calls can chain, ending with show,
 * showLong or cancel.
 */
package com.norterix.fruitsEStore.toast.inner;

import android.support.annotation.IdRes;
import android.view.View;

public interface IToast {

    IToast setView(View view);

    View getView();

    IToast setText(@IdRes int id, String text);


    IToast setDuration(int duration);

    IToast setGravity(int gravity);

    IToast setGravity(int gravity, int xOffset,int yOffset);

    IToast setPriority(int priority);

    IToast setAnimation(int anim);


    void show();


    void showLong();

    void cancel();
}
