/*
 * 友盟社会化 SDK 中分享实体的替身（此处无法获得）：回调所来自的分享服务的 descriptor。
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
