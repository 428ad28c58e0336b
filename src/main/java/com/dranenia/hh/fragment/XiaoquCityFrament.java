/*
 * Lists the cities from StringURL.GET_CITY and, on a tap, stores the chosen city's name, lat and
 * lon in MyPreference, then pops back. names feeds the ArrayAdapter while citys keeps the matching
 * JSON objects at the same indexes, so a list position maps straight to its city. The current city
 * at the top is read once when the view is created.
 */
package com.dranenia.hh.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.TextHttpResponseHandler;
import com.dranenia.hh.R;
import com.dranenia.hh.base.BaseFragment;
import com.dranenia.hh.http.HttpUtil;
import com.dranenia.hh.util.MyPreference;
import com.dranenia.hh.util.StringURL;
import com.dranenia.hh.util.ToastUtil;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择城市：选中后保存城市和它的中心坐标（找附近小区、周边用），然后返回
 */
public class XiaoquCityFrament extends BaseFragment {

	public static final String TAG = "XiaoquCityFrament";
	private View view;
	private Context context;
	/**
	 * Display names; index i here matches index i in citys, which onItemClick relies on.
	 */
	private ArrayList<String> names = new ArrayList<String>();
	private ArrayList<JSONObject> citys = new ArrayList<JSONObject>();
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		view = inflater.inflate(R.layout.fragment_xiaoqu_city, container, false);
		view.findViewById(R.id.ict_left).setOnClickListener(this);
		((TextView) view.findViewById(R.id.ict_center)).setText("选择城市");
		((TextView) view.findViewById(R.id.xiaoqu_city_now)).setText("当前城市：" + MyPreference.getInstance(context).getCity());
		ListView listView = (ListView) view.findViewById(R.id.xiaoqu_city_listview);
		// The adapter wraps names itself, so refilling names and calling notifyDataSetChanged is
		// enough to refresh the list.
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				JSONObject city = citys.get(position);
				// optString gives an empty string for a missing key, so a city without lat or lon
				// stores empty coordinates.
				MyPreference.getInstance(context).storeCity(city.optString("name"));
				MyPreference.getInstance(context).storeLatitude(city.optString("lat"));
				MyPreference.getInstance(context).storeLongitude(city.optString("lon"));
				popFragement();
			}
		});
		loadData();
		return view;
	}

	private void loadData() {
		HttpUtil.get(StringURL.GET_CITY, new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				try {
					JSONObject jsonObject = new JSONObject(responseString);
					JSONArray data = jsonObject.optJSONArray("data");
					// Both lists are cleared together and refilled in the same loop to keep their
					// indexes aligned; a missing data array leaves the list empty.
					names.clear();
					citys.clear();
					for (int i = 0; data != null && i < data.length(); i++) {
						citys.add(data.getJSONObject(i));
						names.add(data.getJSONObject(i).optString("name"));
					}
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtil.ToastShort(context, "网络不给力");
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ict_left) {
			popFragement();
		}
	}

	@Override
	public String getTAG() {
		return TAG;
	}
}
