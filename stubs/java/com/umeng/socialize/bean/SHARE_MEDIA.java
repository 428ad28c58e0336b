/*
 * 友盟社会化 SDK 中平台列表的替身（此处无法获得）：本应用分享到的两个微信平台，带有它们的名称。
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信好友"), WEIXIN_CIRCLE("微信朋友圈");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
