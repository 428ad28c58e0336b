/*
 * Lists notifications in pages of pageNum rows. Refresh resets pageNo to 0. Reaching the last row
 * asks for the next page only when the rows shown fill every page so far. The response handler
 * either replaces the adapter's rows (page 0) or adds to them. The adapter owns and counts the
 * rows. A non-zero retcode shows the server message and leaves the list unchanged.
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
import com.dranenia.hh.adapter.TongzhiAdapter;
import com.dranenia.hh.base.BaseActivity;
import com.dranenia.hh.entity.TongzhiEntity;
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
 * 通知列表：下拉刷新，滑到底加载下一页，点一条看详情
 */
public class TongZhiActivity extends BaseActivity {

	private PullToRefreshListView tongzhi_list;
	private LinearLayout null_tongzhi;
	private TongzhiAdapter adapter;
	/** 从0开始的页码 */
	private int pageNo = 0;
	private int pageNum = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tongzhi);
		findViewById(R.id.tongzhi_back_layout).setOnClickListener(this);
		null_tongzhi = (LinearLayout) findViewById(R.id.null_tongzhi);
		((TextView) findViewById(R.id.null_tongzhi_text)).setText("亲，暂时没有通知");
		tongzhi_list = (PullToRefreshListView) findViewById(R.id.tongzhi_list);
		adapter = new TongzhiAdapter(this, new ArrayList<TongzhiEntity>());
		tongzhi_list.setAdapter(adapter);
		tongzhi_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				pageNo = 0;
				loadData();
			}
		});
		tongzhi_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// 上一页不满时没有更多了
				if (adapter.getCount() == (pageNo + 1) * pageNum) {
					// With pageNum 10, 10 rows after page 0 load page 1 and 20 rows after page 1
					// load page 2; 15 rows mean the last page was partial.
					pageNo++;
					loadData();
				}
			}
		});
		loadData();
	}

	private void loadData() {
		String url = StringURL.GET_TONGZHI + "?token=" + MyPreference.getInstance(this).getToken()
				+ "&version=" + MyApplication.getVersionCode(this)
				+ "&pageNo=" + pageNo + "&pageNum=" + pageNum;
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					// Rows are parsed only on retcode 0, so an error reply never clears the rows
					// already shown.
					if (jsonObject.optInt("retcode") == 0) {
						ArrayList<TongzhiEntity> list = new ArrayList<TongzhiEntity>();
						JSONArray data = jsonObject.optJSONArray("data");
						for (int i = 0; data != null && i < data.length(); i++) {
							list.add(JsonUtil.jsonToBean(data.getJSONObject(i).toString(), TongzhiEntity.class));
						}
						// 第一页替换，之后的页追加
						if (pageNo == 0) {
							adapter.removeAll();
						}
						adapter.setData(list);
					} else {
						ToastUtil.ToastShort(TongZhiActivity.this, jsonObject.optString("errmsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Also runs after a parse error or an error reply, so the empty notice and the
					// spinner reflect the rows still held.
					null_tongzhi.setVisibility(adapter.getCount() > 0 ? View.GONE : View.VISIBLE);
					tongzhi_list.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// Rows already shown are kept; only the spinner is stopped.
				ToastUtil.ToastShort(TongZhiActivity.this, "网络不给力");
				tongzhi_list.onRefreshComplete();
			}
		});
	}

	@Override
	public void onClick(View v) {
		// super.onClick is not called here, so only the back button is handled.
		switch (v.getId()) {
		case R.id.tongzhi_back_layout:
			finish();
			break;
		default:
			break;
		}
	}
}
