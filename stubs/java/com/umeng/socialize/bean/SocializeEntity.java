/*
 * Stand-in for the umeng social SDK's share entity, which can't be had here: the descriptor of
 * the share service a callback comes from.
 */
package com.umeng.socialize.bean;

public class SocializeEntity {
    public final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
