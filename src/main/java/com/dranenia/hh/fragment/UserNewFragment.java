/*
 * Shows the personal centre: avatar, name, voucher, cash and points balances, default address and
 * followed community, plus buttons that open related screens. On each resume, onResume picks the
 * data source in this order: a server reload when MyApplication.isChangeUserInfo is set, then the
 * in-memory MyApplication.uEntity, then the copy saved in MyPreference, then the server. loadUser
 * fetches the profile with the stored token, builds a new UserEntity, stores it in memory and in
 * preferences, renders it through setData and clears the change flag. The three balance entries
 * share one jump target and differ only by the static MyApplication.balanceType they set just
 * before jumping.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.ContactActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.MyHuoDongActivity;
import com.dranenia.hh.activity.MyOrderActivity;
import com.dranenia.hh.activity.ReceivingAddressActivity;
import com.dranenia.hh.activity.SetupActivity;
import com.dranenia.hh.activity.ShareWenXinActivity;
import com.dranenia.hh.activity.TongZhiActivity;
import com.dranenia.hh.activity.UserUpdateActivity;
import com.dranenia.hh.activity.WebViewActivity;
import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.entity.AddressesEntity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.UserEntity;
import com.dranenia.hh.entity.WebEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.MyItemView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 个人中心
public class UserNewFragment extends BackHandledFragment implements
		View.OnClickListener {
	private View view;
	private ImageView fu_tongzhi;
	private ImageView fu_head_portrait;
	private TextView fu_username;
	private LinearLayout fu_myhongbao;
	private TextView fu_myhongbao_num;
	private LinearLayout fu_myyue;
	private TextView fu_myyue_num;
	private LinearLayout fu_myjifen;
	private TextView fu_myjifen_num;
	private Button fu_recharge;
	private Button fu_jfhhb;
	private MyItemView fu_myorder;
	private MyItemView fu_myactivity;
	private MyItemView fu_address;
	private MyItemView fu_myattention;
	private MyItemView fu_share;
	private MyItemView fu_callme;
	private MyItemView fu_setup;
	/**
	 * A new dialog is created on each loadUser call and dismissed in both the failure and success
	 * paths.
	 */
	private ProgressDialog progressDialog = null; // 加载数据对话框

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_usernew, null);
		initView();
		initData();
		return view;
	}

	private void initView() {
		fu_tongzhi = (ImageView) view.findViewById(R.id.fu_tongzhi);
		fu_head_portrait = (ImageView) view.findViewById(R.id.fu_head_portrait);
		fu_username = (TextView) view.findViewById(R.id.fu_username);
		fu_myhongbao = (LinearLayout) view.findViewById(R.id.fu_myhongbao);
		fu_myhongbao_num = (TextView) view.findViewById(R.id.fu_myhongbao_num);
		fu_myyue = (LinearLayout) view.findViewById(R.id.fu_myyue);
		fu_myyue_num = (TextView) view.findViewById(R.id.fu_myyue_num);
		fu_myjifen = (LinearLayout) view.findViewById(R.id.fu_myjifen);
		fu_myjifen_num = (TextView) view.findViewById(R.id.fu_myjifen_num);
		fu_recharge = (Button) view.findViewById(R.id.fu_recharge);
		fu_jfhhb = (Button) view.findViewById(R.id.fu_jfhhb);
		fu_myorder = (MyItemView) view.findViewById(R.id.fu_myorder);
		fu_myactivity = (MyItemView) view.findViewById(R.id.fu_myactivity);
		fu_address = (MyItemView) view.findViewById(R.id.fu_address);
		fu_myattention = (MyItemView) view.findViewById(R.id.fu_myattention);
		fu_share = (MyItemView) view.findViewById(R.id.fu_share);
		fu_callme = (MyItemView) view.findViewById(R.id.fu_callme);
		fu_setup = (MyItemView) view.findViewById(R.id.fu_setup);

		fu_tongzhi.setOnClickListener(this);
		fu_head_portrait.setOnClickListener(this);
		fu_myhongbao.setOnClickListener(this);
		fu_myyue.setOnClickListener(this);
		fu_myjifen.setOnClickListener(this);
		fu_recharge.setOnClickListener(this);
		fu_jfhhb.setOnClickListener(this);
		fu_myorder.setOnClickListener(this);
		fu_myactivity.setOnClickListener(this);
		fu_address.setOnClickListener(this);
		fu_myattention.setOnClickListener(this);
		fu_share.setOnClickListener(this);
		fu_callme.setOnClickListener(this);
		fu_setup.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The flag check comes first so that edited profile data is refetched even when an
		// in-memory copy exists.
		if (MyApplication.isChangeUserInfo) {
			loadUser();
		} else if (MyApplication.uEntity != null) {
			setData(MyApplication.uEntity);
		} else {
			// Restores the in-memory user from preferences; the network is used only when nothing
			// was saved there either.
			MyApplication.uEntity = MyPreference.getInstance(getActivity())
					.getUserInfo();
			if (MyApplication.uEntity != null) {
				setData(MyApplication.uEntity);
			} else {
				loadUser();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onBackPressed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		Intent intent;;
		switch (v.getId()) {
		case R.id.fu_tongzhi:// 通知
			intent = new Intent(getActivity(), TongZhiActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_head_portrait:// 修改用户信息
			intent = new Intent(getActivity(), UserUpdateActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_myhongbao://点击我的红包
			// The voucher, cash and points entries all open the USER_JIFEN target; the target
			// screen can tell them apart only through MyApplication.balanceType, so it must be set
			// before the jump.
			ServiceEntity hongbao = new ServiceEntity();
			hongbao.setEntityType(AppUtil.USER_JIFEN);
			MyApplication.balanceType="VOUCHER";
			AppUtil.jumpFragmentToType(getActivity(), hongbao);
			break;
		case R.id.fu_myyue://点击余额
			ServiceEntity yue = new ServiceEntity();
			yue.setEntityType(AppUtil.USER_JIFEN);
			MyApplication.balanceType="CASH";
			AppUtil.jumpFragmentToType(getActivity(), yue);
			break;
		case R.id.fu_myjifen://点击我的积分
			ServiceEntity jifen = new ServiceEntity();
			jifen.setEntityType(AppUtil.USER_JIFEN);
			MyApplication.balanceType="POINT";
			AppUtil.jumpFragmentToType(getActivity(), jifen);
			break;
		case R.id.fu_recharge://充值
			// 用户数据还没有取得（没有缓存，正在获取或获取失败）时不打开充值页面
			if (MyApplication.uEntity == null) {
				ToastUtil.ToastShort(getActivity(),
						getResources().getString(R.string.dataload_error));
				break;
			}
			// The page link is built from the saved token, the API host and the user's current
			// cash, so uEntity must be non-null here, which the check above guarantees.
			intent = new Intent(getActivity(), WebViewActivity.class);
			WebEntity we = new WebEntity(
					"充值",
					"https://www.pay-portal.example/pay.html?"
							+ "token=" + MyPreference.getInstance(getActivity()).getToken()
							+ "&apiHost=" + StringURL.URL + "&cash="
							+ MyApplication.uEntity.getCash());
			intent.putExtra("args", we);
			startActivity(intent);
			break;
		case R.id.fu_jfhhb://积分换红包
			ToastUtil.ToastShort(getActivity(), "暂未开放，敬请期待");
			break;
		case R.id.fu_myorder://我的订单
			intent = new Intent(getActivity(), MyOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_myactivity://我的活动
			intent = new Intent(getActivity(), MyHuoDongActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_address://收货地址
			intent = new Intent(getActivity(), ReceivingAddressActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_myattention://我的关注
			BaseEntity beInfo1 = new BaseEntity();
			beInfo1.setEntityType(AppUtil.XIAOQU_MY);
			AppUtil.jumpFragmentToType(getActivity(), beInfo1);
			break;
		case R.id.fu_share://推荐好友
			intent = new Intent(getActivity(), ShareWenXinActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_callme://联系我们
			intent = new Intent(getActivity(), ContactActivity.class);
			startActivity(intent);
			break;
		case R.id.fu_setup://设置
			intent = new Intent(getActivity(), SetupActivity.class);
			// Started through the activity, so the result with request code 1 goes to the host
			// activity's onActivityResult, not to this fragment.
			getActivity().startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	private void loadUser() {
		final MyPreference preference = MyPreference.getInstance(getActivity());
		String token = preference.getToken();
		// Without a token there is nothing to fetch with, so the user is sent home and no dialog
		// or request is made.
		if (token == null || token.equals("")) {
			MainActivity activity = (MainActivity) getActivity();
			MainActivity.backHome();
			return;
		}
		progressDialog = DialogUtils.getProgressDialog(getActivity(), "获取数据中...");
		progressDialog.show();
		// The token travels as a query parameter on the user-info endpoint.
		String url = StringURL.GET_USERINFO + "?token=" + token;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				// On failure the change flag keeps its value, so a resume that chose a reload will
				// try again next time.
				System.out.println(throwable);
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtil.ToastShort(getActivity(),
						getResources().getString(R.string.dataload_error));
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				// Parsing happens only for status 200.
				if (statusCode == 200) {
					try {
						JSONObject jsonObject = new JSONObject(responseString);
						int code = jsonObject.optInt("retcode");
						// Only retcode 0 replaces the user; for any other code the previous
						// uEntity, possibly null, stays in place.
						if (code == 0) {
							JSONObject dataJson = jsonObject
									.getJSONObject("data");
							// A fresh entity replaces the old one completely; optString gives ""
							// for any missing field, so absent values display as empty text rather
							// than null.
							MyApplication.uEntity = new UserEntity();
							MyApplication.uEntity.setProfileImgUrl(dataJson
									.optString("profileImgUrl"));
							MyApplication.uEntity.setActivityCount(dataJson
									.optString("activityCount"));
							MyApplication.uEntity.setCash(dataJson
									.optString("cash"));
							MyApplication.uEntity.setGender(dataJson
									.optString("gender"));
							MyApplication.uEntity.setIntegral(dataJson
									.optString("integral"));
							MyApplication.uEntity.setMessageCount(dataJson
									.optString("messageCount"));
							MyApplication.uEntity.setMyCommunity(dataJson
									.optString("myCommunity"));
							MyApplication.uEntity.setNickname(dataJson
									.optString("nickname"));
							MyApplication.uEntity.setNoteUnreadCount(dataJson
									.optString("noteUnreadCount"));
							MyApplication.uEntity.setOrderCount(dataJson
									.optString("orderCount"));
							MyApplication.uEntity.setPhone(dataJson
									.optString("phone"));
							MyApplication.uEntity.setRewards(dataJson
									.optString("rewards"));
							MyApplication.uEntity.setVoucher(dataJson
									.optString("voucher"));
							// "address" may be missing, JSON null, "" or a JSON array in string
							// form; only in the last case is the array parsed, and only its first
							// element is used. For example, a two-address array makes the first
							// one the default and the shown address.
							if (!dataJson.isNull("address")
									&& !dataJson.optString("address").equals(
											"")) {
								JSONArray ja = new JSONArray(dataJson
										.optString("address"));
								if (ja.length() != 0) {
									JSONObject addressJson = ja.getJSONObject(0);
									AddressesEntity addressesEntity = new AddressesEntity();
									addressesEntity.setId(addressJson
											.optString("id"));
									addressesEntity.setReceiverName(addressJson
											.optString("receiverName"));
									addressesEntity.setPhoneNumber(addressJson
											.optString("phoneNumber"));
									addressesEntity.setAddress(addressJson
											.optString("address"));
									addressesEntity.setProvince(addressJson
											.optString("province"));
									MyApplication.uEntity
											.setShowAddress(addressesEntity
													.getAddress());
									MyApplication.uEntity
											.setDefaultAddress(addressesEntity);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} finally {
						// The finally block runs after a parse error as well, so the entity is
						// saved, shown and the flag cleared whatever the parse outcome; an entity
						// partly filled before a JSONException is what gets saved.
						MyPreference.getInstance(getActivity()).saveUserInfo(MyApplication.uEntity);
						// 没有缓存的用户且这次没有取到（retcode 不为 0 或无法解析）时没有可显示的数据
						if (MyApplication.uEntity != null) {
							setData(MyApplication.uEntity);
						}
						// Cleared only once a status-200 reply arrives, so a later resume uses the
						// in-memory copy instead of fetching again.
						MyApplication.isChangeUserInfo = false;
						if (progressDialog.isShowing()) {
							progressDialog.dismiss();
						}

					}
				}
			}
		});
	}

	/**
	 * Renders a UserEntity into the header and item views; it is called from onResume with cached
	 * data or from loadUser after a fetch.
	 */
	private void setData(UserEntity ue) {
		ImageLoader.getInstance().displayImage(ue.getProfileImgUrl(),
				fu_head_portrait, MyApplication.userOptons());
		// Shows the nickname when it is present and non-empty, and otherwise falls back to the
		// phone number.
		fu_username.setText((ue.getNickname() != null && !ue.getNickname()
				.equals("")) ? ue.getNickname() : ue.getPhone());
		fu_myhongbao_num.setText(ue.getVoucher());
		fu_myyue_num.setText(ue.getCash());
		fu_myjifen_num.setText(ue.getIntegral());
		fu_address.setText(ue.getShowAddress());
		// The attention item shows the user's community value as its text.
		fu_myattention.setText(ue.getMyCommunity());
	}
}
