/*
 * Drives the home screen: once the host activity exists it binds the views, then requests a home
 * summary (config, banner ads, user counters, promotions). After that summary parses, it loads the
 * first page of activities into a list. A pull-down resets paging and reruns the summary load, so
 * the activities page reloads behind it. A pull-up requests a later page through the shared start
 * counter. Tile clicks check the stored token and open either login or the matching screen.
 * Scanned codes come back through onActivityResult, which opens a top-up page or posts to an
 * activity URL on the API host. The banner turns only while the fragment is resumed.
 */
package com.dranenia.hh.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.CBViewHolderCreator;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.LoginNewActivity;
import com.dranenia.hh.activity.MainActivity;
import com.dranenia.hh.activity.QianDaoActivity;
import com.dranenia.hh.activity.TongZhiActivity;
import com.dranenia.hh.activity.WebViewActivity;
import com.dranenia.hh.adapter.EntranceAdapter;
import com.dranenia.hh.adapter.HomeHuoDongAdapter;
import com.dranenia.hh.base.BaseEntity;
import com.dranenia.hh.entity.EntranceEntity;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.entity.WebEntity;
import com.dranenia.hh.entity.home.AdsEntity;
import com.dranenia.hh.entity.home.ConfigEntity;
import com.dranenia.hh.entity.home.HomeDataEntity;
import com.dranenia.hh.entity.home.HomeEntity;
import com.dranenia.hh.entity.home.PromotionsEntity;
import com.dranenia.hh.entity.home.UserEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.GlobalData;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.NetUtils;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;
import com.dranenia.hh.view.HomeListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页UI
 *
 */
