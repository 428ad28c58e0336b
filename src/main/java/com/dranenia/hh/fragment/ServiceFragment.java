/*
 * Shows a pull-to-refresh list of service categories loaded from the services endpoint, and swaps
 * in a tip panel when no network is available at start. onActivityCreated looks up the views and
 * starts the first load through getDatas. Its response handler replaces ServiceDatalist and passes
 * it to refreshView, which attaches cached content from GlobalData before giving the list to the
 * adapter. Pulling either the list or the tip panel runs PullDownDataTask, which waits a second
 * and then reloads without a progress dialog if the network is up. A REFRESH_LIST broadcast
 * re-runs refreshView on the current list without a network call.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.ServicesAdapter;
import com.dranenia.hh.entity.ServiceDataEntity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.lib.draggridview.DragGridView;
import com.dranenia.hh.util.DensityUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.GlobalData;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.NetUtils;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment is also the gesture listener, so the fling distance ends up in currentY;
 * onBackPressed swallows only the first back press.
 */
public class ServiceFragment extends BackHandledFragment implements GestureDetector.OnGestureListener {

	/**
	 * Action string the receiver is registered for; any broadcast carrying it re-runs refreshView
	 * on the data already held.
	 */
	public static String REFRESH_LIST = "refresh_list";
	protected DragGridView mdragGridView;
	private Context context;
	private LinearLayout gridlayout;
	/**
	 * Read and replaced by the network callback, the receiver and onPostExecute, all of which run
	 * on the main thread.
	 */
	protected List<ServiceDataEntity> ServiceDatalist =
			new ArrayList<ServiceDataEntity>();
	private ViewGroup.LayoutParams layoutParams =
			new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	private View view;
	private PullToRefreshListView services_pull_listview;
	private ServicesAdapter servicesAdapter;
	private List<MyGridView> draggridviewlist = new ArrayList<MyGridView>();
	private RefreshReceiver refreshReceiver;
	private LinearLayout tip_layout_service;
	private PullToRefreshScrollView tip_scrollview;
	private GestureDetector mGestureDetector;
	/**
	 * Vertical travel in pixels of the last fling; a long press resets it to 0.
	 */
	protected int currentY = 0;
	protected DialogUtils dialogUtils = new DialogUtils();
	private ProgressDialog progressDialog;
	/**
	 * Set by the first back press; once it is true, onBackPressed stops consuming back.
	 */
	private boolean hadIntercept;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.service_activity, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mGestureDetector = new GestureDetector(this);

