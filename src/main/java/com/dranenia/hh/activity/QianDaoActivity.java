/*
 * Shows the check-in reward screen. onCreate parses the JSON string passed in the "home_qiandao"
 * extra and uses its first "data" element to load a banner image and read the coin amount. That
 * amount is added to the voucher count on the shared MyApplication.uEntity, which is then saved
 * through MyPreference. Any failure while parsing or updating is caught and printed, so the screen
 * still shows whatever was set before the failure. Each button closes the screen: one just closes
 * it, one calls MainActivity.checkButton first, and one opens the WeChat share screen first.
 */
package com.dranenia.hh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.util.ClassScreenManager;
import com.dranenia.hh.util.MyPreference;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 签到成功页面
 * ClassName: QianDaoActivity 
 */
public class QianDaoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout qiandao_ok_layout;
	private RelativeLayout qiandao_use_layout;
	private RelativeLayout qiandao_share_layout;
	
	private TextView qiandao_money_max; 	// 累计红包金额
	private TextView qiandao_text_curcoin;	// 获得多少
	private ImageView qiandao_img;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qiandao);
		ClassScreenManager.getClassScreenManager();
		ClassScreenManager.pushActivity(QianDaoActivity.this);
		
		qiandao_text_curcoin = (TextView) findViewById(R.id.qiandao_text_curcoin);
		
		qiandao_ok_layout = (RelativeLayout) findViewById(R.id.qiandao_ok_layout);
		qiandao_ok_layout.setOnClickListener(this);
		qiandao_use_layout = (RelativeLayout) findViewById(R.id.qiandao_use_layout);
		qiandao_use_layout.setOnClickListener(this);
		qiandao_share_layout = (RelativeLayout) findViewById(R.id.qiandao_share_layout);
		qiandao_share_layout.setOnClickListener(this);
		qiandao_img = (ImageView) findViewById(R.id.qiandao_img);
		
		// 签到返回数据解析   
		Intent mIntent =  getIntent();
		// If the extra is absent, new JSONObject(null) throws, and the catch skips the image, the
		// reward text and the voucher update.
		String json = mIntent.getStringExtra("home_qiandao"); 
		try {
			JSONObject jsonObject = new JSONObject(json);
			
			JSONArray jsonArray = jsonObject.optJSONArray("data");
			
			JSONObject obj = null;
			if (jsonArray!=null) {
				// Only element 0 is read. When "data" is missing, obj stays null, so the lookups
				// below throw and the catch skips the rest.
				obj = jsonArray.getJSONObject(0);
			}
			// 显示图片
			JSONObject objwrapper = obj.optJSONObject("bannerWrapper");
			objwrapper.optString("id");
			String imgurl = objwrapper.optString("imageUrl");
			// The banner is loaded asynchronously by ImageLoader into qiandao_img, using the
			// app-wide display options from MyApplication.optons().
			ImageLoader.getInstance().displayImage(imgurl , qiandao_img, MyApplication.optons());
			
			String curcoin = obj.optString("curCoin");
			// optString returns "" for a missing "curCoin", so the reward is then shown and
			// counted as 1. For example, a voucher of "4" with no curCoin becomes "5".
			if (curcoin.equals("")) {
				curcoin = "1";
			}
			qiandao_text_curcoin.setText("恭喜您获得"+curcoin+"元红包");
			// The voucher count is raised by the reward shown and saved. getVoucher must hold a
			// decimal integer string; otherwise the parse throws and the exception is only printed.
			MyApplication.uEntity.setVoucher(Integer.parseInt(MyApplication.uEntity.getVoucher())+Integer.parseInt(curcoin)+"");
			MyPreference.getInstance(this).saveUserInfo(MyApplication.uEntity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qiandao_ok_layout:
			finish();
			break;
		case R.id.qiandao_use_layout:
    	    // MainActivity.checkButton is called statically before this screen finishes, so it
    	    // acts on the main screen underneath.
    	    MainActivity.checkButton();
			finish();
			break;
		case R.id.qiandao_share_layout:
			Intent intent = new Intent(this, ShareWenXinActivity.class);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
}
