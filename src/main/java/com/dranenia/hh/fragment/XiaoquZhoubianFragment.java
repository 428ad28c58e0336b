/*
 * Shows, for each of seven place kinds, the first match within 3000 m of a center point, using the
 * Baidu map POI nearby search. The center starts as the stored city coordinates and is replaced by
 * the first community from StringURL.GET_XIAOQU when that request returns data; either way
 * search() then starts. Searches run one at a time: onGetPoiResult fills the row at index,
 * advances index and starts the next kind, so index and items are shared between search() and the
 * callback. onDestroyView destroys and nulls the PoiSearch, which ends the chain.
 */
package com.dranenia.hh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.XiaoquDataEnitty;
import com.dranenia.hh.entity.XiaoquEntity;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.JsonUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.view.ZhoubianItemView;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 小区周边：按类别依次搜索附近的地点，每类显示最近的一处
 */
public class XiaoquZhoubianFragment extends BaseFragment implements OnGetPoiSearchResultListener {

	public static final String TAG = "XiaoquZhoubianFragment";
	/**
	 * Search keywords, also the row titles; their order is both the display order and the search
	 * order.
	 */
	private static final String[] KINDS = { "超市", "餐饮", "银行", "医院", "药店", "学校", "公交站" };
	private View view;
	private Context context;
	/**
	 * One row per entry in KINDS, at the same index.
	 */
	private ZhoubianItemView[] items = new ZhoubianItemView[KINDS.length];
	private PoiSearch mPoiSearch;
	/** 正在搜索的类别 */
	private int index = 0;
	private LatLng location;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_xiaoqu_zhoubian, container, false);
		view.findViewById(R.id.ict_left).setOnClickListener(this);
		((TextView) view.findViewById(R.id.ict_center)).setText("周边");
		// The header shows the user's community, or the stored city when there is no user or the
		// community is null or empty.
		String community = MyApplication.uEntity == null ? null : MyApplication.uEntity.getMyCommunity();
		((TextView) view.findViewById(R.id.xiaoqu_zhoubian_name)).setText(
				community == null || community.equals("") ? MyPreference.getInstance(context).getCity() : community);
		LinearLayout layout = (LinearLayout) view.findViewById(R.id.xiaoqu_zhoubian_layout);
		for (int i = 0; i < KINDS.length; i++) {
			items[i] = new ZhoubianItemView(context, null);
			items[i].setTitle(KINDS[i]);
			items[i].setContent("正在查找...");
			items[i].setVisibilityImageview(true);
			items[i].setVisibilityView(i == KINDS.length - 1);
			layout.addView(items[i]);
		}
		// Fallback center from the city picker's stored lat and lon, kept if the community lookup
		// fails or returns nothing.
		location = new LatLng(Double.valueOf(MyPreference.getInstance(context).getLatitude()),
				Double.valueOf(MyPreference.getInstance(context).getLongitude()));
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		loadXiaoqu();
		return view;
	}

	/**
	 * 以默认小区（服务器列表中的第一个）的位置为中心；用户没有小区时用所选城市的位置
	 */
	private void loadXiaoqu() {
		String url = StringURL.GET_XIAOQU + "?token=" + MyPreference.getInstance(context).getToken()
				+ "&version=" + MyApplication.getVersionCode(context);
		HttpUtil.get(url, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					XiaoquDataEnitty dataEnitty = JsonUtil.jsonToBeanDateSerializer(responseString, XiaoquDataEnitty.class, "yyyy mm dd");
					// Only a successful response with at least one community moves the center; the
					// first entry is used.
					if (dataEnitty.getRetcode() == 0 && dataEnitty.getData() != null && dataEnitty.getData().size() > 0) {
						XiaoquEntity xiaoqu = dataEnitty.getData().get(0);
						location = new LatLng(Double.valueOf(xiaoqu.getLat()), Double.valueOf(xiaoqu.getLon()));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Called after success, parse errors and network failure alike, so the place
				// search starts whatever this request returns.
				search();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				search();
			}
		});
	}

	/**
	 * 一次只搜一类，结果回来后再搜下一类
	 */
	private void search() {
		// Null once the view is destroyed, so a late response starts no search.
		if (mPoiSearch == null) {
			return;
		}
		PoiNearbySearchOption option = new PoiNearbySearchOption();
		option.location(location);
		option.keyword(KINDS[index]);
		// One result from page 0 is enough, since each row shows a single place.
		option.pageCapacity(1);
		option.pageNum(0);
		option.radius(3000);
		mPoiSearch.searchNearby(option);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// An error, a null result or an empty list shows the none-nearby text for that row, and
		// the chain still moves on.
		if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR
				&& result.getAllPoi() != null && result.getAllPoi().size() > 0) {
			items[index].setContent(result.getAllPoi().get(0).name + "  " + result.getAllPoi().get(0).address);
		} else {
			items[index].setContent("附近暂无");
		}
		// Example: after the seventh result index becomes 7, equal to KINDS.length, and no further
		// search starts.
		index++;
		if (index < KINDS.length && mPoiSearch != null) {
			search();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ict_left) {
			popFragement();
		}
	}

	@Override
	public void onDestroyView() {
		mPoiSearch.destroy();
		// Nulling it lets search() and onGetPoiResult see that the view is gone.
		mPoiSearch = null;
		super.onDestroyView();
	}

	@Override
	public String getTAG() {
		return TAG;
	}
}
