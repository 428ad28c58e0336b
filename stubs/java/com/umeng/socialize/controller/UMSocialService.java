/*
 * Stand-in for the umeng social SDK's share controller, which can't be had here (nor WeChat). It
 * holds the share content set on it per platform (setShareMedia) and gives its config
 * (getConfig). postShare tells the user that WeChat isn't available here, naming the content's
 * title and link (or that the platform was never added with addToSocialSDK), and then answers the
 * listener, on the main thread, with a failure code (not 200).
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class UMSocialService {
    /** The code a share that could not be made is answered with. */
    public static final int SHARE_FAILED = 40000;
    private final SocializeEntity entity;
    private final SocializeConfig config = new SocializeConfig();
    private final Map<SHARE_MEDIA, BaseShareContent> contents = new EnumMap<SHARE_MEDIA, BaseShareContent>(SHARE_MEDIA.class);

    UMSocialService(String descriptor) {
        entity = new SocializeEntity(descriptor);
    }

    public void setShareMedia(BaseShareContent content) {
        contents.put(content.getPlatform(), content);
    }

    public SocializeConfig getConfig() {
        return config;
    }

    public void postShare(Context context, final SHARE_MEDIA platform,
            final SocializeListeners.SnsPostListener listener) {
        if (listener != null) {
            listener.onStart();
        }
        BaseShareContent content = contents.get(platform);
        String what = content == null || content.getTitle() == null ? ""
                : "“" + content.getTitle() + "”（" + content.getTargetUrl() + "）";
        Toast.makeText(context, UMSsoHandler.isAdded(platform)
                ? "微信不可用，" + what + "未能分享到" + platform.label
                : "没有添加" + platform.label + "平台", Toast.LENGTH_SHORT).show();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, SHARE_FAILED, entity);
                }
            });
        }
    }
}
