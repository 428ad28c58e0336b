/*
 * 友盟社会化 SDK 中分享图片的替身（此处无法获得）：来自应用资源的一张图片（本应用调用的是构造函数
 * (Context, int)）。
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final int resId;

    /**
     * The context is unused here, where the SDK loads the image from the resource.
     */
    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
