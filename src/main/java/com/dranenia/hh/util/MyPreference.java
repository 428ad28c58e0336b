/*
 * Wraps the private "userMessage" SharedPreferences in a lazily created singleton. It has typed
 * store and get pairs for the token, user info, login type, xiaoqu value, coordinates, city and
 * push setting. Every store method commits synchronously before returning, and every getter
 * supplies a default when its key is absent.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.dranenia.hh.entity.UserEntity;

public class MyPreference {

	/**
	 * This field is static so clearData can reach it without an instance. It stays null until
	 * getInstance has run once, so clearData must not be called before that.
	 */
	private static SharedPreferences settings;
    private String packname = "userMessage";

    private Context app;

    /**
     * Constructor
     *
     * @param app
     */
    private MyPreference(Context app) {
        this.app = app;
        settings = this.app.getSharedPreferences(packname, Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance, created on first use.
     *
     * @param app
     * @return
     */
    private static MyPreference prefer = null;
    /**
     * The context passed on later calls is ignored; the one from the first call backs the
     * preferences for the rest of the process.
     */
    public static MyPreference getInstance(Context app) {
        if (prefer==null) {
            prefer = new MyPreference(app);
        }
        return prefer;
    }

    /**
     * 是否首次使用app
     */
    public void storeFirstUse(boolean push) {
        Editor editor = settings.edit();
        editor.putBoolean("isFirstUse", push);
        editor.commit();
    }
    /**
     * 清除用户配置文件.
     */
    public static void clearData() {
        // Removes every key in this file, including the token and user info, so all getters fall
        // back to their defaults afterward.
        settings.edit().clear().commit();
    }
    /**
     * 存储用户的token
     */
    public void storeToken(String token) {
        Editor editor = settings.edit();
        editor.putString("token", token);
        editor.commit();
    }
    /**
     * 获取用户的token
     */
    public String getToken() {
        return settings.getString("token", "");
    }

    /**
     * 存储用户信息
     */
    public void saveUserInfo(UserEntity userInfo) {
        Editor editor = settings.edit();
        // The user info is stored as a JSON string made by JsonUtil and read back by getUserInfo
        // as the same class.
        editor.putString("userInfo", JsonUtil.objectToJson(userInfo));
        editor.commit();
    }
    /**
     * 获取用户信息
     */
    public UserEntity getUserInfo() {
        UserEntity userEntity = null;
        String userJson = settings.getString("userInfo", "");
        userEntity = JsonUtil.jsonToBean(userJson, UserEntity.class);
        return userEntity;
    }

    /**
     * 存储登录方式
     */
    public void stroeLoginType(boolean type) {
        Editor editor = settings.edit();
        editor.putBoolean("login_type", type);
        editor.commit();
    }
    /**
     * 获取登录方式
     */
    public boolean getLoginType() {
        // Defaults to false when no login type has been stored.
        return settings.getBoolean("login_type", false);
    }

    /**
     * 存储小区
     */
    public void stroeXiaoqu(String xq) {
        Editor editor = settings.edit();
        editor.putString("xiaoqu_type", xq);
        editor.commit();
    }
    /**
     * 获取小区
     */
    public String getXiaoqu() {
        return settings.getString("xiaoqu_type", "");
    }

    /**
     * 存储纬度
     */
    public void storeLatitude(String latitude) {
        Editor editor = settings.edit();
        // Coordinates are kept as strings, and their getters return "0" when none were stored.
        editor.putString("lat", latitude);
        editor.commit();
    }
    /**
     * 获取纬度
     */
    public String getLatitude() {
        return settings.getString("lat", "0");
    }

    /**
     * 存储经度
     */
    public void storeLongitude(String longtitude) {
        Editor editor = settings.edit();
        editor.putString("lot", longtitude);
        editor.commit();
    }
    /**
     * 获取经度
     */
    public String getLongitude() {
        return settings.getString("lot", "0");
    }

    /**
     * 存储城市
     */
    public void storeCity(String city) {
        Editor editor = settings.edit();
        editor.putString("city", city);
        editor.commit();
    }
    /**
     * 获取城市
     */
    public String getCity() {
        return settings.getString("city", "上海");
    }
    /**
     * 存储推送设置
     */
    public void storePush(boolean push) {
        Editor editor = settings.edit();
        editor.putBoolean("my_push", push);
        editor.commit();
    }
    /**
     * 获取推送设置
     */
    public boolean getPush() {
        return settings.getBoolean("my_push", false);
    }
}
