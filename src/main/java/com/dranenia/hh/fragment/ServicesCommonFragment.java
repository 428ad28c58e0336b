/*
 * Shows a city-service screen: a rotating ad banner above a grid of service entries, both filled
 * from one request to the services endpoint tagged SERVE_UTILITY. onCreateView reads an optional
 * ServiceEntity argument and wires the views, then calls getDatas(true). Its callback replaces
 * ServiceDatalist and ServiceSdslist and feeds them to initBannerData and refreshView. Pulling the
 * scroll view runs PullDownDataTask, which waits a second and reloads without a dialog when
 * online. The adapter reaches CallBack, which navigates for ServiceEntity payloads, and the back
 * layout finishes the host activity.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.GridviewCircleAdapter;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServiceCommonEntity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.home.AdsEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.NetUtils;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 同城服务Fragment
 */
public class ServicesCommonFragment extends Fragment implements ICallbackInterface, View.OnClickListener {
    public static final String TAG = "ServicesCommonFragment";
    /**
     * Grid entries from the reply's data.serve; getDatas clears the list before each request and
     * replaces it when a data object arrives.
     */
    protected List<ContentJson> ServiceDatalist;
    /**
     * Banner ads from the reply's data.ads; they keep their previous value when a reply has no
     * data object.
     */
    protected List<AdsEntity> ServiceSdslist;
    private ServiceEntity seInfo;
    private View view;
    private PullToRefreshScrollView pull_refresh_scrollview;
    private GridviewCircleAdapter gridviewAdapter;
    private MyGridView service_grid_view;
    private ConvenientBanner convenientBanner;
    private Context context;
    private ProgressDialog progressDialog;

    /**
     * Both lists start empty and non-null, so the clear in getDatas and the null check in
     * refreshView pass before any reply.
     */
    public ServicesCommonFragment() {
        ServiceDatalist = new ArrayList<ContentJson>();
        ServiceSdslist = new ArrayList<AdsEntity>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        view = inflater.inflate(R.layout.fragment_services_cityservices, container, false);
        // initView must create the adapter and views before initData starts the request whose
        // callback uses them.
        initArgs();
        initView();
        initData();
        return view;
    }

    /**
     * seInfo is set from the "args" bundle entry only when arguments exist, otherwise it stays
     * null.
     */
    private void initArgs() {
        if (getArguments() != null) {
            seInfo = (ServiceEntity) getArguments().getSerializable("args");
        }
    }

    private void initData() {
        getDatas(true);
    }

    private void initView() {
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);
        convenientBanner.setToMain();

        view.findViewById(R.id.receiving_back_layout).setOnClickListener(this);
        pull_refresh_scrollview = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        service_grid_view = (MyGridView) view.findViewById(R.id.service_grid_view);
        // The fragment is given to the adapter as its ICallbackInterface, so the adapter can reach
        // CallBack.
        gridviewAdapter = new GridviewCircleAdapter(context, this);

        service_grid_view.setAdapter(gridviewAdapter);

        pull_refresh_scrollview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                new PullDownDataTask().execute();
            }
        });

        pull_refresh_scrollview.getRefreshableView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.receiving_back_layout:
                // The back control closes the whole host activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * isFirst true shows a progress dialog; pull refreshes pass false and rely on the pull header.
     * A dialog left from an earlier call is dismissed first.
     */
    private void getDatas(final boolean isFirst) {
        if (view == null && context == null) {
            return;
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (isFirst && context != null) {
            progressDialog = DialogUtils.getProgressDialog(getActivity(), "获取数据中...");
        }
        if (ServiceDatalist != null) {
            ServiceDatalist.clear();
        }
        // The query tag is part of the request; the reply is parsed for both grid entries and ads.
        HttpUtil.get(StringURL.SERVICES + "?tag=SERVE_UTILITY", new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String s) {
                if (statusCode == 200) {
                    // An empty body ends the pull indicator and returns before parsing.
                    if (TextUtils.isEmpty(s)) {
                        if (pull_refresh_scrollview != null) {
                            pull_refresh_scrollview.onRefreshComplete();
                        }
                        return;
                    }
                    ServiceCommonEntity serviceEntity =
                            JsonUtil.jsonToBeanDateSerializer(s, ServiceCommonEntity.class, "yyyy mm dd");
                    // Without a data object both fields keep their references, so the grid shows
                    // the list cleared above while the banner reuses the previous ads.
                    if (serviceEntity.getData() != null) {
                        ServiceDatalist = serviceEntity.getData().getServe();
                        ServiceSdslist = serviceEntity.getData().getAds();
                    }

                    // The banner is rebuilt before the grid so both reflect the same reply.
                    initBannerData();

                    refreshView();
                    if (pull_refresh_scrollview != null) {
                        pull_refresh_scrollview.onRefreshComplete();
                    }
                }
                if (pull_refresh_scrollview != null) {
                    pull_refresh_scrollview.onRefreshComplete();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                // Failure keeps the current grid and banner; it only shows the toast, ends the
                // pull indicator and closes the dialog.
                Toast.makeText(context, R.string.dataload_error, 1000)
                        .show();
                if (pull_refresh_scrollview != null) {
                    pull_refresh_scrollview.onRefreshComplete();
                }
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    /**
     * Hides the banner only when the ad list is null, so an empty list keeps it visible. Pages
     * come from ServiceSdslist, and auto-turning restarts at 5000 ms per page.
     */
    private void initBannerData() {

        if (ServiceSdslist == null) {
            convenientBanner.setVisibility(View.GONE);
        } else {
            convenientBanner.setVisibility(View.VISIBLE);
        }
        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, ServiceSdslist, context)
                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
                .setPageTransformer(ConvenientBanner.Transformer.ZoomOutTranformer);

        if (convenientBanner != null) {
            convenientBanner.startTurning(5000);
        }
    }

    /**
     * Passes the current list to the adapter and forces a redraw; it does nothing when either is
     * null.
     */
    private void refreshView() {
        if (gridviewAdapter == null || ServiceDatalist == null) {
            return;
        }

        gridviewAdapter.setdataList(ServiceDatalist);
        gridviewAdapter.notifyDataSetChanged();
    }

    /**
     * Only ServiceEntity payloads lead to navigation; any other object is ignored.
     */
    @Override
    public void CallBack(Object entity) {
        if (entity instanceof ServiceEntity) {
            ServiceEntity baseEntity = (ServiceEntity) entity;
            AppUtil.jumpFragmentToType(getActivity(), baseEntity);
        }
    }

    /**
     * The background step only sleeps; onPostExecute, on the main thread, either ends the pull
     * indicator with a no-network toast or starts getDatas(false).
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
                if (pull_refresh_scrollview != null) {
                    pull_refresh_scrollview.onRefreshComplete();
                }
                Toast.makeText(context, R.string.tip_words_nonetwork, 1000)
                        .show();
            } else {
                // The reload passes false because the pull header already shows progress.
                if (pull_refresh_scrollview != null) {
                    if (ServiceDatalist != null) {
                        getDatas(false);
                    } else {
                        getDatas(false);
                    }
                } else {
                    if (pull_refresh_scrollview != null) {
                        pull_refresh_scrollview.onRefreshComplete();
                    }
                }

                super.onPostExecute(result);
            }
        }
    }
}
