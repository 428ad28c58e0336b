/*
 * Shows the user's orders in two tabs, unpaid (orderStatus 0) and paid (1), as a paged
 * pull-to-refresh list, and lets the user cancel an order or open its details. onCreate reads the
 * starting tab from the intent, then initView wires the views and listeners, and initData creates
 * the adapter and asks for the first page. loadData and cancelOrder both replace the shared
 * progressDialog and update the shared oeList. After each response they show or hide the
 * empty-list view. Switching tabs resets pageNo to 1, clears oeList and fetches again.
 */
package com.dranenia.hh.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.MyOrderAdapter;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.OrderEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 我的订单页面
 */
public class MyOrderActivity extends BaseActivity {
	
	private TextView ict_center;
	private TextView mo_left_text;
	private View mo_left_divider;
	private TextView mo_right_text;
	private View mo_right_divider;
	private PullToRefreshListView mo_listview;
	private LinearLayout null_order;
	private TextView null_order_text;
	private ProgressDialog progressDialog;
	private MyOrderAdapter adapter;
	/**
	 * Selects the tab: 0 is unpaid, 1 is paid. It is sent as the genre query parameter and is
	 * written into every parsed order.
	 */
	public int orderStatus = 0;//订单标识

	/** 订单列表 */
	public List<OrderEntity> oeList = new ArrayList<OrderEntity>();

