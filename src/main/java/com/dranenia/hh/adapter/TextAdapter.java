/*
 * Adapts strings to a single-choice list whose selection is kept in selectedPos; it starts at -1,
 * so no row is selected at first. Clicking a row calls setSelectedPosition, which redraws the
 * list, and then passes the view and position to the listener. setSelectedPositionNoNotify sets
 * the mark without a redraw, for example before the list is shown.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 筛选下拉框的单选文字列表：选中行用 selectedBg，其他行用 normalBg；
 * 点击即选中该行并通知监听器
 */
public class TextAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mListData;
	private int selectedBg;
	private int normalBg;
	private int selectedPos = -1;
	/**
	 * Zero means unset, in which case the TextView keeps its default size.
	 */
	private float textSize;
	private OnItemClickListener mOnItemClickListener;

	public TextAdapter(Context context, List<String> listData, int selectedBg, int normalBg) {
		mContext = context;
		mListData = listData;
		this.selectedBg = selectedBg;
		this.normalBg = normalBg;
	}

	public void setTextSize(float tSize) {
		textSize = tSize;
	}

	/**
	 * Takes effect on the next getView, so it suits setup done before the adapter is attached or
	 * before the caller triggers a redraw.
	 */
	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setSelectedPosition(int pos) {
		selectedPos = pos;
		notifyDataSetChanged();
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	@Override
	public int getCount() {
		return mListData == null ? 0 : mListData.size();
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(mContext);
			int pad = (int) (12 * mContext.getResources().getDisplayMetrics().density);
			view.setPadding(pad, pad, pad, pad);
			// The size is applied only when a view is created, so a later setTextSize call affects
			// new rows only.
			if (textSize > 0) {
				view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
			}
		}
		view.setText(mListData.get(position));
		// Background and colour are set on every bind because a recycled view still carries the
		// previous row's look.
		boolean selected = position == selectedPos;
		view.setBackgroundResource(selected ? selectedBg : normalBg);
		view.setTextColor(selected ? 0xFFE84E40 : 0xFF333333);
		// A new listener is set on each bind so that the captured position matches the row now
		// shown.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The selection is updated and redrawn before the listener runs, so the listener
				// already sees the new state.
				setSelectedPosition(position);
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, position);
				}
			}
		});
		return view;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int position);
	}
}
