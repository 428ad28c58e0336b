/*
 * 友盟社会化 SDK 中分享内容基类的替身（此处无法获得）：某一平台分享的文字、标题、链接和图片，
 * 带有本应用调用的 setter。
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private String content, title, targetUrl;
    private UMImage image;

    /** 此内容所针对的平台。 */
    public abstract SHARE_MEDIA getPlatform();

    public void setShareContent(String content) {
        this.content = content;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setShareMedia(UMImage image) {
        this.image = image;
    }
}