		// initById must run before the tip check because setShowtip uses the views it looks up;
		// initById also starts the first load.
		initById();
		initReciever();
		// When offline at start, the tip panel replaces the list, but the first request has
		// already gone out; a later successful reply hides the tip again through hidetip.
		if (!NetUtils.isNetworkAvailable(context)) {
			setShowtip();
		}

	}

	/**
	 * Shows the no-network tip in place of the list; hidetip does the reverse, so only one of the
	 * two panels is visible.
	 */
	private void setShowtip() {
		tip_layout_service.setVisibility(View.VISIBLE);
		services_pull_listview.setVisibility(View.GONE);
	}

	private void hidetip() {
		tip_layout_service.setVisibility(View.GONE);
		services_pull_listview.setVisibility(View.VISIBLE);

	}

	/**
	 * Registered on the host activity, so onDestroy has to unregister it from that same context.
	 */
	private void initReciever() {
		refreshReceiver = new RefreshReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(REFRESH_LIST);
		getActivity().registerReceiver(refreshReceiver, intentFilter);
	}

	/**
	 * Looks up the views, wires both pull-to-refresh listeners to PullDownDataTask and starts the
	 * first load with a progress dialog.
	 */
	private void initById() {
		if (view == null && context == null) return;

		gridlayout = (LinearLayout) view.findViewById(R.id.gridlayout);
		tip_layout_service = (LinearLayout) view.findViewById(R.id.tip_layout_service);

		tip_scrollview = (PullToRefreshScrollView) tip_layout_service.findViewById(R.id.tip_scrollview);
		// Pulling the tip panel retries the load, so the user can leave the offline state without
		// leaving the screen.
		tip_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(context, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new PullDownDataTask().execute();
			}
		});
		services_pull_listview = (PullToRefreshListView) view.findViewById(R.id.services_listview);

		if (context != null) {
			// The adapter starts with no data; refreshView supplies the list after each successful
			// load.
			servicesAdapter = new ServicesAdapter(context, null);
		}
		services_pull_listview.setAdapter(servicesAdapter);
		services_pull_listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				new PullDownDataTask().execute();
			}
		});
		getDatas(true);
	}

	/**
	 * isfirst true shows a blocking progress dialog, while pull refreshes pass false and rely on
	 * the pull header. Any dialog still showing from an earlier call is dismissed first, so only
	 * one is open.
	 */
	private void getDatas(final boolean isfirst) {
		if (view == null && context == null) return;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (isfirst && context != null) {
			progressDialog = DialogUtils.getProgressDialog(getActivity(), "获取数据中...");
		}
		// Cleared before the request. On success the field is replaced by the parsed list, not
		// refilled; a reply without a data array leaves it null.
		if (ServiceDatalist != null) {
			ServiceDatalist.clear();
		}
		gridlayout.removeAllViews();
		// The handler is created on the main thread, so its callbacks come back there and can
		// touch views directly.
		HttpUtil.get(StringURL.SERVICES, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String s) {
				// A non-200 success code skips parsing and only ends the indicators and closes the
				// dialog below.
				if (statusCode == 200) {
					// An empty body ends both refresh indicators, closes the dialog and returns
					// without touching the data.
					if (TextUtils.isEmpty(s)) {
						if (services_pull_listview != null) {
							services_pull_listview.onRefreshComplete();
						}
						if (tip_scrollview != null) {
							tip_scrollview.onRefreshComplete();
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						return;
					}
					ServiceEntity serviceEntity =
							JsonUtil.jsonToBeanDateSerializer(s, ServiceEntity.class, "yyyy mm dd");
					ServiceDatalist = serviceEntity.getData();
					// A parsed reply hides the offline tip and shows the list, even if the tip was
					// shown at start.
					hidetip();
					refreshView();
					if (services_pull_listview != null) {
						services_pull_listview.onRefreshComplete();
					}
					if (tip_scrollview != null) {
						tip_scrollview.onRefreshComplete();
					}
				}
				if (services_pull_listview != null) {
					services_pull_listview.onRefreshComplete();
				}
				if (tip_scrollview != null) {
					tip_scrollview.onRefreshComplete();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
				// Failure leaves whichever panel is visible unchanged; it only shows the error
				// toast, ends both indicators and closes the dialog.
				Toast.makeText(context, R.string.dataload_error, 1000)
						.show();
				if (services_pull_listview != null) {
					services_pull_listview.onRefreshComplete();
				}
				if (tip_scrollview != null) {
					tip_scrollview.onRefreshComplete();
				}
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	/**
	 * When GlobalData holds a content map, each non-null entry whose service_catalog is a key gets
	 * that content set on it in place. Entries without a match are kept unchanged and null entries
	 * are dropped. Example: entries with catalogs A and B and a map holding only A give both
	 * entries in order, with A carrying its content. With no map, ServiceDatalist goes to the
	 * adapter as it is, nulls included.
	 */
	private void refreshView() {
		List<ServiceDataEntity> templist =
				new ArrayList<ServiceDataEntity>();
		if (GlobalData.getinstance().getContentJson() != null) {
			if (ServiceDatalist != null) {
				for (int i = 0; i < ServiceDatalist.size(); i++) {
					ServiceDataEntity serviceDataEntity = ServiceDatalist.get(i);
					if (serviceDataEntity != null) {
						String name = serviceDataEntity.getService_catalog();
						if (GlobalData.getinstance().getContentJson()
								.containsKey(name)) {
							serviceDataEntity.setContent(GlobalData.getinstance().getContentJson(name));
							templist.add(serviceDataEntity);
						} else {
							templist.add(serviceDataEntity);
						}
					}
				}
			}
			if (servicesAdapter != null) {
				servicesAdapter.setDataList(templist);
			}
		} else {
			if (servicesAdapter != null) {
				servicesAdapter.setDataList(ServiceDatalist);
			}
		}
	}

	private void showDatas(List<ServiceDataEntity> seriveDateList) {
		if (gridlayout == null) return;

		if (seriveDateList != null) {
			for (final ServiceDataEntity serviceDataEntity : seriveDateList) {
				if (serviceDataEntity != null) {
					addView(serviceDataEntity);
				}
			}
		} else {
			Toast.makeText(context, R.string.dataload_error, 1000)
					.show();
		}

	}

	private void addView(ServiceDataEntity msEntity) {
	}

	/**
	 * Height is 130 dp per item converted by DensityUtil; if that gives 260 px, 3 items make 780
	 * px. The width is the app-wide MyApplication.mWidth.
	 */
	public void setGridviewHeight(int itemNum, LinearLayout linearLayout, MyGridView myGridView) {

		LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) myGridView.getLayoutParams();
		layoutParams1.height = DensityUtil.dip2px(context, 130) * itemNum;
		layoutParams1.width = MyApplication.mWidth;
		linearLayout.setLayoutParams(layoutParams1);
	}

	/**
	 * Every gesture callback returns false, so touches are left to the views; only onFling and
	 * onLongPress record anything.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		currentY = 0;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Absolute vertical travel between the fling's start and end points, e.g. from y 400 to y
		// 100 gives 300.
		currentY = (int) Math.abs(e2.getY() - e1.getY());

		return false;
	}

	/**
	 * The first call returns true and sets hadIntercept; every later call returns false. Nothing
	 * here resets the flag, so one back press per instance is swallowed.
	 */
	@Override
	public boolean onBackPressed() {
		if (hadIntercept) {
			return false;
		} else {
			hadIntercept = true;
			return true;
		}
	}

	/**
	 * Rebuilds the adapter data from the current list without a network request.
	 */
	private class RefreshReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			refreshView();
		}
	}


	/**
	 * The background step only sleeps; onPostExecute, on the main thread, either ends the
	 * indicators with a no-network toast or starts getDatas(false), whose callback ends them.
	 */
	private class PullDownDataTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Short pause so the pull-to-refresh indicator is visible before reloading
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			if (!NetUtils.isNetworkAvailable(getActivity())) {
				if (services_pull_listview != null) {
					services_pull_listview.onRefreshComplete();
				}
				if (tip_scrollview != null) {
					tip_scrollview.onRefreshComplete();
				}
				Toast.makeText(context, R.string.tip_words_nonetwork, 1000).show();
			} else {
				// The reload passes false because the pull header already shows progress and no
				// dialog is needed.
				if (services_pull_listview != null) {
					if (ServiceDatalist != null) {
						getDatas(false);
					} else {
						getDatas(false);
					}
				} else {
					if (services_pull_listview != null) {
						services_pull_listview.onRefreshComplete();
					}
					if (tip_scrollview != null) {
						tip_scrollview.onRefreshComplete();
					}
				}

				super.onPostExecute(result);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver from the same activity it was registered on in initReciever.
		super.onDestroy();
		if (refreshReceiver != null) {
			context.unregisterReceiver(refreshReceiver);
		}
	}
}
