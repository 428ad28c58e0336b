/*
 * Shows a pull-to-refresh list of service entries for the ServiceEntity passed in the fragment
 * arguments, with the entity's name as the title. onCreateView reads the arguments, builds the
 * views and starts the first load. getDatas fetches the list over HTTP, using the entity's
 * template name as the tag, then parses it and hands it to the adapter. Pulling down waits about a
 * second in a background task, then reloads on the UI thread if the network is up. Taps on list
 * items come back through CallBack and open an inner fragment.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.ServicesListAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.ServiceListEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.NetUtils;
import com.dranenia.hh.util.StringURL;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ServiceslistFragment extends BaseFragment implements
		ICallbackInterface {
	public static String TAG = ServiceslistFragment.class.getSimpleName();
	private View view;
	private Context context;
	private TextView services_title;
	private ServiceEntity seInfo;
	private PullToRefreshListView services_slistview;
	private ProgressDialog progressDialog;
	private ServicesListAdapter mServicesListAdapter;

	protected List<ContentJson> ServiceDatalist = new ArrayList<ContentJson>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_services_list, container,
				false);
		// Arguments must be read before initView, which puts seInfo's name in the title; initData
		// runs last because it needs seInfo and the list view.
		initArgs();
		initView();
		initData();
		return view;
	}

	private void initData() {
		getDatas(true);
	}

	private void initArgs() {
		// getArguments() must be non-null here, or this throws; a missing "args" entry leaves
		// seInfo null, and then getDatas never sends a request.
		seInfo = (ServiceEntity) getArguments().getSerializable("args");
	}

	private void initView() {
		view.findViewById(R.id.receiving_back_layout).setOnClickListener(this);
		services_slistview = (PullToRefreshListView) view
				.findViewById(R.id.services_slistview);
		services_title = (TextView) view.findViewById(R.id.services_title);
		if (seInfo != null) {
			services_title.setText(seInfo.name);
		}
		// The adapter starts with no data and gets this fragment as its callback, so item events
		// reach CallBack; data arrives later through refreshView.
		mServicesListAdapter = new ServicesListAdapter(this, context, null);
		services_slistview.setAdapter(mServicesListAdapter);
		services_slistview
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Stamps the pull header with the current date and time, abbreviated,
						// before the reload starts.
						String label = DateUtils.formatDateTime(getActivity(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						new PullDownDataTask().execute();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.receiving_back_layout:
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

	private class PullDownDataTask extends AsyncTask<Void, Void, String[]> {
		@Override
		protected String[] doInBackground(Void... params) {
			try {
				// The background step only delays; it returns null and the real work runs in
				// onPostExecute on the UI thread.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Without a network the refresh spinner is stopped and a toast is shown, and no
			// request is sent.
			if (!NetUtils.isNetworkAvailable(getActivity())) {
				if (services_slistview != null) {
					services_slistview.onRefreshComplete();
				}
				Toast.makeText(context, R.string.tip_words_nonetwork, 1000)
						.show();
			} else {
				if (services_slistview != null) {
					// Both branches make the same call, so any pull with a network reloads without
					// the progress dialog.
					if (ServiceDatalist != null) {
						getDatas(false);
					} else {
						getDatas(false);
					}
				} else {
					if (services_slistview != null) {
						services_slistview.onRefreshComplete();
					}
				}
				super.onPostExecute(result);
			}
		}
	}

	private void getDatas(boolean isfirst) {
		// Skips the load when there is no entity to query, or when both view and context are
		// missing.
		if (seInfo == null || (view == null && context == null)) {
			return;
		}
		// Closes any dialog still open from an earlier load so two are never shown at once.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Only the first load shows a progress dialog; pull refreshes rely on the list's own
		// spinner.
		if (isfirst && context != null) {
			progressDialog = DialogUtils.getProgressDialog(getActivity(),
					"获取数据中...");
		}
		if (ServiceDatalist != null) {
			// The old entries are cleared before the request is sent, and the field is replaced
			// with the parsed list on success.
			ServiceDatalist.clear();
		}
		HttpUtil.get(StringURL.SERVICES + "?tag=" + seInfo.getTmplename(),
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int code, Header[] headers,
							String responseString) {
						// A status other than 200 skips parsing but still falls through to stop
						// the refresh and close the dialog below.
						if (code == 200) {
							// An empty body ends the refresh, closes the dialog and leaves the list as
							// it is.
							if (TextUtils.isEmpty(responseString)) {
								if (services_slistview != null) {
									services_slistview.onRefreshComplete();
								}
								if (progressDialog != null && progressDialog.isShowing()) {
									progressDialog.dismiss();
								}
								return;
							}
							ServiceListEntity serviceEntity = JsonUtil
									.jsonToBeanDateSerializer(responseString,
											ServiceListEntity.class,
											"yyyy mm dd");
							// The parsed list replaces the field, and refreshView passes that new
							// list to the adapter.
							ServiceDatalist = serviceEntity.getData();
							refreshView();
							if (services_slistview != null) {
								services_slistview.onRefreshComplete();
							}
						}
						if (services_slistview != null) {
							services_slistview.onRefreshComplete();
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, String responseString,
							Throwable throwable) {
						// Any failure shows an error toast and ends both the refresh and the
						// dialog, so the UI is never left waiting.
						Toast.makeText(context, R.string.dataload_error, 1000)
								.show();
						if (services_slistview != null) {
							services_slistview.onRefreshComplete();
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
					}
				});
	}

	private void refreshView() {
		if (mServicesListAdapter != null) {
			mServicesListAdapter.setDataList(ServiceDatalist);
		}
	}

	@Override
	public void CallBack(Object entity) {
		// Only ServiceEntity objects open a new fragment; any other callback object is ignored.
		if (entity instanceof ServiceEntity) {
			ServiceEntity baseEntity = (ServiceEntity) entity;
			jumpinnerFragment(getActivity(), baseEntity);
		}
	}
}
