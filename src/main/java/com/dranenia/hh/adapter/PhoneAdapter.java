/*
 * Lists phone entries and narrows them by number prefix, for an auto-complete style view. getView
 * shows the name and number for entries with a non-empty phone; otherwise it hides both and shows
 * a fallback layout. getFilter lazily creates one ArrayFilter. On its first run that filter copies
 * the current mList into mUnfilteredData, and every later query searches that copy. publishResults
 * then swaps mList for the result list before notifying the view. An empty prefix restores the
 * whole copy; any other prefix keeps at most three matches.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.entity.PhoneEntity;

import java.util.ArrayList;
import java.util.List;

public class PhoneAdapter extends BaseAdapter implements Filterable {
	private Context context;
	/**
	 * Rows currently shown. publishResults replaces it with the filter's result list, which after
	 * an empty prefix is the snapshot list itself.
	 */
	private List<PhoneEntity> mList;

	public PhoneAdapter(List<PhoneEntity> phoneList, Context con) {
		mList = phoneList;
		context = con;
	}

	@Override
	public int getCount() {
		// A null list is reported as zero rows, so the view asks for no items.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		ViewHolder viewHolder;

		// Only a new row is inflated and has its child views looked up; a recycled row reuses the
		// holder stored in its tag.
		if (convertView == null) {

			view = View.inflate(context, R.layout.adapter_phone, null);
			viewHolder = new ViewHolder();

			viewHolder.ap_mobile = (TextView) view
					.findViewById(R.id.ap_mobile);
			viewHolder.ap_name = (TextView) view.findViewById(R.id.ap_name);
			viewHolder.ap_ll = (LinearLayout) view.findViewById(R.id.ap_ll);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		PhoneEntity pc = mList.get(position);
		// An entry with a null or empty phone gets the fallback layout instead of name and number.
		// All three visibilities are set in both branches because a recycled row keeps the
		// previous row's state.
		if(pc.getPhone()!=null && !pc.getPhone().equals("")){
			viewHolder.ap_name.setText(pc.getName());
			viewHolder.ap_mobile.setText(pc.getPhone());
			viewHolder.ap_ll.setVisibility(View.GONE);
			viewHolder.ap_name.setVisibility(View.VISIBLE);
			viewHolder.ap_mobile.setVisibility(View.VISIBLE);
		}else{
			viewHolder.ap_ll.setVisibility(View.VISIBLE);
			viewHolder.ap_name.setVisibility(View.GONE);
			viewHolder.ap_mobile.setVisibility(View.GONE);
		}
		return view;
	}

	static class ViewHolder {

		public TextView ap_mobile;
		public TextView ap_name;
		public LinearLayout ap_ll;
	}

	/**
	 * mUnfilteredData是我们的原始数据,mList是需要显示的数据
	 */
	private ArrayList<PhoneEntity> mUnfilteredData;
	/** 自定义的Filter */
	private ArrayFilter mFilter;

	@Override
	public Filter getFilter() {
		if (mFilter == null) {
			mFilter = new ArrayFilter();
		}
		return mFilter;
	}

	/**
	 * 继承Filter,实现自定义过滤的方法:按号码前缀过滤,最多保留3条
	 */
	private class ArrayFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();

			// The snapshot is taken on the first filtering only. It copies mList as it is at that
			// moment, and later queries search this copy rather than mList.
			if (mUnfilteredData == null) {
				mUnfilteredData = new ArrayList<PhoneEntity>(mList);
			}

			if (prefix == null || prefix.length() == 0) {
				ArrayList<PhoneEntity> list = mUnfilteredData;
				results.values = list;
				results.count = list.size();
			} else {
				// Only the query is lowercased; phones are compared as stored. For example, the
				// prefix "138" keeps entries whose phone starts with 138.
				String prefixString = prefix.toString().toLowerCase();

				ArrayList<PhoneEntity> unfilteredValues = mUnfilteredData;
				int count = unfilteredValues.size();

				ArrayList<PhoneEntity> newValues = new ArrayList<PhoneEntity>(
						count);

				for (int i = 0; i < count; i++) {
					PhoneEntity pc = unfilteredValues.get(i);
					if (pc != null) {
						if (pc.getPhone() != null && pc.getPhone().startsWith(prefixString)) {
								newValues.add(pc);
						}
						// Stops after the third match. With five numbers that start with the
						// prefix, only the first three in list order are returned.
						if (newValues.size() == 3) {
							break;
						}
					}
				}
				results.values = newValues;
				results.count = newValues.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// 刷新
			mList = (List<PhoneEntity>) results.values;

			// A non-empty result refreshes the rows; an empty one marks the data invalid.
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}
	}
	
}
