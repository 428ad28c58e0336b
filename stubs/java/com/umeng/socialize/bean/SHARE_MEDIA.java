/*
 * Stand-in for the umeng social SDK's platform list, which can't be had here: the two WeChat
 * platforms this app shares to, with their names.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN("微信好友"), WEIXIN_CIRCLE("微信朋友圈");

    public final String label;

    SHARE_MEDIA(String label) {
        this.label = label;
    }
}
