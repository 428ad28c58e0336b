/*
 * Shows entries that carry a turnover amount, a balance and a balance type as hongbao_item rows,
 * formatting both amounts to two decimal places. setData appends to the held list rather than
 * replacing it, so repeated calls add entries until removeAll clears them. getCount and getItem
 * treat a null list as empty.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.entity.LiouShuiJiLuItemEntity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class MyJifenAdapter extends BaseAdapter {

	private ArrayList<LiouShuiJiLuItemEntity> items;
	private Context context;
	LiouShuiJiLuItemEntity pointEntity;

	public void removeAll() {
		items.clear();
		notifyDataSetChanged();
	}

	public MyJifenAdapter(Context context,
			ArrayList<LiouShuiJiLuItemEntity> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Appends to the existing list, so the constructor must have received a non-null list. Passing
	 * the same page twice shows its entries twice.
	 */
	public void setData(ArrayList<LiouShuiJiLuItemEntity> items) {
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items == null ? null : items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		pointEntity = items.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hongbao_item, null);
			viewHolder.hongbao_isfirst = (ImageView) convertView
					.findViewById(R.id.hongbao_isfirst);
			viewHolder.hongbao_name = (TextView) convertView
					.findViewById(R.id.hongbao_name);
			viewHolder.hongbao_time = (TextView) convertView
					.findViewById(R.id.hongbao_time);
			viewHolder.hongbao_money = (TextView) convertView
					.findViewById(R.id.hongbao_money);
			viewHolder.hongbao_number = (TextView) convertView
					.findViewById(R.id.hongbao_number);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the first row gets the hongdian marker and every other position gets huidian. Both
		// branches set the image, so a reused row is always corrected.
		if (position == 0) {
			viewHolder.hongbao_isfirst.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.hongdian));
		} else {
			viewHolder.hongbao_isfirst.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.huidian));
		}
		viewHolder.hongbao_name.setText(pointEntity.getName() + "");
		viewHolder.hongbao_time.setText(pointEntity.getCreatedTime() + "");
		String str = pointEntity.getTurnover();
		// new BigDecimal parses the string exactly and throws NumberFormatException for text that
		// is not a decimal number. DecimalFormat "0.00" then shows two decimal places, so a
		// balance of "12.5" appears as "12.50".
		BigDecimal b1 = new BigDecimal(str);
		DecimalFormat df = new DecimalFormat("0.00");
		BigDecimal b2 = new BigDecimal(pointEntity.getBalance());
		// Picks the label prefix for the balance type POINT, VOUCHER or CASH. For any other type,
		// this row's balance text is not set.
		if (pointEntity.getBalanceType().equals("POINT")) {
			viewHolder.hongbao_number.setText("我的积分:" + df.format(b2));
		} else if (pointEntity.getBalanceType().equals("VOUCHER")) {
			viewHolder.hongbao_number.setText("我的红包:" + df.format(b2));
		} else if (pointEntity.getBalanceType().equals("CASH")) {
			viewHolder.hongbao_number.setText("我的余额:" + df.format(b2));
		}
		// A positive turnover is shown in text_red with a leading "+", so "3" becomes "+3.00". A
		// zero or negative turnover uses text_222222 and takes its sign from the formatter, so
		// "-2" becomes "-2.00" and "0" becomes "0.00".
		int nLt = b1.compareTo(BigDecimal.ZERO);
		if (nLt > 0) {
			viewHolder.hongbao_money.setTextColor(context.getResources()
					.getColor(R.color.text_red));
			viewHolder.hongbao_money.setText("+" + df.format(b1));
		} else {
			viewHolder.hongbao_money.setTextColor(context.getResources()
					.getColor(R.color.text_222222));
			viewHolder.hongbao_money.setText(df.format(b1));
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView hongbao_isfirst;
		private TextView hongbao_name;
		private TextView hongbao_time;
		private TextView hongbao_money;
		private TextView hongbao_number;
	}
}
