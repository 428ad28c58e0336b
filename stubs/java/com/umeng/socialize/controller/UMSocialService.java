/*
 * 友盟社会化 SDK 中分享控制器的替身（此处无法获得，微信也没有）。它按平台保存设置给它的分享内容
 * （setShareMedia），并提供其配置（getConfig）。postShare 告诉用户此处无法使用微信，
 * 并说出内容的标题和链接（或告诉用户该平台从未用 addToSocialSDK 添加），
 * 然后在主线程上以失败码（不是 200）答复监听器。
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
    /** 分享未能完成时用来答复的代码。 */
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
