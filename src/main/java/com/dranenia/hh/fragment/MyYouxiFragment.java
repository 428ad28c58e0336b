/*
 * Lists entries fetched once when the view is created, next to a score read from
 * MyApplication.uEntity at that same moment. The games list is given to the adapter at creation.
 * loadData clears and refills that same list, then calls notifyDataSetChanged, rather than
 * building a new list.
 */
package com.dranenia.hh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.MyHuoDongRegistAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.MyHuoDongEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的游戏：游戏积分和可玩的游戏，点一个按类型打开对应的游戏页
 */
public class MyYouxiFragment extends BaseFragment {

	public static final String TAG = "MyYouxiFragment";
	private View view;
	private Context context;
	private TextView youxi_null;
	private ArrayList<MyHuoDongEntity> games = new ArrayList<MyHuoDongEntity>();
	private MyHuoDongRegistAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_my_youxi, container, false);
		view.findViewById(R.id.ict_left).setOnClickListener(this);
		((TextView) view.findViewById(R.id.ict_center)).setText("我的游戏");
		TextView youxi_jifen = (TextView) view.findViewById(R.id.youxi_jifen);
		// A missing user or missing score shows 0. The value is read only here and is not
		// refreshed when loadData completes.
		youxi_jifen.setText(MyApplication.uEntity == null || MyApplication.uEntity.getIntegral() == null
				? "0" : MyApplication.uEntity.getIntegral());
		youxi_null = (TextView) view.findViewById(R.id.youxi_null);
		adapter = new MyHuoDongRegistAdapter(context, games);
		((ListView) view.findViewById(R.id.youxi_listview)).setAdapter(adapter);
		loadData();
		return view;
	}

	private void loadData() {
		String url = StringURL.GET_YOUXI + "?token=" + MyPreference.getInstance(context).getToken()
				+ "&version=" + MyApplication.getVersionCode(context);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// optInt returns 0 when retcode is absent, so a response without that key is
					// treated as success.
					if (jsonObject.optInt("retcode") == 0) {
						// Cleared only after a success code, so an error response keeps the
						// previous entries on screen.
						games.clear();
						JSONArray data = jsonObject.optJSONArray("data");
						// optJSONArray returns null for a missing or non-array data field; the
						// null check in the loop condition then yields an empty list.
						for (int i = 0; data != null && i < data.length(); i++) {
							games.add(JsonUtil.jsonToBean(data.getJSONObject(i).toString(), MyHuoDongEntity.class));
						}
						adapter.notifyDataSetChanged();
					} else {
						ToastUtil.ToastShort(context, jsonObject.optString("errmsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Placed after the try, so the empty hint also updates when parsing failed; a
				// network failure leaves it unchanged.
				youxi_null.setVisibility(games.size() > 0 ? View.GONE : View.VISIBLE);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.ToastShort(context, "网络不给力");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ict_left:
			popFragement();
			break;
		default:
			break;
		}
	}

	@Override
	public String getTAG() {
		return TAG;
	}
}
