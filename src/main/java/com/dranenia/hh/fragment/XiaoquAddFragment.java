/*
 * Lists residential compounds near the location stored in MyPreference, found with a Baidu POI
 * nearby search for the keyword "小区". initBaiDu starts the search when the view is created;
 * onGetPoiResult turns each POI into an XiaoquEntity, builds the adapter and keeps the full list
 * for filtering. The search view filters that list by name. The adapter reports a choice through
 * CallBack, which stores it in the static addEntities and pops the fragment. onDestroy closes the
 * dialog and releases both search objects.
 */
package com.dranenia.hh.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.dranenia.hh.R;
import com.dranenia.hh.adapter.XiaoquAddAdapter;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.entity.XiaoquEntity;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.view.MySearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 小区添加
 */
public class XiaoquAddFragment extends BaseFragment implements View.OnClickListener,
		ICallbackInterface,OnGetPoiSearchResultListener , OnGetSuggestionResultListener{
	private View view;
	private RelativeLayout xiaoqu_add_back_layout;
	public ListView xiaoqu_add_listview;
	private Context context;
	private XiaoquAddAdapter myAdapter;
	/**
	 * Full result list of the last successful search; null until then, and filterData does nothing
	 * while it is null.
	 */
	private ArrayList<XiaoquEntity> SourceDateList;
	public static final String TAG = "XiaoquAddFragment";
	
	//地图poi
	private PoiSearch mPoiSearch = null;
	private SuggestionSearch mSuggestionSearch = null;
	/**
	 * Created in onCreateView; each search callback and onDestroy dismiss it if it is showing.
	 */
	ProgressDialog dialog;
	//加载页码
	private int load_Index=0;
	//搜索到的小区
	public static ArrayList<XiaoquEntity> addEntities;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// context must be set before initBaiDu reads the stored coordinates through it.
		context = getActivity();
		view = inflater.inflate(R.layout.xiaoqu_add, container, false);
		dialog = DialogUtils.getProgressDialog(context, "");
		initBaiDu();
		initView();
		initData();
		return view;
	}

	private void initBaiDu() {
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		// The stored longitude and latitude strings must parse as numbers, or Double.valueOf
		// throws and the view is never built.
		double lon = Double.valueOf(MyPreference.getInstance(context)
				.getLongitude());
		double lat = Double.valueOf(MyPreference.getInstance(context)
				.getLatitude());
		// LatLng takes latitude first, then longitude.
		nearbySearchOption.location(new LatLng(lat, lon));
		nearbySearchOption.keyword("小区");
		// Asks for up to 20 results on page load_Index within radius 10000 around the stored
		// point.
		nearbySearchOption.pageCapacity(20);
		nearbySearchOption.pageNum(load_Index);
		nearbySearchOption.radius(10000);
		mPoiSearch.searchNearby(nearbySearchOption);
	}

	private void initData() {
		

	}

	private void initView() {
		xiaoqu_add_listview = (ListView) view
				.findViewById(R.id.xiaoqu_add_listview);

		xiaoqu_add_back_layout = (RelativeLayout) view
				.findViewById(R.id.xiaoqu_add_back_layout);
		xiaoqu_add_back_layout.setOnClickListener(this);

		final MySearchView msv = (MySearchView) view
				.findViewById(R.id.xiaoqu_add_searchview);
		msv.setHint("请输入小区名称");
		msv.setCallBackListener(new MySearchView.CallBackListener() {

			@Override
			public void search(EditText et) {
				InputMethodManager imm = (InputMethodManager) et.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard before filtering with the typed text.
				imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				filterData(et.getText().toString());
			}

			@Override
			public void cancel(EditText et) {
				// Cancelling filters with an empty string, which brings back the whole list.
				filterData("");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xiaoqu_add_back_layout:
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

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<XiaoquEntity> filterDateList = new ArrayList<XiaoquEntity>();
		if (SourceDateList == null)
			return;
		// An empty filter shows the full list; otherwise names are kept when they contain the
		// text, case-sensitively, so "花园" keeps "阳光花园" only.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (XiaoquEntity xiaoquEntity : SourceDateList) {
				String name = xiaoquEntity.getName();
				if (name.indexOf(filterStr.toString()) != -1) {
					filterDateList.add(xiaoquEntity);
				}
			}
		}
		// myAdapter is set together with SourceDateList in onGetPoiResult, so it exists once the
		// null check above has passed.
		myAdapter.updateListView(filterDateList);
	}

	@Override
	public void CallBack(Object entity) {
		// The adapter must pass an ArrayList of XiaoquEntity, or the cast throws
		// ClassCastException.
		addEntities=(ArrayList<XiaoquEntity>)entity;
		popFragement();
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {
		// Suggestion results only close the dialog; their content is not read.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// Any error code gives the not-found toast, and success shows the POI name and address.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(context, "抱歉，未找到结果", Toast.LENGTH_SHORT)
					.show();
		} else {
			Toast.makeText(
					context,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		// 判断是否查询到结果
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(context, "未找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// 判断搜索结果是否正常返回
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			
			ArrayList<XiaoquEntity> entities =new ArrayList<>();
			
			// Every field is joined with "" into a string, so a null name or address is stored as
			// "null".
			for (int i = 0; i < result.getAllPoi().size(); i++) {
				XiaoquEntity xiaoquEntity =new XiaoquEntity();
				String name = result.getAllPoi().get(i).name;
				String poiuid = result.getAllPoi().get(i).uid;
				xiaoquEntity.setName(name+"");
				xiaoquEntity.setLat(result.getAllPoi().get(i).location.latitude+"");
				xiaoquEntity.setLon(result.getAllPoi().get(i).location.longitude+"");
				xiaoquEntity.setAddress(result.getAllPoi().get(i).address+"");
				entities.add(xiaoquEntity);
			}
			
			// A fresh adapter replaces any earlier one and gets this fragment as its callback for
			// CallBack.
			myAdapter = new XiaoquAddAdapter(context,entities,this);
			xiaoqu_add_listview.setAdapter(myAdapter);

			// 加载搜索数据
			SourceDateList = new ArrayList<XiaoquEntity>();
			SourceDateList = entities;
			return;
		}
		// The keyword matched only in other cities: with cities A and B the toast reads
		// "在A,B,找到结果".
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(context, strInfo, Toast.LENGTH_LONG)
					.show();
		}

	}
	@Override
	public void onDestroy() {
		// The dialog is closed before the search objects are released and the superclass runs.
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
		mPoiSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	
}
