/*
 * 友盟社会化 SDK 中监听器的替身（此处无法获得）：分享监听器，在分享开始时以及分享如何结束时得到通知
 * （代码 200 表示分享已完成）。
 */
package com.umeng.socialize.controller.listener;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;

public class SocializeListeners {

    public interface SnsPostListener {
        void onStart();

        void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity);
    }
}
