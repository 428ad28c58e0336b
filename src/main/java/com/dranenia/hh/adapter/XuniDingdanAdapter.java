/*
 * Shows a list of virtual order codes, each with a status label, and reuses row views through a
 * ViewHolder kept in the row's tag.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.entity.XuniEntity;

import java.util.ArrayList;

/**
 * 虚拟订单
 * 
 */
public class XuniDingdanAdapter extends BaseAdapter {
	private ArrayList<XuniEntity> strings;
	private Context context;
	private XuniEntity xuniEntity;

	public XuniDingdanAdapter(Context context, ArrayList<XuniEntity> strings) {
		this.strings = strings;
		this.context = context;
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item id, so ids follow list order rather than the items
		// themselves.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {

			viewHolder = new ViewHolder();

			convertView = View.inflate(context, R.layout.my_xuni_list_item, null);

			viewHolder.my_xuni_item_code = (TextView) convertView.findViewById(R.id.my_xuni_item_code);
			viewHolder.my_xuni_item_status = (TextView) convertView.findViewById(R.id.my_xuni_item_status);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 设置数据
		xuniEntity = strings.get(position);

		viewHolder.my_xuni_item_code.setText(xuniEntity.getCode());
		String status = xuniEntity.getCodeStatus();
		// Status "1" shows expired and "2" shows used; any other value shows unused.
		if (status.equals("1")) {
			viewHolder.my_xuni_item_status.setText("过期");
		} else if (status.equals("2")) {
			viewHolder.my_xuni_item_status.setText("已使用");
		} else {
			viewHolder.my_xuni_item_status.setText("未使用");
		}
		return convertView;
	}

	/**
	 * Caches the code and status views so a recycled row skips findViewById.
	 */
	static class ViewHolder {
		private TextView my_xuni_item_code;
		private TextView my_xuni_item_status;
	}

}
