/*
 * Settings screen. onCreate binds the views, attaches listeners, then fills in the cache size and
 * version labels. The push toggle starts from the stored preference, and each change enables or
 * disables the Umeng push agent and saves the new state. Clearing the cache asks for confirmation,
 * then empties ImageLoader's memory and disk caches, removes files from the image folder on a
 * worker thread and refreshes the size label. Logout clears the in-memory user, the saved user
 * info, the token and the login flag before closing.
 */
package com.dranenia.hh.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.Constants;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.FileSizeUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.scrollview.IBminterface;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;

public class SetupActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout s_goscore, setup_back_layout,setup_cache_clear,setup_update_app,setup_logout;
    private TextView setup_appcode,setup_appcode_update,text_number_size;
    private ToggleButton setup_push;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.setup);
	ClassScreenManager.getClassScreenManager();
	ClassScreenManager.pushActivity(SetupActivity.this);
	initFingById();
	initSetClick();
	getAPPCode();
    }
    
    private void getAPPCode(){
    	//离线缓存大小
    	text_number_size = (TextView) findViewById(R.id.text_number_size);
    	// Resolves the app's own cache folder named by Constants.IMG_FILE; the folder's measured
    	// size is what the label shows.
    	File dir = StorageUtils.getOwnCacheDirectory(this, Constants.IMG_FILE);
		//离线缓存大小
		double cacheSize = FileSizeUtil.getFileOrFilesSize(dir.toString(), 3);
		text_number_size.setText(cacheSize +"MB");
    	try{
	    	PackageManager manager = getPackageManager();
	    	PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
	    	String version = info.versionName;
	    	// setup_appcode must already be bound by initFingById. If the package lookup fails,
	    	// the error is printed and the label keeps its layout text.
	    	setup_appcode.setText(version);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    } 

    /*初始化控件***/
    public void initFingById() {
	setup_cache_clear =(RelativeLayout)findViewById(R.id.setup_cache_clear);//清空缓存
	setup_appcode = (TextView)findViewById(R.id.setup_appcode);
	setup_appcode_update = (TextView)findViewById(R.id.setup_appcode_update);
	setup_update_app = (RelativeLayout)findViewById(R.id.setup_update_app);//升级检查
	setup_back_layout = (RelativeLayout) findViewById(R.id.setup_back_layout);//返回
	setup_logout = (RelativeLayout)findViewById(R.id.setup_logout);
	setup_push =(ToggleButton)findViewById(R.id.setup_push);
	s_goscore = (RelativeLayout) findViewById(R.id.s_goscore);
	// The checked state is restored here, before initSetClick attaches the listener. Restoring it
	// therefore does not enable or disable push or show a toast.
	setup_push.setChecked(MyPreference.getInstance(this).getPush());
    }

    /** 对控件设置点击事件 */
    public void initSetClick() {
	setup_cache_clear.setOnClickListener(this); //缓存
	setup_update_app.setOnClickListener(this);//检测更新
	s_goscore.setOnClickListener(this);
	setup_back_layout.setOnClickListener(this); //返回
	setup_logout.setOnClickListener(this);
	setup_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

	    @Override
	    public void onCheckedChanged(CompoundButton buttonView,
		    boolean isChecked) {
		PushAgent mPushAgent = PushAgent.getInstance(SetupActivity.this);
		if (isChecked) {
		    // The push agent and the stored preference are both updated, so the next onCreate
		    // restores the same state.
		    mPushAgent.enable();
		    MyPreference.getInstance(SetupActivity.this).storePush(true);
		    Toast.makeText(SetupActivity.this, "打开", Toast.LENGTH_SHORT).show();
		} else {
		    mPushAgent.disable();
		    MyPreference.getInstance(SetupActivity.this).storePush(false);
		    Toast.makeText(SetupActivity.this, "关闭", Toast.LENGTH_SHORT).show();
		}
	    }
	});
    }

    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.setup_back_layout: //返回
        finish();
        break;
	case R.id.setup_cache_clear: //清空缓存
	    DialogUtils dialogUtils=new DialogUtils();
		dialogUtils.showDialog(this, "是否确定要删除缓存？", "是", "否", new IBminterface() {
			
			@Override
			public void Baomingclick() {
				
				// Both ImageLoader caches are emptied before the folder's files are deleted.
				ImageLoader.getInstance().clearMemoryCache();
				ImageLoader.getInstance().clearDiskCache();
				File dir = StorageUtils.getOwnCacheDirectory(SetupActivity.this, Constants.IMG_FILE);
				//删除sdcard缓存
				delDir(Constants.ROOT_FILE+Constants.IMG_FILE);
				//离线缓存大小
				double cacheSize = FileSizeUtil.getFileOrFilesSize(dir.toString(), 3);
				text_number_size.setText(cacheSize +"MB");
				
			}
		});
	    
	    break;
	case R.id.s_goscore: //去评分
	    ToastUtil.ToastShort(this, "暂未开放，敬请期待");
	    break;
	case R.id.setup_update_app: //升级检查
	    // forceUpdate runs Umeng's update check on demand when this row is tapped.
	    UmengUpdateAgent.forceUpdate(this);
        break;
	case R.id.setup_logout:
		// Logout clears the shared user object, the saved user info, the token and the login-type
		// flag, in that order, then closes the screen.
		MyApplication.uEntity=null;//对象为空
		MyPreference.getInstance(this).saveUserInfo(null);
    	MyPreference.getInstance(this).storeToken("");//清空Token
    	MyPreference.getInstance(this).stroeLoginType(false);
		finish();
		break;
	default:
	    break;
	}
    }
    
    
    /**
     * If path is a directory, deletes each direct child and keeps the directory itself; if it is a
     * plain file, deletes it. All exceptions, including a null result from listFiles, are
     * swallowed.
     */
    private void delDir(final String path) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					File dir = new File(path);
					if (dir.exists()) {
						if (dir.isDirectory()) {
							for (File file : dir.listFiles()) {
								file.delete(); // 删除目录下的各项
							}
							// The return keeps the emptied directory, so the cache path still
							// exists afterward.
							return;
						}
						dir.delete();
					}
				} catch (Exception e) {
				}
			}
		}).start();
	}

}
