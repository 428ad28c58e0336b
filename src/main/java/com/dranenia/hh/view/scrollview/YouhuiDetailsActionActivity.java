/*
 * Shows a discounted product: the action bar has custom back and share buttons, a YouhuiFragment
 * puts the item's web page in the container, and a bottom bar shows the price and voucher.
 * onCreate takes the skuCode from the DisCountEntity passed as the "args" extra, and loadData
 * fetches the product JSON to fill the bottom bar. The fragment reaches the action bar through
 * getFadingActionBarHelper to fade it while scrolling. The buy button sends users without a token
 * to login, and other users to IndexActivity with the skuCode.
 */
package com.dranenia.hh.view.scrollview;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.IndexActivity;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.activity.ShareWenXinActivity;
import com.dranenia.hh.entity.DisCountEntity;
import com.dranenia.hh.fragment.DetailsPurchaseFragment;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.math.BigDecimal;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class YouhuiDetailsActionActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "YouhuiDetailsActionActivity";
	private ActionBar mActionBar;
	private FadingActionBarHelper mFadingActionBarHelper;
	private RelativeLayout youhui_actionbar_back_layout;
	private Button youhui_actionbar_share;
	private TextView youhui_max_voucher;// 用户可用红包
	private String skuCode; // 商品编号
	private RelativeLayout webview_youhui_details_goumai; // 优惠商品购买按钮
	private TextView webview_youhui_details_money; // 商品价格
	private Context context;
	private TextView youhui_hongbaodikou_textview; // “抵扣后：”textview
	private LinearLayout youhui_webview_isvoucher; // 红包抵扣模块
	private RelativeLayout webview_youhui_details_dibu; // 底部布局

	private ProgressDialog dialog;
	/* 底部包含数据的Entity */
	private DisCountEntity dEntity = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhui_webview_content);
		context = this;
		mActionBar = getActionBar();
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(R.layout.webview_youhui_actionbar);
		/* ActionBar上的返回按钮 */
		youhui_actionbar_back_layout = (RelativeLayout) mActionBar
				.getCustomView().findViewById(R.id.youhui_actionbar_back_layout);
		youhui_actionbar_back_layout.setOnClickListener(this);

		/* ActionBar上的分享按钮 */
		youhui_actionbar_share = (Button) mActionBar.getCustomView()
				.findViewById(R.id.youhui_actionbar_share);
		youhui_actionbar_share.setOnClickListener(this);

		mActionBar.getCustomView().setBackgroundDrawable(
				getResources().getDrawable(R.drawable.actionbar_bg));
		// The fragment's scroll listener sets this helper's alpha; it wraps the same drawable that
		// is set as the bar's background just above.
		mFadingActionBarHelper = new FadingActionBarHelper(getActionBar(),
				getResources().getDrawable(R.drawable.actionbar_bg));
		// The intent must carry a DisCountEntity under "args". Concatenating with "" turns a null
		// code into the text "null".
		DisCountEntity deInfo = (DisCountEntity) getIntent()
				.getSerializableExtra("args");
		skuCode = deInfo.getSkuCode() + "";

		// After recreation the FragmentManager restores the fragment from its own arguments, so
		// adding it again would create a second copy.
		if (savedInstanceState == null) {
			getFragmentManager()
					.beginTransaction()
					.add(R.id.youhui_container_view,
							new YouhuiFragment(this, skuCode)).commit();
		}
		youhui_max_voucher = (TextView) findViewById(R.id.youhui_max_voucher);
		webview_youhui_details_money = (TextView) findViewById(R.id.webview_youhui_details_money);
		webview_youhui_details_goumai = (RelativeLayout) findViewById(R.id.webview_youhui_details_goumai);
		webview_youhui_details_goumai.setOnClickListener(new YouhuiClick());
		youhui_hongbaodikou_textview = (TextView) findViewById(R.id.youhui_hongbaodikou_textview);
		/* 底部布局 */
		webview_youhui_details_dibu = (RelativeLayout) findViewById(R.id.webview_youhui_details_dibu);
		youhui_webview_isvoucher = (LinearLayout) findViewById(R.id.youhui_webview_isvoucher);

		loadData();
	}

	private void loadData() {
		dialog = DialogUtils.getProgressDialog(context, "");
		// The request URL is PRODUCT_DETAIL + skuCode + "?token=" + token + "&version=" +
		// versionCode.
		String url = StringURL.PRODUCT_DETAIL
				+ skuCode
				+ "?token="
				+ MyPreference.getInstance(this).getToken()
				+ "&version="
				+ com.dranenia.hh.MyApplication
						.getVersionCode(this);
		HttpUtil.get(url, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				try {
					// The dialog is dismissed on a 200 response or in onFailure. Any other status,
					// a nonzero retcode or a missing "data" object leaves the bottom bar as it was
					// laid out.
					if (statusCode == 200) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
						JSONObject jsonObject = new JSONObject(responseString);
						// optInt returns 0 when "retcode" is missing, so a missing code is treated
						// as success.
						int retcode = jsonObject.optInt("retcode");
						if (retcode == 0) {
							if (!jsonObject.isNull("data")) {
								JSONObject dataJson = jsonObject
										.getJSONObject("data");
								/* skuCode,name,freight,stock,price,merchandiseType,imgUrls */
								dEntity = new DisCountEntity();
								// optString returns "" for missing keys, so each absent field is
								// stored as an empty string.
								dEntity.setSkuCode(dataJson.optString("skuCode")); // 编号
								dEntity.setName(dataJson.optString("name")); // 名称
								dEntity.setFreight(dataJson.optString("freight")); // 运费
								dEntity.setStock(dataJson.optString("stock")); // 库存
								dEntity.setPrice(dataJson.optString("price")); // 价格
								dEntity.setMerchandiseType(dataJson
										.optString("merchandiseType")); // 类型
								dEntity.setImgUrl(dataJson.optString("imgUrls")); // 图片
								dEntity.setMaxVoucher(dataJson
										.optString("maxVoucher")); // 用户最大红包
								dEntity.setRuleVoucher(dataJson
										.optString("ruleVoucher"));
								dEntity.setMaxCash(dataJson
										.optString("maxCash")); // 最大现金
								// Freight is always set to "0", whatever the server sent.
								dEntity.setFreight("0");

								// An empty maxVoucher is shown as "0". The rest of the bottom bar
								// is then left untouched, because the next block only runs for a
								// non-empty value.
								if (dEntity.getMaxVoucher().equals("")) {
									youhui_max_voucher.setText("0");
								} else {
									youhui_max_voucher.setText(dEntity
											.getMaxVoucher() + "");
								}

								if (!dEntity.getMaxVoucher().equals("")
										&& dEntity.getMaxVoucher() != null) {
									// maxVoucher is read as a decimal, as the deduction below
									// reads it, so a voucher of 2.5 takes 2.5 off the price.
									BigDecimal vou = new BigDecimal(dEntity
											.getMaxVoucher());
									

									/** 判断maxVoucher是否为0 */
									if (vou.compareTo(BigDecimal.ZERO) == 0) {
										// compareTo ignores scale, so "0.00" also counts as zero.
										// The voucher panel is hidden, and the raw price is shown
										// under "价格：".
										youhui_webview_isvoucher
												.setVisibility(View.GONE);
										youhui_hongbaodikou_textview
												.setText("价格：");
										webview_youhui_details_money
												.setText(dEntity.getPrice()
														+ "");
									} else {
										youhui_webview_isvoucher
												.setVisibility(View.VISIBLE);
										youhui_hongbaodikou_textview
												.setText("红包抵扣后：");
										/**
										 * 红包抵扣后的价格 如果maxVoucher为空，则按0处理
										 */
										BigDecimal price = new BigDecimal(
												dEntity.getPrice());
										BigDecimal voucher = new BigDecimal(
												dEntity.getMaxVoucher().equals("") ? "0"
														: dEntity
																.getMaxVoucher());
										// Both values must parse as decimals. Example: price
										// "99.50" minus voucher "20" gives 79.50, and the scale of
										// 2 is kept.
										BigDecimal current_price = price
												.subtract(voucher);
										/**
										 * 使用BigDecimal.ZERO，BigDecmal.ZERO代表0的BigDecmal对象
										 */
										if (current_price
												.compareTo(BigDecimal.ZERO) == -1) {
											// A voucher larger than the price, such as price 5 and
											// voucher 8, gives -3, which is shown as "0元".
											webview_youhui_details_money
													.setText("0元");
										} else {
											// toString keeps the scale, so the example above
											// displays "79.50元".
											webview_youhui_details_money
													.setText(current_price
															.toString() + "元");

										}

									}

								}

							}
						}

					}

				} catch (JSONException e) {
					e.printStackTrace();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure the dialog is always closed and a short error toast is shown.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}

				ToastUtil.ToastShort(context, "查询商品信息失败！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Back closes this screen. Share opens ShareWenXinActivity with no extras.
		switch (v.getId()) {
		case R.id.youhui_actionbar_back_layout:
			finish();
			break;
		case R.id.youhui_actionbar_share:
			Intent intent = new Intent(this, ShareWenXinActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * YouhuiFragment casts its host to this class to reach the helper.
	 */
	public FadingActionBarHelper getFadingActionBarHelper() {
		return mFadingActionBarHelper;
	}

	/**
	 * Handles only the buy button; clicks from any other view id do nothing.
	 */
	private class YouhuiClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.webview_youhui_details_goumai:

				String token = MyPreference.getInstance(
						YouhuiDetailsActionActivity.this).getToken();
				// A null or empty token sends the user to LoginNewActivity with a toast and stops
				// here.
				if (token == null || token.equals("")) {
					Intent intent = new Intent(YouhuiDetailsActionActivity.this,
							LoginNewActivity.class);
					startActivity(intent);
					Toast.makeText(YouhuiDetailsActionActivity.this,
							"快去登录领红包！", 1000).show();
					return;
				}

				// Passes DetailsPurchaseFragment's class name under "fragment" and a new
				// DisCountEntity carrying only skuCode; the loaded dEntity field is not passed.
				Intent intent = new Intent(YouhuiDetailsActionActivity.this,
						IndexActivity.class);
				intent.putExtra("fragment",
						DetailsPurchaseFragment.class.getName());
				DisCountEntity dEntity = new DisCountEntity();
				dEntity.setSkuCode(skuCode);
				intent.putExtra("args", dEntity);

				YouhuiDetailsActionActivity.this.startActivity(intent);
				break;

			}
		}
	}

}