	/**
	 * The next page to request. It goes back to 1 on pull-down or a tab switch, and goes up by one
	 * after each page that returns data.
	 */
	public int pageNo = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);
		// This must be read before initView, which uses it to select the paid tab.
		orderStatus = getIntent().getIntExtra("orderStatus", 0);//0 待支付， 1 已支付
		initView();
		initData();
	}
	
	private void initView() {
		LinearLayout ict_left = (LinearLayout) findViewById(R.id.ict_left);
		ict_left.setOnClickListener(this);
		ict_center = (TextView) findViewById(R.id.ict_center);
		mo_left_text = (TextView) findViewById(R.id.mo_left_text);
		mo_left_text.setOnClickListener(this);
		mo_left_divider = findViewById(R.id.mo_left_divider);
		mo_right_text = (TextView) findViewById(R.id.mo_right_text);
		mo_right_text.setOnClickListener(this);
		mo_right_divider = findViewById(R.id.mo_right_divider);
		mo_listview = (PullToRefreshListView) findViewById(R.id.mo_listview);
		mo_listview.setMode(PullToRefreshBase.Mode.BOTH);
		null_order = (LinearLayout) findViewById(R.id.null_order);
		null_order_text = (TextView) findViewById(R.id.null_order_text);
		// The adapter does not exist yet at this point, so the guard in changerTab skips clearing
		// and loading; initData does the first load.
		if (orderStatus == 1) {
			changerTab(false);
		}
		mo_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Starting again at page 1 makes loadData clear oeList before adding the response,
				// so the list is replaced rather than appended to.
				pageNo = 1;
				loadData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// pageNo is kept as it is, so this requests the following page. For example, after
				// the first load pageNo is 2, and a pull-up fetches page 2.
				loadData();
			}
		});
		mo_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				MyApplication.isOrderListJump = true;
				// Subtracting one maps the list position to the oeList index, so the row at
				// position 1 opens oeList.get(0).
				AppUtil.jumpOrderInfo(MyOrderActivity.this, oeList.get(position - 1));
			}
		});
	}
	
	private void initData() {
		ict_center.setText("我的订单");
		// The response handler calls adapter, so this relies on the response arriving only after
		// the next lines assign it.
		loadData();
		// Cancel taps go to cancelOrder; pay taps open the order details, the same as tapping a
		// row.
		adapter = new MyOrderAdapter(oeList, MyOrderActivity.this) {
			@Override
			public void clickCancleOrder(OrderEntity oe) {
				cancelOrder(oe);
			}
			@Override
			public void clickPayOrder(OrderEntity oe) {
				MyApplication.isOrderListJump = true;
				AppUtil.jumpOrderInfo(MyOrderActivity.this, oe);
			}
			
		};
		mo_listview.setAdapter(adapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.mo_left_text:
			changerTab(true);
			break;
		case R.id.mo_right_text:
			changerTab(false);
			break;
		case R.id.ict_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**  获取数据 */
	public void loadData() {
		// Any dialog still showing is dismissed before the field is replaced, so it does not stay
		// on screen without a reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(this, "正在获取信息");
		progressDialog.show();
		String url = StringURL.PUBLIC_ACQUIREORDER
				+ "?token="
				+ MyPreference.getInstance(this).getToken()
				+ "&version="
				+ MyApplication.getVersionCode(this)
				+ "&pageNo="
				+ pageNo
				+ "&genre="
				+ orderStatus;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int retcode = jsonObject.optInt("retcode");
						if (retcode == 0) {
							// When data is empty or missing, oeList and pageNo stay unchanged, so
							// the next pull-up asks for the same page again.
							if (!jsonObject.optString("data").equals("")) {
								// Page 1 replaces the list; later pages are appended.
								if (pageNo == 1) {
									oeList.clear();
									adapter.notifyDataSetChanged();
								}
								JSONArray contentArray = jsonObject
										.getJSONArray("data");
								for (int i = 0; i < contentArray.length(); i++) {
									OrderEntity oe = new OrderEntity();
									JSONObject contentJson = contentArray
											.getJSONObject(i);
									oe.setActualPrice(contentJson.optString("actualPrice"));
									oe.setAmount(contentJson.optString("amount"));
									oe.setCreatedTime(contentJson.optString("createdTime"));
									oe.setFreight(contentJson.optString("freight"));
									oe.setMaxCash(contentJson.optString("maxCash"));
									oe.setMaxVoucher(contentJson.optString("maxVoucher"));
									oe.setOrderCode(contentJson.optString("orderCode"));
									oe.setOrderPic(contentJson.optString("orderPic"));
									oe.setOrderStatus(contentJson.optString("orderStatus"));
									oe.setOrderTitle(contentJson.optString("orderTitle"));
									oe.setPaidTime(contentJson.optString("paidTime"));
									oe.setRuleVoucher(contentJson.optString("ruleVoucher"));
									oe.setSentTime(contentJson.optString("sentTime"));
									oe.setSkuType(contentJson.optString("skuType"));
									oe.setUnitPrice(contentJson.optString("unitPrice"));
									oe.setRemainedStork(contentJson.optString("remainedStork"));
									oe.setProductType(contentJson.optString("productType"));
									oe.setActualPay(contentJson.optString("actualPay"));
									// This overwrites the orderStatus value parsed from the server
									// with the current tab value (0 or 1).
									oe.setOrderStatus(orderStatus + "");
									oeList.add(oe);
								}
								adapter.notifyDataSetChanged();
								// pageNo only advances after a non-empty page has been added.
								pageNo++;
							}
						} else {
							if (!jsonObject.optString("errMsg").equals("")) {
								ToastUtil.ToastShort(MyOrderActivity.this,
										jsonObject.optString("errMsg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// This runs only for status 200. It shows the empty view when oeList has
						// no orders and picks the message by tab.
						if (oeList != null && oeList.size() != 0) {
							null_order.setVisibility(View.GONE);
						} else {
							null_order.setVisibility(View.VISIBLE);
							if (orderStatus == 0) {
								null_order_text.setText("亲，没有未支付订单");
							} else {
								null_order_text.setText("亲，没有已支付订单");
							}
						}
						mo_listview.onRefreshComplete();
						if (progressDialog.isShowing())
							progressDialog.dismiss();
					}
				}
			};

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				// On failure, oeList and pageNo are left as they were, so a retry requests the
				// same page.
				ToastUtil.ToastShort(MyOrderActivity.this, "网络不给力");
				mo_listview.onRefreshComplete();
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			};
		});

	}
	
	/** 取消订单 */
	private void cancelOrder(final OrderEntity oe) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = DialogUtils.getProgressDialog(this, "正在提交");
		progressDialog.show();
		RequestParams rp = new RequestParams();
		// The cancel request is posted as a form with the order code, token and version.
		rp.put("orderCode", oe.getOrderCode());
		rp.put("token",MyPreference.getInstance(MyOrderActivity.this).getToken());
		rp.put("version", MyApplication.getVersionCode(MyOrderActivity.this));
		HttpUtil.postForm(StringURL.CANCELORDER, rp, new TextHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int retCode = jsonObject.optInt("retcode");
						if (retCode == 0) {
							ToastUtil.ToastShort(MyOrderActivity.this, "取消成功");
							// The entity the adapter handed back is removed locally without
							// reloading; pageNo is not changed.
							oeList.remove(oe);
							adapter.notifyDataSetChanged();
						} else {
							if (!jsonObject.optString("errmsg").equals("")) {
								ToastUtil.ToastShort(MyOrderActivity.this,jsonObject.optString("errmsg"));
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						if (progressDialog.isShowing())
							progressDialog.dismiss();
						// The empty view is refreshed here so that cancelling the last order shows
						// the empty message.
						if (oeList != null && oeList.size() != 0) {
							null_order.setVisibility(View.GONE);
						} else {
							null_order.setVisibility(View.VISIBLE);
							if (orderStatus == 0) {
								null_order_text.setText("亲，没有未支付订单");
							} else {
								null_order_text.setText("亲，没有已支付订单");
							}
						}
					}
				}
			}

			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				if (progressDialog.isShowing())
					progressDialog.dismiss();
			};
		});
	}
	
	/**
	 * true selects the unpaid tab (0) and false the paid tab (1), swapping the text colours and
	 * which divider is visible.
	 */
	private void changerTab(boolean changer) {
		if (changer) {
			orderStatus = 0;
			pageNo = 1;
			mo_left_text.setTextColor(getResources().getColor(R.color.hongbao_b));
			mo_left_divider.setVisibility(View.VISIBLE);
			mo_right_text.setTextColor(getResources().getColor(R.color.hongbao_a));
			mo_right_divider.setVisibility(View.GONE);
		} else {
			orderStatus = 1;
			pageNo = 1;
			mo_left_text.setTextColor(getResources().getColor(R.color.hongbao_a));
			mo_left_divider.setVisibility(View.GONE);
			mo_right_text.setTextColor(getResources().getColor(R.color.hongbao_b));
			mo_right_divider.setVisibility(View.VISIBLE);
		}
		// adapter is still null when this is called from initView, so only later tab clicks clear
		// the list and reload.
		if (oeList != null && adapter != null) {
			oeList.clear();
			adapter.notifyDataSetChanged();
			loadData();
		}
	}
}