public class HomeFragment extends BackHandledFragment implements
        View.OnClickListener {

    public static String TAG = "homeFragement";
    /**
     * Request code passed to startActivityForResult when the scanner is launched and compared in
     * onActivityResult, so both places must read this same field.
     */
    public static int REQUESTCODE_CAPTURE = 1;
    private TextView home_community;
    private TextView home_city;
    private ImageView home_tongzhi;
    private LinearLayout home_youhui_layout;
    private LinearLayout home_chongzhi_layout;
    private LinearLayout home_jifen_layout;
    private LinearLayout home_hongbao_layout;
    private LinearLayout home_zhoubian_layout;
    private LinearLayout home_qiandao_layout;
    private ImageView home_share_iv;
    /**
     * Becomes true on the first back press and nothing in this class clears it; see onBackPressed.
     */
    private boolean hadIntercept;
    /**
     * Root view inflated in onCreateView; initFindById, initBannerData, initActivitysData and
     * initExtensionData find their children through it, so none of them may run before
     * onCreateView has returned.
     */
    private View view;
    /**
     * Captured from getActivity() in onActivityCreated; the network callbacks use it for toasts
     * and connectivity checks.
     */
    private Activity activity;
    /**
     * 签到次数
     */
    private TextView home_qiandao_tv;
    /**
     * 红包
     */
    private TextView home_hongbao_tv;
    /**
     * 积分
     */
    private TextView home_jifen_tv;
    /**
     * 添加小区
     */
    private LinearLayout home_add_xiaoqu;
    /**
     * 扫一扫
     */
    private LinearLayout home_saoma;

    /**
     * Rebuilt by every successful first-page load; pullUpData feeds it later pages and
     * PullDownDataTask empties it before a reload.
     */
    private HomeHuoDongAdapter huoDongAdapter;
    // 没有网络显示标示
    private LinearLayout tip_layout_home;
    // 有网络
    private LinearLayout datas_layout_home;
    /**
     * Pull-to-refresh container around the page; the network paths call onRefreshComplete on it so
     * the refresh indicator stops.
     */
    private PullToRefreshScrollView homeScrollView;
    /**
     * Same object as activity, kept as a Context for preference and navigation helpers.
     */
    private Context context;
    /**
     * Stays null until the first activities page succeeds, because it is only looked up there;
     * both refresh tasks use this null check to tell whether paging has started.
     */
    private HomeListView home_list;

    /**
     * Page index sent as the start query value. Pull-down sets it back to 0, pull-up adds 1 before
     * its request, and a parsed page replaces it with the server's start. Example: at 0 a pull-up
     * asks for start=1; a reply with start 1 keeps it at 1; a failed request brings it back to 0.
     */
    private int start = 0;
    /**
     * Page size sent as the length query value; nothing here changes it.
     */
    private int length = 10;

    /**
     * Dialog shown while a scanned activity URL is posted; any earlier one that is still showing
     * is dismissed before a new one replaces it.
     */
    private ProgressDialog progressDialog;
    /**
     * Privilege code from the summary config; stays null until a summary with config arrives, and
     * the discount tile parses it as an int.
     */
    private String youhui_code;
    /**
     * Re-read from preferences in onActivityCreated, onResume and at the start of every click; a
     * null or empty value is treated as logged out.
     */
    private String token;
    private HomeListView home_entrance_list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.home, container, false);

        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getActivity() is non-null here, so both fields are set before any request or click can
        // use them.
        context = getActivity();
        activity = getActivity();

        token = MyPreference.getInstance(getActivity()).getToken();

        // initFindById must come first: the summary callback writes into text views that only
        // exist once they are bound.
        initFindById();
        initData();

    }

    /**
     * 轮播图提前加载
     */
    private void initData() {
        // Local copy read fresh from preferences; it shadows the field and does not update it.
        String token = MyPreference.getInstance(context).getToken();

        // The summary request carries the token and the stored longitude and latitude as query
        // values.
        String url = StringURL.GET_HOME + "?token=" + token + "&lon="
                + MyPreference.getInstance(context).getLongitude() + "&lat="
                + MyPreference.getInstance(context).getLatitude();
        HttpUtil.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                // Only status 200 is handled; any other success status leaves the screen as it
                // was.
                if (statusCode == 200) {
                    try {

                        // Any parse error or a null result ends up in the generic catch below,
                        // which only prints the trace, so none of the views change.
                        HomeEntity homeEntity = JsonUtil.jsonToBeanDateSerializer(responseString, HomeEntity.class, "yyyy mm dd");
                        HomeDataEntity mHomeDataEntity = homeEntity.getData();

                        // Every section of the summary is optional; a missing section leaves its
                        // views with whatever they showed before.
                        if (mHomeDataEntity != null) {
                            ConfigEntity lConfigEntity = mHomeDataEntity.getConfig();
                            ArrayList<AdsEntity> lAdsEntityList = mHomeDataEntity.getAds();
                            UserEntity lUserEntity = mHomeDataEntity.getUser();

                            if (lConfigEntity != null) {
                                // Appending "" turns the value into a String, so the CharSequence
                                // form of setText is called rather than the form that takes a
                                // resource id.
                                home_qiandao_tv.setText(lConfigEntity.getVoucherNum() + "");
                                youhui_code = lConfigEntity.getPrivilegeCode();
                            }

                            if (lAdsEntityList != null) {
                                // The field is replaced before initBannerData runs, because that
                                // method reads its pages from networkImages.
                                networkImages = lAdsEntityList;
                                initBannerData();
                            }

                            if (lUserEntity != null) {
                                home_jifen_tv.setText(lUserEntity.getIntegral() + "");
                                home_hongbao_tv.setText(lUserEntity.getVoucher() + "");
                            }

                            ArrayList<PromotionsEntity> promotionsEntities = homeEntity.getData().getPromotions();
                            if (promotionsEntities != null) {
                                initExtensionData(promotionsEntities);
                            }
                            // The activities page is requested only after a summary with data has
                            // parsed, so a failed or empty summary also leaves the activities list
                            // unloaded.
                            initActivitysData();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            }

            // A failed summary request only stops the refresh indicator; no toast or no-network
            // tip is shown on this path.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {

                if (homeScrollView != null) {
                    homeScrollView.onRefreshComplete();
                }

            }
        });
    }

    /**
     * Banner pages, assigned only from the summary's ads list.
     */
    private ArrayList<AdsEntity> networkImages;

    /**
     * Bound in initBannerData; null until a summary with ads has arrived, which is why onResume
     * and onPause check it.
     */
    private ConvenientBanner convenientBanner;//顶部广告栏控件
    private ViewGroup.LayoutParams layoutparams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private ViewGroup.LayoutParams rootparams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
    ArrayList<ArrayList<EntranceEntity>> arrayLists;
    private EntranceAdapter myEntranceAdapter;

    /**
     * Looks the banner up again on every call, then gives it a holder creator, the ads list, the
     * two indicator drawables (normal, then focused) and a zoom-out page transformer. Auto-turning
     * then starts. Every successful summary, including after a pull-down, resets the banner's
     * pages this way.
     */
    private void initBannerData() {
        convenientBanner = (ConvenientBanner) view.findViewById(R.id.convenientBanner);

        convenientBanner.setPages(new CBViewHolderCreator<NetworkImageHolderView>() {
                    @Override
                    public NetworkImageHolderView createHolder() {
                        return new NetworkImageHolderView();
                    }
                }, networkImages, context).setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused}).setPageTransformer(ConvenientBanner.Transformer.ZoomOutTranformer);//设置指示器和翻页效果
        if (convenientBanner != null) {
            // Turns one page every 5000 ms, the same interval onResume uses when it restarts the
            // banner.
            convenientBanner.startTurning(5000);
        }

    }

    /**
     * Refreshes what may have changed while the screen was hidden: community name, voucher count,
     * token, analytics page, banner turning and city.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The community label falls back to "选择小区" when there is no user object, or when its
        // community is null or empty; the try keeps a failure here from stopping the rest of
        // onResume.
        try {
            if (MyApplication.uEntity != null) {
                String commmunity = MyApplication.uEntity.getMyCommunity();
                if (commmunity == null) {
                    home_community.setText("选择小区");
                } else {
                    if (commmunity.equals("")) {
                        home_community.setText("选择小区");
                    } else {
                        home_community.setText(commmunity);
                    }
                }

            } else {
                home_community.setText("选择小区");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Replaces the voucher count from the summary with the cached user value on every resume,
        // or with "0" when no user is cached.
        if (MyApplication.uEntity != null) {
            String voucher = MyApplication.uEntity.getVoucher();
            home_hongbao_tv.setText(voucher + "");

        } else {
            home_hongbao_tv.setText("0");
        }
        token = MyPreference.getInstance(getActivity()).getToken();
        // Paired with onPageEnd in onPause; both calls must use the same page name.
        MobclickAgent.onPageStart("MainScreen");
        // Null on the first resume, before any summary has set up the banner, so turning starts
        // only once the banner exists.
        if (convenientBanner != null) {
            convenientBanner.startTurning(5000);
        }
        String city = MyPreference.getInstance(getActivity()).getCity();
        home_city.setText(city);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
        if (convenientBanner != null) {

            // Stops the timer so the banner does not keep paging while the fragment is paused;
            // onResume starts it again.
            convenientBanner.stopTurning();
        }

    }

    /**
     * Backing list for the first page; replaced with a new list on each first-page success and
     * cleared by a pull-down.
     */
    private ArrayList<HomeActivitysEntity> homeActivitysEntities = new ArrayList<HomeActivitysEntity>();

    /**
     * 首页活动加载
     */
    private void initActivitysData() {
        // Uses the current start field: 0 at the first load, and set back to 0 by a pull-down once
        // the list exists.
        String url = StringURL.URL + StringURL.home_fenye + "?start=" + start
                + "&length=" + length;
        HttpUtil.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (statusCode == 200) {
                    // A fresh list for every first page, so earlier rows are never carried into
                    // the new adapter.
                    homeActivitysEntities = new ArrayList<HomeActivitysEntity>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        int start = jsonObject.optInt("start");
                        // getString throws JSONException when "length" is missing, which skips the
                        // list setup and goes to the catch below.
                        String length = jsonObject.getString("length");

                        // isNull is true both for a missing key and for an explicit JSON null;
                        // either way the adapter is built over an empty list.
                        if (!jsonObject.isNull("data")) {
                            JSONArray dataArray = jsonObject
                                    .getJSONArray("data");
                            /**
                             * 对每条数据进行初始化
                             */
                            if (dataArray != null) {
                                // Each element is copied field by field. opt* calls return 0 or ""
                                // for absent keys, so an item with missing fields is still added.
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray
                                            .getJSONObject(i);
                                    HomeActivitysEntity homeActivitysEntity = new HomeActivitysEntity();
                                    // 活动id
                                    homeActivitysEntity.setActivityId(dataObject
                                            .optInt("activityId"));
                                    // 时间
                                    homeActivitysEntity.setTime(dataObject
                                            .optString("time"));
                                    // 预览图
                                    homeActivitysEntity.setPreviewImage(dataObject
                                            .optString("previewImage"));
                                    // 活动详情
                                    homeActivitysEntity.setDetails(dataObject
                                            .optString("details"));
                                    // 活动状态
                                    homeActivitysEntity.setStatus(dataObject
                                            .optInt("status"));
                                    // 活动图片
                                    homeActivitysEntity.setImageUrl(dataObject
                                            .optString("imageUrl"));
                                    // 活动地址
                                    homeActivitysEntity.setAddress(dataObject
                                            .optString("address"));
                                    homeActivitysEntity.setRuleDes(dataObject
                                            .optString("ruleDes"));
                                    // 活动名称
                                    homeActivitysEntity.setName(dataObject
                                            .optString("name"));
                                    homeActivitysEntity.setHasRefund(dataObject
                                            .optInt("hasRefund"));
                                    homeActivitysEntity.setCoinNum((dataObject
                                            .optInt("coinNum")));
                                    homeActivitysEntity.setpCount((dataObject
                                            .optInt("pCount")));
                                    // 报名状态
                                    homeActivitysEntity.setNeedSignup((dataObject
                                            .optInt("needSignup")));

                                    homeActivitysEntity.setCrossLink((dataObject
                                            .optString("crossLink")));
                                    // 活动类型
                                    homeActivitysEntity.setActType((dataObject
                                            .optString("actType")));
                                    homeActivitysEntities
                                            .add(homeActivitysEntity);
                                }
                            }
                        }

                        // Looked up here rather than in initFindById, which is what keeps
                        // home_list null until a page has loaded.
                        home_list = (HomeListView) view
                                .findViewById(R.id.home_list);
                        // Each first page gets a new adapter instance; later pull-ups and
                        // pull-downs work on the instance set here.
                        huoDongAdapter = new HomeHuoDongAdapter(getActivity(),
                                homeActivitysEntities);
                        home_list.setAdapter(huoDongAdapter);
                        // Ends the refresh indicator after a successful load, so a pull-down that
                        // reloaded the summary and then this page finishes here.
                        if (homeScrollView != null) {
                            homeScrollView.onRefreshComplete();
                        }

                    } catch (JSONException e) {
                        // A malformed page also stops the indicator; the list keeps its previous
                        // adapter.
                        if (homeScrollView != null) {
                            homeScrollView.onRefreshComplete();
                        }
                        e.printStackTrace();

                    }
                } else {
                    // A success callback with a status other than 200 also stops the indicator.
                    if (homeScrollView != null) {
                        homeScrollView.onRefreshComplete();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // Shows the load-error toast every time, and switches to the no-network layout
                // only when the device reports no network.
                ToastUtil.Toast(activity, R.string.dataload_error, false);
                if (!NetUtils.isNetworkAvailable(activity)) {
                    setShowtip();
                }
                if (homeScrollView != null) {
                    homeScrollView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Binds the promotions to the entrance list; if the root view is gone nothing happens.
     */
    private void initExtensionData(ArrayList<PromotionsEntity> promotionsEntities) {
        if (view != null) {
            // Looked up on each call, so every summary load builds a new adapter.
            home_entrance_list = (HomeListView) view.findViewById(R.id.home_entrance_list);
            myEntranceAdapter = new EntranceAdapter(getActivity(), promotionsEntities);
            home_entrance_list.setAdapter(myEntranceAdapter);

        }

    }

    /**
     * 隐藏没有数据时的布局 显示数据布局
     */
    private void setHidetip() {

        // The two layouts are always switched together, so exactly one of them is visible after
        // either method.
        tip_layout_home.setVisibility(View.GONE);
        datas_layout_home.setVisibility(View.VISIBLE);
    }

    /**
     * 显示没有数据时的布局 隐藏数据布局
     */
    private void setShowtip() {

        // Leaves only the no-network tip visible, hiding the page content.
        tip_layout_home.setVisibility(View.VISIBLE);
        datas_layout_home.setVisibility(View.GONE);
    }

    /**
     * 通过ID找到object
     */
    private void initFindById() {

        // The first lookups go through the view field and the later ones through getView(); both
        // give the same root here, because getView returns what onCreateView returned.
        home_community = (TextView) view.findViewById(R.id.home_community);
        home_tongzhi = (ImageView) view.findViewById(R.id.home_tongzhi);
        // Every clickable part registers this fragment as its listener; onClick tells them apart
        // by view id.
        home_tongzhi.setOnClickListener(this);
        home_youhui_layout = (LinearLayout) view
                .findViewById(R.id.home_youhui_layout);
        home_youhui_layout.setOnClickListener(this);
        home_chongzhi_layout = (LinearLayout) view
                .findViewById(R.id.home_chongzhi_layout);
        home_chongzhi_layout.setOnClickListener(this);
        home_jifen_layout = (LinearLayout) view
                .findViewById(R.id.home_jifen_layout);
        home_jifen_layout.setOnClickListener(this);
        home_hongbao_layout = (LinearLayout) view
                .findViewById(R.id.home_hongbao_layout);
        home_hongbao_layout.setOnClickListener(this);
        home_zhoubian_layout = (LinearLayout) view
                .findViewById(R.id.home_zhoubian_layout);
        home_zhoubian_layout.setOnClickListener(this);
        // The three counters are display-only; initData and onResume write to them.
        home_qiandao_tv = (TextView) view.findViewById(R.id.home_qiandao_tv);
        home_hongbao_tv = (TextView) view.findViewById(R.id.home_hongbao_tv);
        home_jifen_tv = (TextView) view.findViewById(R.id.home_jifen_tv);

        home_add_xiaoqu = (LinearLayout) getView().findViewById(
                R.id.home_add_xiaoqu);
        home_add_xiaoqu.setOnClickListener(this);

        home_city = (TextView) getView().findViewById(R.id.home_city);
        home_city.setOnClickListener(this);

        tip_layout_home = (LinearLayout) getView().findViewById(
                R.id.tip_layout_home);
        datas_layout_home = (LinearLayout) getView().findViewById(
                R.id.datas_layout_home);
        home_saoma = (LinearLayout) getView().findViewById(
                R.id.home_saoma_layout);
        home_share_iv = (ImageView) getView().findViewById(R.id.home_share_iv);
        home_share_iv.setOnClickListener(this);
        home_saoma.setOnClickListener(this);
        home_qiandao_layout = (LinearLayout) getView().findViewById(
                R.id.home_qiandao_layout);
        home_qiandao_layout.setOnClickListener(this);
        /**
         * 下拉刷新、上拉加载
         */
        homeScrollView = (PullToRefreshScrollView) getView().findViewById(
                R.id.pull_refresh_scrollview);
        // OnRefreshListener2 reports pull-down and pull-up separately; each starts a task that
        // waits a second in the background and then does the real work on the main thread.
        homeScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        new PullDownDataTask().execute();

                    }

                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        new PullUpDataTask().execute();
                    }
                });
        homeScrollView.getRefreshableView();

    }

    /**
     * Waits one second in doInBackground and returns null; onPostExecute then runs on the main
     * thread and ignores the result.
     */
    private class PullDownDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {

            // 模拟一个下拉刷新的过程
            try {
                // An interrupt is swallowed and the task goes on to onPostExecute at once.
                Thread.sleep(1000);// 模拟数据请求的过程
            } catch (InterruptedException e) {
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (homeScrollView != null) {
                // A non-null list means paging has started, so the old rows are cleared, the
                // adapter is emptied and start goes back to 0. initData then reloads the summary,
                // which in turn requests the first page.
                if (home_list != null) {
                    homeActivitysEntities.clear();
                    // huoDongAdapter is set right after home_list in the same success branch, so
                    // it is non-null whenever this branch runs.
                    huoDongAdapter.removeAll();
                    start = 0;
                    initData();

                } else {
                    // With no page loaded yet, no paging state exists to reset, so the summary is
                    // simply requested again.
                    initData();
                }
            }

            super.onPostExecute(result);
        }
    }

    /**
     * 分页获取数据
     */
    private void pullUpData() {

        // The counter is raised before the request. The failure handler lowers it again, and a
        // parsed reply overwrites it with the server's start.
        start = start + 1;
        String url = StringURL.URL + StringURL.home_fenye + "?start=" + start
                + "&length=" + length;
        HttpUtil.get(url, new TextHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                if (statusCode == 200) {
                    // Local list holding only this page's items; it shadows the field. What
                    // setData does with them is decided by the adapter.
                    ArrayList<HomeActivitysEntity> homeActivitysEntities = new ArrayList<HomeActivitysEntity>();
                    try {
                        JSONObject jsonObject = new JSONObject(responseString);
                        // When the reply has no "start", optInt gives 0, so the next pull-up would
                        // ask for start=1 again.
                        start = jsonObject.optInt("start");
                        // A missing "length" throws and goes to the catch, which skips the adapter
                        // update.
                        String length = jsonObject.getString("length");

                        if (!jsonObject.isNull("data")) {
                            JSONArray dataArray = jsonObject
                                    .getJSONArray("data");
                            /**
                             * 对每条数据进行初始化
                             */
                            if (dataArray != null) {
                                for (int i = 0; i < dataArray.length(); i++) {
                                    JSONObject dataObject = dataArray
                                            .getJSONObject(i);
                                    HomeActivitysEntity homeActivitysEntity = new HomeActivitysEntity();
                                    // 活动id
                                    homeActivitysEntity.setActivityId(dataObject
                                            .optInt("activityId"));
                                    // 时间
                                    homeActivitysEntity.setTime(dataObject
                                            .optString("time"));
                                    // 预览图
                                    homeActivitysEntity.setPreviewImage(dataObject
                                            .optString("previewImage"));
                                    // 活动详情
                                    homeActivitysEntity.setDetails(dataObject
                                            .optString("details"));
                                    // 活动状态
                                    homeActivitysEntity.setStatus(dataObject
                                            .optInt("status"));
                                    // 活动图片
                                    homeActivitysEntity.setImageUrl(dataObject
                                            .optString("imageUrl"));
                                    // 活动地址
                                    homeActivitysEntity.setAddress(dataObject
                                            .optString("address"));
                                    homeActivitysEntity.setRuleDes(dataObject
                                            .optString("ruleDes"));
                                    // 活动名称
                                    homeActivitysEntity.setName(dataObject
                                            .optString("name"));
                                    homeActivitysEntity.setHasRefund(dataObject
                                            .optInt("hasRefund"));
                                    homeActivitysEntity.setCoinNum((dataObject
                                            .optInt("coinNum")));
                                    homeActivitysEntity.setpCount((dataObject
                                            .optInt("pCount")));
                                    // 跳转连接
                                    homeActivitysEntity.setCrossLink((dataObject
                                            .optString("crossLink")));
                                    // 活动类型
                                    homeActivitysEntity.setActType((dataObject
                                            .optString("actType")));
                                    homeActivitysEntity.setNeedSignup((dataObject
                                            .optInt("needSignup")));
                                    homeActivitysEntities
                                            .add(homeActivitysEntity);
                                }
                            }
                        }
                        // 刷新数据
                        huoDongAdapter.setData(homeActivitysEntities);
                        // notifyDataSetChanged makes the list view redraw from the adapter's new
                        // data.
                        huoDongAdapter.notifyDataSetChanged();

                        // Ends the pull-up indicator once the new rows are in place.
                        homeScrollView.onRefreshComplete();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString,
                                  Throwable throwable) {
                // The error toast is shown for any failed page request, whatever its status code.
                ToastUtil.Toast(activity, R.string.dataload_error, false);
                // 这一页没有取到：退回页码，下次上拉重新请求它；并结束上拉加载
                start = start - 1;
                // The null check guards against the fragment's views being gone when the callback
                // arrives.
                if (homeScrollView != null) {
                    homeScrollView.onRefreshComplete();
                }
            }
        });

    }

    /**
     * Same one-second delay as the pull-down task. Afterwards it loads the next page if a first
     * page exists; otherwise there is nothing to extend, so it only shows the offline tip when
     * needed and ends the indicator.
     */
    private class PullUpDataTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(1000);// 模拟数据请求的过程
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            if (homeScrollView != null) {
                if (home_list != null) {
                    pullUpData();
                } else {
                    // Without a first page, an offline device gets the no-network layout instead
                    // of an empty list.
                    if (!NetUtils.isNetworkAvailable(activity)) {
                        setShowtip();
                    }
                    if (homeScrollView != null) {
                        homeScrollView.onRefreshComplete();
                    }

                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * The first call sets hadIntercept and returns true. Every later call returns false, since
     * nothing in this class resets the flag.
     */
    @Override
    public boolean onBackPressed() {
        if (hadIntercept) {
            return false;
        } else {
            hadIntercept = true;
        }
        return true;
    }

    @Override
    public void onClick(View v) {

        // Read on every click, so a login finished elsewhere counts at the next tap without a
        // restart.
        token = MyPreference.getInstance(getActivity()).getToken();

        switch (v.getId()) {
            case R.id.home_add_xiaoqu:
                // A null or empty token opens the login screen with a prompt; the login-gated
                // tiles below all repeat this check.
                if (token == null || token.equals("")) {

                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                } else {

                    // jumpFragmentToType picks its destination from the entity type set on the
                    // line before.
                    BaseEntity beInfo1 = new BaseEntity();
                    beInfo1.setEntityType(AppUtil.XIAOQU_MY);
                    AppUtil.jumpFragmentToType(context, beInfo1);
                }
                break;
            case R.id.home_tongzhi:
                if (token == null || token.equals("")) {

                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                } else {

                    Intent intent = new Intent(getActivity(),
                            TongZhiActivity.class);
                    startActivity(intent);
                }

                break;
            case R.id.home_saoma_layout:
                if (token == null || token.equals("")) {

                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                } else {

                    // Opens the scanner through an implicit intent with this action; its answer
                    // returns to onActivityResult under REQUESTCODE_CAPTURE.
                    Intent intent = new Intent(
                            "com.zxing.activity.CAPTUREACTIVITY");
                    startActivityForResult(intent, REQUESTCODE_CAPTURE);
                }
                break;
            case R.id.home_share_iv:// 分享
                if (token == null || token.equals("")) {

                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                } else {
                    // The share page opens in WebViewActivity, which receives a WebEntity under
                    // the "args" extra; the page URL carries StringURL.URL as its apiHost value.
                    Intent intent = new Intent(getActivity(),
                            WebViewActivity.class);
                    WebEntity webEntity = new WebEntity(
                            "分享",
                            "http://www.home-app.example/share/index.html?apiHost="
                                    + StringURL.URL);
                    intent.putExtra("args", webEntity);
                    startActivity(intent);

                }

                break;
            // The discount tile needs no login.
            case R.id.home_youhui_layout:
                try {
                    // If the code is non-numeric, parseInt throws NumberFormatException; the catch
                    // still calls checkButton, so the tile always switches the main tab. Example:
                    // "12" stores 12 and then switches; null skips the store and switches.
                    if (youhui_code != null) {
                        GlobalData.getinstance().setMiddleDiscount(
                                Integer.parseInt(youhui_code));
                    }
                    MainActivity.checkButton();
                } catch (Exception e) {
                    e.printStackTrace();
                    MainActivity.checkButton();
                }
                break;
            // Top-up opens without a login check.
            case R.id.home_chongzhi_layout:

                ServiceEntity chongzhi = new ServiceEntity();
                chongzhi.setEntityType(AppUtil.CITYSERVICE_TYPE);// 充值 3
                AppUtil.jumpFragmentToType(context, chongzhi);

                break;
            case R.id.home_jifen_layout:
                if (token == null || token.equals("")) {

                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                } else {

                    ServiceEntity youxi = new ServiceEntity();
                    youxi.setEntityType(AppUtil.USER_YOUXI);// 游戏 12
                    AppUtil.jumpFragmentToType(context, youxi);

                }
                break;
            case R.id.home_hongbao_layout:
                if (token == null || token.equals("")) {

                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                } else {

                    ServiceEntity hongbao = new ServiceEntity();
                    hongbao.setEntityType(AppUtil.USER_JIFEN);// 红包
                    // Stored in a static field of MyApplication before the jump, so the value is
                    // already set when jumpFragmentToType runs.
                    MyApplication.balanceType = "VOUCHER";
                    AppUtil.jumpFragmentToType(context, hongbao);

                }
                break;
            case R.id.home_zhoubian_layout:
                // The nearby tile shows only a notice.
                ToastUtil.ToastShort(context, "暂未开通！");
                break;
            case R.id.home_qiandao_layout:
                // Here the login prompt is shown before the login screen starts; the result is the
                // same as on the other tiles.
                if (token == null || token.equals("")) {
                    Toast.makeText(getActivity(), "快去登录领红包！", 1000).show();
                    Intent intent = new Intent(getActivity(),
                            LoginNewActivity.class);
                    startActivity(intent);

                } else {
                    // Removing the listener stops repeat taps while the request runs. It is put
                    // back at the start of the 200 branch and in onFailure.
                    home_qiandao_layout.setOnClickListener(null);
                    String url = StringURL.URL + StringURL.home_qiandao
                            + "?token=" + token;
                    HttpUtil.get(url, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {

                            if (statusCode == 200) {

                                try {
                                    // The listener is restored before parsing, so a malformed
                                    // reply does not leave the tile unclickable.
                                    home_qiandao_layout.setOnClickListener(HomeFragment.this);
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    JSONArray data = jsonObject
                                            .optJSONArray("data");
                                    // A "data" array counts as a successful check-in, and the
                                    // whole raw reply is passed to QianDaoActivity under
                                    // "home_qiandao". Otherwise the server's restMessage.message
                                    // is shown.
                                    if (data != null) {
                                        Intent intent = new Intent(activity,
                                                QianDaoActivity.class);
                                        intent.putExtra("home_qiandao", responseString);
                                        startActivity(intent);
                                    } else {
                                        ToastUtil
                                                .ToastShort(
                                                        context,
                                                        jsonObject
                                                                .optJSONObject(
                                                                        "restMessage")
                                                                .optString(
                                                                        "message"));
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            // Restores the tile and reports the failed check-in.
                            home_qiandao_layout.setOnClickListener(HomeFragment.this);
                            Toast.makeText(getActivity(), "签到失败！", 1000).show();
                        }
                    });
                }

                break;

            default:
                break;
        }

    }

    /**
     * Handles only results from the scanner request code, and within those only result code 0 that
     * comes with an intent.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_CAPTURE) {

            if (resultCode == 0) {

                if (data != null) {

                    // The scanned text is read from the "result" extra and then matched against
                    // two patterns in turn.
                    String url = data.getStringExtra("result");
                    // The first pattern is the top-up gateway page; it opens the payment page only
                    // when a login exists.
                    if (url.contains("http://www.home-app.example/prepadcard/gateway.html")) {
                        // getLoginType must be true and a cached user must exist, since the page
                        // URL includes the user's cash balance.
                        boolean flags = MyPreference.getInstance(getActivity())
                                .getLoginType();
                        // 没有用户数据（登录未完成）时与未登录一样，不打开充值页面
                        if (flags && MyApplication.uEntity != null) {
                            // The payment page gets the token, the API host and the cached cash
                            // value as query values.
                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                            // 用 https 打开充值页面，token 不以明文传输
                            WebEntity we = new WebEntity("充值",
                                    "https://www.home-app.example/pay.html?token="
                                            + MyPreference.getInstance(
                                            getActivity())
                                            .getToken()+"&apiHost="+StringURL.URL+"&cash="+MyApplication.uEntity.getCash());
                            // Passed under the same "args" key that the share tile uses, here
                            // through a Bundle.
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("args", we);
                            intent.putExtras(bundle);
                            getActivity().startActivity(intent);
                        } else {
                            // Any scanned gateway code without a completed login only shows this
                            // notice.
                            ToastUtil.ToastShort(getActivity(), "您还没有登录");
                        }
                    } else if (url.contains("activities/") && isApiHostUrl(url)) {

                        // Second pattern: an "activities/" URL whose host matches the API host,
                        // checked by isApiHostUrl. Any still-showing dialog is dismissed first so
                        // two never overlap.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        progressDialog = DialogUtils.getProgressDialog(
                                getActivity(), "正在提交");
                        // The form carries the stored token and the app version code.
                        RequestParams rp = new RequestParams();
                        rp.put("token", MyPreference.getInstance(getActivity())
                                .getToken());
                        rp.put("version", MyApplication.getVersionCode(getActivity()));
                        // Posts to the scanned URL itself; the host check above restricts it to
                        // the API host.
                        HttpUtil.postForm(url, rp, new TextHttpResponseHandler() {

                            @Override
                            public void onSuccess(int statusCode, Header[] headers,
                                                  String responseString) {

                                if (statusCode == 200) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        // retcode 0 is reported as a successful scan. A missing
                                        // retcode also reads as 0 through optInt, so it counts as
                                        // success too.
                                        int retCode = jsonObject.optInt("retcode");
                                        if (retCode == 0) {
                                            Toast.makeText(getActivity(), "扫码成功", 1000)
                                                    .show();
                                        } else {
                                            // A non-zero code shows errMsg only when it is
                                            // non-empty; otherwise the failure passes silently.
                                            if (!jsonObject.optString("errMsg")
                                                    .equals("")) {
                                                ToastUtil.ToastShort(getActivity(),
                                                        jsonObject.optString("errMsg"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // The finally block dismisses the dialog whether parsing
                                        // succeeded or threw.
                                        if (progressDialog.isShowing()) {
                                            progressDialog.dismiss();
                                        }
                                    }
                                }

                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers,
                                                  String responseString, Throwable throwable) {
                                // A network failure closes the dialog and shows a generic network
                                // message.
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                ToastUtil.ToastShort(getActivity(), "网络不给力！");
                            }
                        });

                    }
                }

            }

        }
    }

    /**
     * Compares only the host parts, case-insensitively. Scheme, port and path are not compared, so
     * an http and an https URL to the API host both match. A URL without a host, such as a bare
     * path, has a null host and is rejected.
     */
    private static boolean isApiHostUrl(String url) {
        String apiHost = Uri.parse(StringURL.URL).getHost();
        String host = Uri.parse(url).getHost();
        return host != null && apiHost != null && host.equalsIgnoreCase(apiHost);
    }

}
