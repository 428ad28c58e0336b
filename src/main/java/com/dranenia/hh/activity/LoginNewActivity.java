/*
 * Lets a user sign in with a phone number and password, and opens UserUtilActivity for
 * registration or password recovery. A tap on the login button validates the input, and then
 * userLogin posts the credentials. Its success handler reads the token from a response header,
 * stores it and calls loadUserInfo. loadUserInfo fills the shared MyApplication.uEntity, saves it
 * to preferences and closes the screen. Both requests share the progressDialog field, and
 * whichever handler ends the sequence dismisses it; the token and login flag live in MyPreference
 * and are cleared again if the user-info request fails.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.entity.UserEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.IDCardUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText ln_username, ln_password;
    private Button ln_login;
    /**
     * Created in userLogin and dismissed by the handlers of userLogin or loadUserInfo; it stays
     * null until the first login attempt, and the handlers only run after it has been set.
     */
    private ProgressDialog progressDialog = null;
    private TextView ic_center, ic_right_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginnew);
        // initView must run first, because initData writes text into the views that initView looks
        // up.
        initView();
        initData();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        // The left area of the title bar closes this screen through onClick.
        LinearLayout ic_left = (LinearLayout) findViewById(R.id.ict_left);
        ic_left.setOnClickListener(this);

        ic_center = (TextView) findViewById(R.id.ict_center);
        ic_right_text = (TextView) findViewById(R.id.ict_right_text);
        ic_right_text.setOnClickListener(this);

        ln_username = (EditText) findViewById(R.id.ln_username);
        ln_password = (EditText) findViewById(R.id.ln_password);

        // The login button has the id ic_button, which is the id onClick switches on to start
        // validation.
        ln_login = (Button) findViewById(R.id.ic_button);
        ln_login.setOnClickListener(this);

        TextView ln_forget_password = (TextView) findViewById(R.id.ln_forget_password);
        ln_forget_password.setOnClickListener(this);

    }

    /**
     * Sets the title bar captions and makes the right-hand text visible so it can act as the
     * registration entry.
     */
    private void initData(){
        ic_center.setText("登录");
        ic_right_text.setText("注册");
        ic_right_text.setVisibility(View.VISIBLE);
        ln_login.setText("登   录");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ict_left:
                finish();
                break;

            case R.id.ict_right_text:
                // The arg extra tells UserUtilActivity which mode to open: ZHUCE here, and WJMI
                // for the forgotten-password link below.
                Intent intent = new Intent(this,UserUtilActivity.class);
                intent.putExtra("arg",UserUtilActivity.ZHUCE);
                startActivity(intent);
                break;
            case R.id.ic_button:
                // Both fields are trimmed, so leading or trailing spaces never count toward the
                // checks or reach the server.
                String username = ln_username.getText().toString().trim();
                String password = ln_password.getText().toString().trim();

                // The checks run in order and stop at the first failure: empty account, then
                // IDCardUtil.isMobileNO, then a password shorter than 6 characters. For example, "
                // 12345 " trims to 5 characters and is rejected, so only input that passes all
                // three checks reaches userLogin.
                if (TextUtils.isEmpty(username)) {
                    DialogUtils.showPromptDialog(LoginNewActivity.this, "提示",
                            "账号不能为空！", null);
                } else if (!IDCardUtil.isMobileNO(username)) {
                    DialogUtils.showPromptDialog(LoginNewActivity.this, "提示",
                            "请输入正确的电话号码", null);
                } else if (password.isEmpty() || password.length() < 6) {
                    DialogUtils.showPromptDialog(LoginNewActivity.this, "提示",
                            "密码格式不正确",
                            null);
                }else
                    userLogin(username,password);


                break;
            case R.id.ln_forget_password:
                Intent intentWj = new Intent(this,UserUtilActivity.class);
                intentWj.putExtra("arg",UserUtilActivity.WJMI);
                startActivity(intentWj);
                break;


        }

    }

    private void userLogin(String username,String password){
        RequestParams params = new RequestParams();
        params.put("phoneNumber", username);
        params.put("password", password);
        // The endpoint is the StringURL base address plus the login path.
        String url = StringURL.URL + StringURL.users_login;
        progressDialog = DialogUtils.getProgressDialog(LoginNewActivity.this, "获取数据中...");
        // 密码放在 POST 的表单正文中，不放进网址（网址会留在日志、代理和历史记录里）
        HttpUtil.postForm(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A 200 response carries one of two shapes, both handled below: a JSON body whose
                // restMessage.code explains a refused login, or an empty body with the token in a
                // header.
                if (statusCode == HttpStatus.SC_OK) {
                    JSONObject jsonObject = null;
                    String code = null;
                    String msg = null;
                    try {
                        jsonObject = new JSONObject(responseString);
                        JSONObject restMessage = jsonObject.getJSONObject("restMessage");
                        code = restMessage.getString("code");
                        msg = restMessage.getString("message");
                        // Code 1001 shows a wrong account or password message and 1002 an unknown
                        // user message; any other code shows nothing.
                        if (code.equals("1001")) {
                            Toast.makeText(LoginNewActivity.this, "账号名或密码错误！", 1000).show();
                        }
                        if (code.equals("1002")) {
                            Toast.makeText(LoginNewActivity.this, "用户不存在", 1000).show();
                        }
                        // The dialog is dismissed only when restMessage parsed. An empty body
                        // throws JSONException before this point, so the dialog stays up until
                        // loadUserInfo dismisses it.
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (JSONException e) {
                        // Parse errors are only logged, and execution continues to the empty-body
                        // check below.
                        e.printStackTrace();
                    }
                    // An empty body is the success case, and the token is taken from the
                    // HTTP_AUTHORIZATION header. If no header has that name, nothing is stored and
                    // no user-info request is made.
                    if (responseString.equals("")) {
                        for (int j = 0; j < headers.length; j++) {
                            Header header = headers[j];
                            if (header.getName().equals("HTTP_AUTHORIZATION")) {
                                String tokenstr = header.getValue().toString();
                                // The token is saved before loadUserInfo starts, and the login
                                // flag is set to true right after it starts. loadUserInfo resets
                                // both if its request fails or returns a nonzero retcode.
                                MyPreference.getInstance(LoginNewActivity.this).storeToken(tokenstr);
                                //读取用户信息
                                loadUserInfo(tokenstr);
                                //写入登录状态
                                MyPreference.getInstance(LoginNewActivity.this).stroeLoginType(true);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Called for network errors or error status codes; it dismisses the dialog and
                // writes nothing to preferences.
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(LoginNewActivity.this, "登录失败", 1000).show();
            }
        });
    }

    /**
     * 读取用户信息
     */
    private void loadUserInfo(final String token) {
        // The token is appended to the user-info URL as the token query parameter.
        String url = StringURL.GET_USERINFO+"?token="+token;
        HttpUtil.get(url,new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                if (statusCode == HttpStatus.SC_OK){
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // optInt returns 0 when retcode is absent or not numeric, so a body
                        // without retcode is treated as success.
                        int retcode = jsonObject.optInt("retcode");
                        if (retcode == 0){
                            //登录成功
                            JSONObject dataJson = jsonObject.getJSONObject("data");
                            // A new UserEntity replaces the shared one. optString returns an empty
                            // string for any missing field, so a missing key never leaves a setter
                            // without a value.
                            MyApplication.uEntity = new UserEntity();
                            MyApplication.uEntity.setProfileImgUrl(dataJson.optString("profileImgUrl"));
                            MyApplication.uEntity.setActivityCount(dataJson.optString("activityCount"));
                            MyApplication.uEntity.setCash(dataJson.optString("cash"));
                            MyApplication.uEntity.setGender(dataJson.optString("gender"));
                            MyApplication.uEntity.setIntegral(dataJson.optString("integral"));
                            MyApplication.uEntity.setMessageCount(dataJson.optString("messageCount"));
                            MyApplication.uEntity.setMyCommunity(dataJson.optString("myCommunity"));
                            MyApplication.uEntity.setNickname(dataJson.optString("nickname"));
                            MyApplication.uEntity.setNoteUnreadCount(dataJson.optString("noteUnreadCount"));
                            MyApplication.uEntity.setOrderCount(dataJson.optString("orderCount"));
                            MyApplication.uEntity.setPhone(dataJson.optString("phone"));
                            MyApplication.uEntity.setRewards(dataJson.optString("rewards"));
                            MyApplication.uEntity.setVoucher(dataJson.optString("voucher"));

                                    // address arrives as a string holding a JSON array and is
                                    // parsed only when present, non-null and non-empty. Only the
                                    // first entry becomes the default address, and its address
                                    // text also fills showAddress; with two entries, the second is
                                    // ignored.
                                    if(!dataJson.isNull("address") && !dataJson.optString("address").equals("")){
                                        JSONArray ja = new JSONArray(dataJson.optString("address"));
                                        if (ja != null && ja.length() != 0){
                                            JSONObject addressJson = ja.getJSONObject(0);
                                            AddressesEntity addressesEntity = new AddressesEntity();
                                            addressesEntity.setId(addressJson.optString("id"));
                                            addressesEntity.setReceiverName(addressJson.optString("receiverName"));
                                            addressesEntity.setPhoneNumber(addressJson.optString("phoneNumber"));
                                            addressesEntity.setAddress(addressJson.optString("address"));
                                            addressesEntity.setProvince(addressJson.optString("province"));
                                            MyApplication.uEntity.setShowAddress(addressesEntity.getAddress());
                                            MyApplication.uEntity.setDefaultAddress(addressesEntity);
                                        }

                                    }
                            // The screen closes only after a successful user-info load, which
                            // returns control to the activity that started it.
                            finish();
                        }else {
                            // A nonzero retcode undoes the login by emptying the token and
                            // clearing the login flag, so the empty-token checks in MainActivity
                            // see a signed-out user.
                            MyPreference.getInstance(LoginNewActivity.this).storeToken("");
                            MyPreference.getInstance(LoginNewActivity.this).stroeLoginType(false);

                            ToastUtil.ToastShort(LoginNewActivity.this, "登录失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }finally {
                        // This runs on success, on a nonzero retcode and on parse errors alike.
                        // Preferences therefore receive whatever uEntity holds at that moment, and
                        // after a failure that is the value left from before this call.
                        MyPreference.getInstance(LoginNewActivity.this).saveUserInfo(MyApplication.uEntity);
                        if(progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                    }
                }


            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // A network error or error status on the user-info request reverts the token and
                // login flag that userLogin set.
                System.out.println(throwable);
                if(progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                MyPreference.getInstance(LoginNewActivity.this).storeToken("");
                MyPreference.getInstance(LoginNewActivity.this).stroeLoginType(false);
                Toast.makeText(LoginNewActivity.this,R.string.dataload_error,1000).show();

            }
        });
    }

}
