// Stand-in for AndroidAutoSize's CustomAdapt: an activity's own design size (in dp) and whether it
// is measured along the width or the height. Screen scaling itself is not rebuilt.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
