/*
 * Refreshes the cached user from the server asynchronously, using the stored token. When the reply
 * has retcode 0, it parses the data object into a UserEntity and takes the first element of its
 * address array as the default address. It then stores the user in MyApplication.uEntity, clears
 * MyApplication.isChangeUserInfo and saves the user through MyPreference. A failed request,
 * another retcode or a JSONException leaves all three untouched.
 */
package com.dranenia.hh.util;

import android.content.Context;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.entity.UserEntity;
import com.dranenia.hh.http.HttpUtil;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从服务器重新获取用户信息，存入 MyApplication.uEntity 与本地
 */
public class UserInfoUpdateUtil {

    public static void updateUserInfo(final Context context) {
        String token = MyPreference.getInstance(context).getToken();
        // A null or empty token ends the call before any request is sent.
        if (token == null || token.equals("")) {
            return;
        }
        HttpUtil.get(StringURL.GET_USERINFO + "?token=" + token, new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                System.out.println(throwable);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    // optInt yields 0 when "retcode" is absent, so a reply without it counts as
                    // success.
                    if (jsonObject.optInt("retcode") != 0) {
                        return;
                    }
                    JSONObject dataJson = jsonObject.getJSONObject("data");
                    // 地址单独解析：服务器给的是数组（或数组的字符串），第一个为默认地址
                    Object address = dataJson.remove("address");
                    UserEntity ue = JsonUtil.jsonToBean(dataJson.toString(), UserEntity.class);
                    if (address != null && address != JSONObject.NULL && !address.toString().equals("")) {
                        // toString turns either a JSONArray or a string holding array JSON into
                        // array text. Anything else makes the constructor throw JSONException,
                        // which drops the whole update.
                        JSONArray ja = new JSONArray(address.toString());
                        if (ja.length() != 0) {
                            AddressesEntity ae = JsonUtil.jsonToBean(ja.getJSONObject(0).toString(), AddressesEntity.class);
                            ue.setShowAddress(ae.getAddress());
                            ue.setDefaultAddress(ae);
                        }
                    }
                    MyApplication.uEntity = ue;
                    MyApplication.isChangeUserInfo = false;
                    MyPreference.getInstance(context).saveUserInfo(ue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
