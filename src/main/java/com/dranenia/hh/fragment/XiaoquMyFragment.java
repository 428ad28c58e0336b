/*
 * Shows the user's communities from StringURL.GET_XIAOQU in an XiaoquMyAdapter on a
 * swipe-to-delete list, with the stored city and an add button in the header. The list loads once
 * when the view is created, behind a progress dialog; later it is refreshed in onShow from
 * XiaoquAddFragment.addEntities, which that fragment sets and this one clears after use. The
 * empty-state text is recomputed after each load, each refresh and each delete callback from the
 * adapter. Tapping the city opens the city screen through jumpinnerFragment with an entity of type
 * AppUtil.XIAOQU_CITY, and onShow re-reads the stored city on return.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.XiaoquMyAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.XiaoquDataEnitty;
import com.dranenia.hh.entity.XiaoquEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.XiaoquDeleteListview;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 我的小区：第一个是默认小区，点勾设为默认，左滑删除；可添加小区、切换城市
 */
public class XiaoquMyFragment extends BaseFragment implements ICallbackInterface {

	public static final String TAG = "XiaoquMyFragment";
	private View view;
	private Context context;
	private TextView xiaoqu_my_city, null_xiaoqu;
	private ArrayList<XiaoquEntity> xiaoquEntities = new ArrayList<XiaoquEntity>();
	private XiaoquMyAdapter adapter;
	private ProgressDialog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_xiaoqu_my, container, false);
		view.findViewById(R.id.ict_left).setOnClickListener(this);
		((TextView) view.findViewById(R.id.ict_center)).setText("我的小区");
		TextView ict_right_text = (TextView) view.findViewById(R.id.ict_right_text);
		ict_right_text.setText("添加");
		ict_right_text.setVisibility(View.VISIBLE);
		ict_right_text.setOnClickListener(this);
		xiaoqu_my_city = (TextView) view.findViewById(R.id.xiaoqu_my_city);
		xiaoqu_my_city.setOnClickListener(this);
		xiaoqu_my_city.setText(MyPreference.getInstance(context).getCity());
		null_xiaoqu = (TextView) view.findViewById(R.id.null_xiaoqu);
		// 列表触摸时要用到适配器，先放一个空的
		adapter = new XiaoquMyAdapter(context, xiaoquEntities, this);
		((XiaoquDeleteListview) view.findViewById(R.id.xiaoqu_my_listview)).setAdapter(adapter);
		loadData();
		return view;
	}

	private void loadData() {
		// Both callbacks dismiss this dialog only if it is still showing.
		dialog = DialogUtils.getProgressDialog(context, "");
		// Token and version travel in the query string; the surroundings screen builds the same
		// URL.
		String url = StringURL.GET_XIAOQU + "?token=" + MyPreference.getInstance(context).getToken()
				+ "&version=" + MyApplication.getVersionCode(context);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				try {
					XiaoquDataEnitty dataEnitty = JsonUtil.jsonToBeanDateSerializer(responseString, XiaoquDataEnitty.class, "yyyy mm dd");
					if (dataEnitty.getRetcode() == 0) {
						// retcode 0 means success; a null data list becomes an empty one, so the
						// adapter always gets a list and the empty text can show.
						adapter.refreshListView(dataEnitty.getData() == null ? new ArrayList<XiaoquEntity>() : dataEnitty.getData());
					} else {
						// Appending "" turns a missing errmsg into the text "null" instead of
						// failing.
						ToastUtil.ToastShort(context, dataEnitty.getErrmsg() + "");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs even after a parse error, so the empty text matches whatever the adapter
				// holds.
				showNull();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
				ToastUtil.ToastShort(context, "网络不给力");
			}
		});
	}

	private void showNull() {
		null_xiaoqu.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * 从添加小区、选择城市返回时刷新
	 */
	@Override
	public void onShow() {
		super.onShow();
		// The null checks skip the refresh when the view has not been created.
		if (xiaoqu_my_city != null) {
			xiaoqu_my_city.setText(MyPreference.getInstance(context).getCity());
		}
		// addEntities is a static hand-off, non-null only after XiaoquAddFragment sets it;
		// clearing it here stops the same list from being applied again on the next onShow.
		if (XiaoquAddFragment.addEntities != null && adapter != null) {
			adapter.refreshListView(XiaoquAddFragment.addEntities);
			XiaoquAddFragment.addEntities = null;
			showNull();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ict_left:
			popFragement();
			break;
		case R.id.ict_right_text:
			pushFragement(new XiaoquAddFragment());
			break;
		case R.id.xiaoqu_my_city:
			ServiceEntity city = new ServiceEntity();
			city.setEntityType(AppUtil.XIAOQU_CITY);
			jumpinnerFragment(context, city);
			break;
		default:
			break;
		}
	}

	/**
	 * 删除一个小区后回调
	 */
	@Override
	public void CallBack(Object entity) {
		// Only the empty-state text is recomputed, from the adapter's current count.
		showNull();
	}

	@Override
	public String getTAG() {
		return TAG;
	}
}
