/*
 * Stand-in for the umeng social SDK's share image, which can't be had here: an image from the
 * app's resources (the constructor (Context, int) is what this app calls).
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
