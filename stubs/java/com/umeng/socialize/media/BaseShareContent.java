/*
 * Stand-in for the umeng social SDK's share content base, which can't be had here: text, title,
 * link and image of one platform's share, with the setters this app calls.
 */
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent {
    private String content, title, targetUrl;
    private UMImage image;

    /** The platform this content is for. */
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
