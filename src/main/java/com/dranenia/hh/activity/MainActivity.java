/*
 * Hosts the app's four tab fragments under a RadioGroup through FragmentTabAdapter, and on
 * creation starts update checks, usage statistics and push registration. Several fields are static
 * so other screens can switch tabs through checkButton, checkFuwu and backHome. These helpers work
 * only after onCreate has assigned the buttons. The back key exits only on a second press within
 * two seconds, which also clears the stored login flag. Activity results use request 1 to demand a
 * login and request 0 for the return from login, after which the stored token decides which tab
 * shows.
 */
package com.dranenia.hh.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.fragment.BackHandledFragment;
import com.dranenia.hh.fragment.BackHandledInterface;
import com.dranenia.hh.fragment.DiscountFrament;
import com.dranenia.hh.fragment.FragmentTabAdapter;
import com.dranenia.hh.fragment.HomeFragment;
import com.dranenia.hh.fragment.ServiceFragment;
import com.dranenia.hh.fragment.UserNewFragment;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.NetUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.IUmengUnregisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements BackHandledInterface {

    public static final String CALLBACK_RECEIVER_ACTION = "callback_receiver_action";
    public static IUmengRegisterCallback mRegisterCallback;
    public static IUmengUnregisterCallback mUnregisterCallback;
    /**
     * Shared static list that each onCreate clears and refills; its order fixes each fragment's
     * position in the adapter.
     */
    public static List<Fragment> fragments = new ArrayList<Fragment>();
    public static RadioGroup rgs;
    public static int login = 1;
    /**
     * Holds the no-network dialog while it is open. dialog_net checks it to avoid opening a second
     * dialog, and the close button resets it to null.
     */
    AlertDialog dialog_net = null;
    public static FragmentTabAdapter tabAdapter;
    private static RadioButton radio_button1, radio_button2, radio_button3, radio_button_fuwu;
    private BackHandledFragment mBackHandedFragment;
    private PushAgent mPushAgent;
    /**
     * True during the two-second window after the first back press; mHandler resets it.
     */
    private Boolean isQuit = false;
    /**
     * Any message resets isQuit, and onKeyDown posts one delayed by 2000 ms.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isQuit = false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // 添加ActivityManager
        ClassScreenManager.getClassScreenManager();
        ClassScreenManager.pushActivity(MainActivity.this);
        //友盟更新
        updateAPP();
        // 友盟统计
        MobclickAgent.updateOnlineConfig(this);

        // 注册PushSDK
        mPushAgent = PushAgent.getInstance(this);
        mPushAgent.enable(MyApplication.mRegisterCallback);
        // Clearing first keeps a recreated activity from appending a second set of four fragments
        // to the static list.
        fragments.clear();
        fragments.add(new HomeFragment());
        fragments.add(new ServiceFragment());
        fragments.add(new DiscountFrament());

        fragments.add(new UserNewFragment());

        rgs = (RadioGroup) findViewById(R.id.main_radio);
        radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
        radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
        radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
        radio_button_fuwu = (RadioButton) findViewById(R.id.radio_button_fuwu);

        // The adapter receives the fragment list, the container id tab_content and the RadioGroup;
        // the extra listener only prints the newly selected index.
        tabAdapter = new FragmentTabAdapter(MainActivity.this, fragments, R.id.tab_content, rgs);
        tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {
            @Override
            public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {
                System.out.println("Extra---- " + index + " checked!!! ");
            }
        });
        // This local login shadows the static int field of the same name; a stored logged-in state
        // preselects radio_button2 at start.
        boolean login = MyPreference.getInstance(MainActivity.this).getLoginType();
        if (login) {
            radio_button2.setChecked(true);
        }
        //发现无网络弹出提示对话框
        if (NetUtils.isNetworkAvailable(this) == false) {

            dialog_net(this, "无网络 ，请连接网络");
        }
        //加载app版本更新提示
        DialogUtils.showUpdateDialog(this);
    }

    @Override
    public void onBackPressed() {//屏蔽返回键
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a press, with repeat count 0, counts, so holding the key cannot
        // act as two presses. The first press arms isQuit and schedules its reset after 2000 ms; a
        // second press before then clears the login flag and ends the process.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (!isQuit) {
                isQuit = true;
                Toast.makeText(getApplicationContext(), "再按一次,退出程序",
                        Toast.LENGTH_SHORT).show();
                mHandler.sendEmptyMessageDelayed(0, 2000);
            } else {
                //退出时使用
                MyPreference.getInstance(MainActivity.this).stroeLoginType(false);
                System.exit(0);
            }
            // Returning true consumes the back key, so no default handling runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * These static helpers each check one tab button. They throw NullPointerException if called
     * before any onCreate has assigned the static buttons.
     */
    public static void checkButton() {
        radio_button3.setChecked(true);
    }

    public static void checkFuwu() {
        radio_button_fuwu.setChecked(true);
    }

    public static void backHome() {
        radio_button1.setChecked(true);
    }

    /**
     * Shows at most one no-network alert at a time; while dialog_net is set, the call does
     * nothing.
     */
    public void dialog_net(Context context, String message) {
        if (dialog_net == null) {

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle("身边管家");
            builder.setMessage("" + message);
            builder.setPositiveButton("关闭",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dialog_net = null;
                        }
                    });
            if (dialog_net == null) {
                dialog_net = builder.create();
                // TYPE_SYSTEM_ALERT makes the dialog a system-level window instead of one attached
                // to this activity's window.
                dialog_net.getWindow().setType(
                        WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                dialog_net.show();
            }

        }

    }

    /**
     * Does not call super, so no view or fragment state is written to the Bundle; the fragments
     * are built from scratch in onCreate instead.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The token is read once for both cases, and null and empty both count as signed out.
        String token = MyPreference.getInstance(MainActivity.this).getToken();
// Check which request we're responding to
        switch (requestCode) {
            // On return from login, a missing token sends the user back to the home tab. Otherwise
            // the adapter's change handler is called directly for radio_button2.
            case 0:
                if (token == null || token.equals("")) {
                    //登录回来且token为空则返回首页
                    backHome();
                } else
                    tabAdapter.onCheckedChanged(rgs, R.id.radio_button2);
                break;
            // Request 1 asks for a signed-in state; if there is none, login starts with request 0
            // so its result lands in the case above.
            case 1:
                //未登录则跳转登录页
                if ((token == null || token.equals(""))) {
                    Intent lIntent = new Intent(this, LoginNewActivity.class);
                    startActivityForResult(lIntent, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 友盟自动更新
     */
    private void updateAPP() {
        UmengUpdateAgent.update(this);
    }

    /**
     * 友盟统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    /**
     * Records the fragment that last reported itself through BackHandledInterface.
     */
    @Override
    public void setSelectedFragment(BackHandledFragment selectedFragment) {
        this.mBackHandedFragment = selectedFragment;
    }
}
