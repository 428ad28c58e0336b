/*
 * Stand-in for the umeng push SDK's unregister callback, which can't be had here (the app only
 * declares a field of this type).
 */
package com.umeng.message;

public interface IUmengUnregisterCallback {

    void onUnregistered(String registrationId);
}
