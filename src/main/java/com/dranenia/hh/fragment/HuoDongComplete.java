/*
 * Shows a pull-to-refresh list of orders fetched from the ACTIVITES_ORDER endpoint with genre=1,
 * ten per page. loadData runs once from onActivityCreated: it caches token and version, fetches
 * the page numbered by start, and builds the adapter. Scrolling to the last item runs lastItemData
 * through LastItemTask, which fetches the next page and appends it. Pulling down runs GetDataTask,
 * which waits a second, then resets start to 0 and has pullDown replace the list. mListItems,
 * huoDongAdapter and start are shared by all three request paths, and the later requests reuse the
 * token and version that loadData cached, so loadData must run first.
 */
package com.dranenia.hh.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.MyHuoDongAdapter;
import com.dranenia.hh.entity.MyHuoDongEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已完成活动的列表
 */
public class HuoDongComplete extends BackHandledFragment{

	private boolean hadIntercept;

	private PullToRefreshListView my_huodong_ok_list;
	/**
	 * Shared item list: loadData and lastItemData append to it, while pullDown swaps in a new list
	 * object.
	 */
	private ArrayList<MyHuoDongEntity> mListItems = new ArrayList<MyHuoDongEntity>();
	private MyHuoDongAdapter huoDongAdapter;
	private MyHuoDongEntity myHuoDongEntity;
	/**
	 * Page number sent as pageNo, starting at 0; lastItemData increments it before each request
	 * and decrements it on failure, and a pull refresh resets it to 0.
	 */
	private int start = 0;
	/**
	 * Page size sent as pageNum.
	 */
	private int length = 10;
	/**
	 * Sent as the genre query parameter.
	 */
	private int status = 1;
	private LinearLayout null_activity;
	private TextView null_activity_text;
	/**
	 * Set only in loadData and reused by lastItemData and GetDataTask when they build their URLs.
	 */
	String token;
	int version;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.my_huodong_ok, container, false);
	}

	@Override
	public boolean onBackPressed() {
		// The flag is set on the first back press and stays true; returning false leaves the back
		// event unconsumed.
		if (!hadIntercept) {
			hadIntercept = true;
		}
		return false;
	}

	private void loadData(){

		token = MyPreference.getInstance(getActivity()).getToken();
		version = MyApplication.getVersionCode(getActivity());

		// With start 0 the query ends in genre=1&pageNo=0&pageNum=10.
		String url = StringURL.ACTIVITES_ORDER
					+ "?token=" + token
					+ "&version=" + version
					+ "&genre=" + status
					+ "&pageNo=" + start
					+ "&pageNum=" + length;

		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
				try {
					// The body is parsed and the adapter set only for status 200; the finally
					// block still ends any pull refresh.
					if (statusCode == 200) {
						JSONObject jsonObject = new JSONObject(s);
						// isNull is true for a missing key or a JSON null, in which case no items
						// are added but an adapter is still built over mListItems.
						if (!jsonObject.isNull("data")) {
							JSONArray dataJsonArray = jsonObject.getJSONArray("data");
							if(dataJsonArray != null){
								for (int i=0; i < dataJsonArray.length(); i++){
									myHuoDongEntity = new MyHuoDongEntity();
									JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
									// optString yields an empty string for a missing key, so
									// absent fields become empty strings rather than errors.
									myHuoDongEntity.setOrderCode(dataJsonObject.optString("orderCode"));
									myHuoDongEntity.setImgUrl(dataJsonObject.optString("imgUrl"));
									myHuoDongEntity.setName(dataJsonObject.optString("name"));
									myHuoDongEntity.setStartTime(dataJsonObject.optString("startTime"));
									myHuoDongEntity.setEndTime(dataJsonObject.optString("endTime"));
									myHuoDongEntity.setWeek(dataJsonObject.optString("week"));
									myHuoDongEntity.setAddress(dataJsonObject.optString("address"));
									myHuoDongEntity.setpCount(dataJsonObject.optString("pCount"));
									myHuoDongEntity.setMaxVoucher(dataJsonObject.optString("maxVoucher"));
									myHuoDongEntity.setOrderStatus(dataJsonObject.optString("orderStatus"));
									myHuoDongEntity.setActivityId(dataJsonObject.optString("activityId"));
									mListItems.add(myHuoDongEntity);
								}
							}
						}
						// A new adapter is created on each success, wrapping the shared
						// mListItems.
						huoDongAdapter = new MyHuoDongAdapter(getActivity(), mListItems);
						my_huodong_ok_list.setAdapter(huoDongAdapter);

					}
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// 还没有适配器时下拉刷新也走这里（见 GetDataTask），所以要结束刷新
					my_huodong_ok_list.onRefreshComplete();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				my_huodong_ok_list.onRefreshComplete();
			}
		});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getView is available here because onCreateView has already returned the inflated layout.
		null_activity = (LinearLayout)getView().findViewById(R.id.null_activity);
		null_activity_text = (TextView)getView().findViewById(R.id.null_activity_text);
		my_huodong_ok_list = (PullToRefreshListView) getView().findViewById(R.id.my_huodong_ok_list);

		my_huodong_ok_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Abbreviated current date and time, shown as the pull header's last-updated text.
                String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Do work to refresh the list here.
                new GetDataTask().execute();
            }
        });
		// Add an end-of-list listener
		my_huodong_ok_list.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
                // Each time the end of the list becomes visible, a new task is started; its
                // onPostExecute then fetches the next page on the UI thread.
                new LastItemTask().execute();
			}
		});
		// First fetch, made after both listeners are installed.
		loadData();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	private void lastItemData(){

		// After the first page (start 0) this becomes 1, so the request asks for the second block
		// of ten.
		start = start + 1;

		String url = StringURL.ACTIVITES_ORDER
						+ "?token=" + token
						+ "&version=" + version
						+ "&genre=" + status
						+ "&pageNo=" + start
						+ "&pageNum=" + length;

		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
				// Returns early when the fragment is detached, since the Toast needs an activity.
				if (getActivity() == null) return;

				try {
					// The page is collected separately so its size can be checked before merging.
					ArrayList<MyHuoDongEntity> mListItemsmore = new ArrayList<MyHuoDongEntity>();
					JSONObject jsonObject = new JSONObject(s);
					if (!jsonObject.isNull("data")) {
						JSONArray dataJsonArray = jsonObject.getJSONArray("data");
						if (dataJsonArray != null) {
							for (int i = 0; i < dataJsonArray.length(); i++) {
								myHuoDongEntity = new MyHuoDongEntity();
								JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
								myHuoDongEntity.setOrderCode(dataJsonObject.optString("orderCode"));
								myHuoDongEntity.setImgUrl(dataJsonObject.optString("imgUrl"));
								myHuoDongEntity.setName(dataJsonObject.optString("name"));
								myHuoDongEntity.setStartTime(dataJsonObject.optString("startTime"));
								myHuoDongEntity.setEndTime(dataJsonObject.optString("endTime"));
								myHuoDongEntity.setWeek(dataJsonObject.optString("week"));
								myHuoDongEntity.setAddress(dataJsonObject.optString("address"));
								myHuoDongEntity.setpCount(dataJsonObject.optString("pCount"));
								myHuoDongEntity.setMaxVoucher(dataJsonObject.optString("maxVoucher"));
								myHuoDongEntity.setOrderStatus(dataJsonObject.optString("orderStatus"));
								myHuoDongEntity.setActivityId(dataJsonObject.optString("activityId"));
								mListItemsmore.add(myHuoDongEntity);
							}
						}
					}
					// Items are appended only when the list already holds items and the new page
					// is non-empty; in every other case the "no more data" toast is shown.
					if (mListItems.size() > 0 && mListItemsmore.size() >0){

						mListItems.addAll(mListItemsmore);
						huoDongAdapter.notifyDataSetChanged();

					}else {
						Toast.makeText(getActivity(), "没有数据了！亲！", 1000).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				if (getActivity() == null) return;
				// 这一页没有取到：退回页码，下次滚到底时重新请求它
				start = start - 1;
				Toast.makeText(getActivity(),"网络异常",1000).show();
			}
		});
	}

	/**
	 * Fetches the page at url and replaces the whole list with it, then shows or hides the empty
	 * placeholder.
	 */
	private void pullDown(String url){

		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {

				if (statusCode == 200) {

					try {
						// A fresh list replaces the field, so the adapter must receive it through
						// setData below.
						mListItems = new ArrayList<MyHuoDongEntity>();
						JSONObject jsonObject = new JSONObject(s);
						if (!jsonObject.isNull("data")) {
							JSONArray dataJsonArray = jsonObject.getJSONArray("data");
							if (dataJsonArray != null) {
								for (int i = 0; i < dataJsonArray.length(); i++) {
									myHuoDongEntity = new MyHuoDongEntity();
									JSONObject dataJsonObject = dataJsonArray.getJSONObject(i);
									myHuoDongEntity.setOrderCode(dataJsonObject.optString("orderCode"));
									myHuoDongEntity.setImgUrl(dataJsonObject.optString("imgUrl"));
									myHuoDongEntity.setName(dataJsonObject.optString("name"));
									myHuoDongEntity.setStartTime(dataJsonObject.optString("startTime"));
									myHuoDongEntity.setEndTime(dataJsonObject.optString("endTime"));
									myHuoDongEntity.setWeek(dataJsonObject.optString("week"));
									myHuoDongEntity.setAddress(dataJsonObject.optString("address"));
									myHuoDongEntity.setpCount(dataJsonObject.optString("pCount"));
									myHuoDongEntity.setMaxVoucher(dataJsonObject.optString("maxVoucher"));
									myHuoDongEntity.setOrderStatus(dataJsonObject.optString("orderStatus"));
									myHuoDongEntity.setActivityId(dataJsonObject.optString("activityId"));
									mListItems.add(myHuoDongEntity);
								}
							}
						}

						huoDongAdapter.setData(mListItems);
						my_huodong_ok_list.setRefreshing();
						// The refresh is ended only after the new data has been given to the
						// adapter.
						my_huodong_ok_list.onRefreshComplete();
					} catch (JSONException e) {
						e.printStackTrace();
						my_huodong_ok_list.onRefreshComplete();
					} finally {
						// Runs after a JSON error too, when the list may hold only part of the
						// page; an empty list shows the "no completed activities yet" placeholder.
						if (mListItems != null && mListItems.size() != 0) {
							null_activity.setVisibility(View.GONE);
						}else {
							null_activity.setVisibility(View.VISIBLE);
							null_activity_text.setText("亲，你还没有已完成的活动");
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
				if (getActivity() == null) return;
				Toast.makeText(getActivity(),"网络异常",1000).show();
				// Ends the spinner so a failed pull does not leave the header stuck in the
				// refreshing state.
				my_huodong_ok_list.onRefreshComplete();
			}
		});

	}

	/**
	 * Delays a pull refresh by one second in the background, then does the actual reload in
	 * onPostExecute on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) { }
			// The result is unused; onPostExecute only needs the delay to have passed.
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {

			// With no adapter yet, pullDown could not call setData, so the first-load path is used
			// instead.
			if (mListItems == null || huoDongAdapter == null){
				loadData();
			}else{
				mListItems.clear();
				huoDongAdapter.removeAll();
				// Clearing first and resetting start to 0 makes the refresh request the first page
				// again.
				start = 0;
				String url = StringURL.ACTIVITES_ORDER
								+ "?token=" + token
								+ "&version=" + version
								+ "&genre=" + status
								+ "&pageNo=" + start
								+ "&pageNum=" + length;
				pullDown(url);
			}
			super.onPostExecute(result);
		}
	}

    /**
     * Does nothing in the background; it only moves the next-page load into onPostExecute on the
     * UI thread.
     */
    private class LastItemTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {

            // Falls back to a full load when the list view has not been looked up; otherwise it
            // fetches the next page.
            if (my_huodong_ok_list == null){
                loadData();
            }else{
                lastItemData();
            }
            super.onPostExecute(result);
        }
    }
}
