/*
 * Adapts a list of phone-number strings to centred text rows built in code rather than from a
 * layout; a null list shows as empty.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 拨号前可选的电话号码，一行一个
 */
public class PhoneNumbersAdapter extends BaseAdapter {

	private Context context;
	private List<String> phoneNumbers;

	public PhoneNumbersAdapter(Context context, List<String> phoneNumbers) {
		this.context = context;
		this.phoneNumbers = phoneNumbers;
	}

	@Override
	public int getCount() {
		return phoneNumbers == null ? 0 : phoneNumbers.size();
	}

	@Override
	public Object getItem(int position) {
		return phoneNumbers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused as it is and only its text is replaced, since every row looks
		// the same.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(context);
			// Converts 14dp of padding to pixels: on a screen with density 3.0 that is 14 × 3.0 =
			// 42 px. Text size 17 is in sp, the unit setTextSize uses by default.
			int pad = (int) (14 * context.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			view.setGravity(Gravity.CENTER);
			view.setTextSize(17);
			view.setTextColor(0xFF333333);
		}
		view.setText(phoneNumbers.get(position));
		return view;
	}
}
