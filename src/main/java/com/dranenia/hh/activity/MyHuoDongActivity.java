/*
 * Shows the user's activities in two tabs. The left tab is a pull-to-refresh list of registered
 * activities, loaded page by page into registList, which the adapter was built with. The right tab
 * is a HuoDongComplete fragment that is added the first time it is opened and is afterwards only
 * shown or hidden. pageNo is shared by refresh, load-more and the response handler, and the
 * handler clears the list only when pageNo is 0.
 */
package com.dranenia.hh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.MyHuoDongRegistAdapter;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.MyHuoDongEntity;
import com.dranenia.hh.fragment.HuoDongComplete;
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
 * 我的活动：左边"已报名"（genre 0），右边"已完成"（HuoDongComplete，genre 1）
 */
public class MyHuoDongActivity extends BaseActivity {

	private TextView mh_left_text, mh_right_text;
	private View mh_left_divider, mh_right_divider, mh_regist_layout, mh_ok_content;
	private PullToRefreshListView mh_regist_list;
	private LinearLayout null_regist;
	/**
	 * Filled in place by loadData. The adapter is only notified of changes and is never given a
	 * new list.
	 */
	private ArrayList<MyHuoDongEntity> registList = new ArrayList<MyHuoDongEntity>();
	private MyHuoDongRegistAdapter adapter;
	private HuoDongComplete huoDongComplete;
	/** 从0开始的页码 */
	private int pageNo = 0;
	/**
	 * Page size. It is also used to tell whether the last page loaded was full.
	 */
	private int pageNum = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_huodong);
		findViewById(R.id.ict_left).setOnClickListener(this);
		((TextView) findViewById(R.id.ict_center)).setText("我的活动");
		mh_left_text = (TextView) findViewById(R.id.mh_left_text);
		mh_left_text.setOnClickListener(this);
		mh_right_text = (TextView) findViewById(R.id.mh_right_text);
		mh_right_text.setOnClickListener(this);
		mh_left_divider = findViewById(R.id.mh_left_divider);
		mh_right_divider = findViewById(R.id.mh_right_divider);
		mh_regist_layout = findViewById(R.id.mh_regist_layout);
		mh_ok_content = findViewById(R.id.mh_ok_content);
		null_regist = (LinearLayout) findViewById(R.id.null_regist);
		mh_regist_list = (PullToRefreshListView) findViewById(R.id.mh_regist_list);
		adapter = new MyHuoDongRegistAdapter(this, registList);
		mh_regist_list.setAdapter(adapter);
		mh_regist_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				loadData();
			}
		});
		mh_regist_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Loads the next page only when every page so far was full. With pageNum 10 and
				// pageNo 0, 10 rows trigger page 1, while 7 rows mean the end has been reached.
				if (registList.size() == (pageNo + 1) * pageNum) {
					pageNo++;
					loadData();
				}
			}
		});
		loadData();
	}

	private void loadData() {
		String url = StringURL.ACTIVITES_ORDER
				+ "?token=" + MyPreference.getInstance(this).getToken()
				+ "&version=" + MyApplication.getVersionCode(this)
				+ "&genre=" + 0
				+ "&pageNo=" + pageNo
				+ "&pageNum=" + pageNum;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// The list is cleared when the response arrives, not when the user pulls, so
					// the old rows stay visible until page 0 comes back.
					if (pageNo == 0) {
						registList.clear();
					}
					JSONArray data = jsonObject.optJSONArray("data");
					for (int i = 0; data != null && i < data.length(); i++) {
						registList.add(JsonUtil.jsonToBean(data.getJSONObject(i).toString(), MyHuoDongEntity.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					adapter.notifyDataSetChanged();
					null_regist.setVisibility(registList.size() > 0 ? View.GONE : View.VISIBLE);
					mh_regist_list.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.ToastShort(MyHuoDongActivity.this, "网络异常");
				mh_regist_list.onRefreshComplete();
			}
		});
	}

	/**
	 * true 显示已报名，false 显示已完成（第一次切换时才加载已完成的页面）
	 */
	private void changerTab(boolean left) {
		// The selected tab uses hongbao_b and the other uses hongbao_a. Only the selected tab's
		// divider is shown.
		mh_left_text.setTextColor(getResources().getColor(left ? R.color.hongbao_b : R.color.hongbao_a));
		mh_right_text.setTextColor(getResources().getColor(left ? R.color.hongbao_a : R.color.hongbao_b));
		mh_left_divider.setVisibility(left ? View.VISIBLE : View.GONE);
		mh_right_divider.setVisibility(left ? View.GONE : View.VISIBLE);
		mh_regist_layout.setVisibility(left ? View.VISIBLE : View.GONE);
		mh_ok_content.setVisibility(left ? View.GONE : View.VISIBLE);
		// Created once and added to mh_ok_content. Later switches only toggle the container's
		// visibility, so the fragment keeps its state across tab changes. commitAllowingStateLoss
		// avoids an exception if the click comes after the activity's state was saved.
		if (!left && huoDongComplete == null) {
			huoDongComplete = new HuoDongComplete();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.mh_ok_content, huoDongComplete).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ict_left:
			finish();
			break;
		case R.id.mh_left_text:
			changerTab(true);
			break;
		case R.id.mh_right_text:
			changerTab(false);
			break;
		default:
			break;
		}
	}
}
