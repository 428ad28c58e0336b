/*
 * Lists notices and opens a detail screen for the tapped one. The constructor keeps the caller's
 * list and mutates it in place: setData appends to it and removeAll clears it, and both refresh
 * afterwards. getView binds the title, content, time and note id. A row click reads the title,
 * content and time back from the row's text views and sends them to TongZhiDetailsActivity.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.activity.TongZhiDetailsActivity;
import com.dranenia.hh.entity.TongzhiEntity;

import java.util.ArrayList;

public class TongzhiAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<TongzhiEntity> strings;
	public TongzhiAdapter(Context context, ArrayList<TongzhiEntity> objects) {
		super();
		this.context = context;
		this.strings=objects;
	}
	
	/**
	 * 追加数据
	 * 
	 * @param objects
	 */
	public void setData(ArrayList<TongzhiEntity> objects) {
		// Appends rather than replaces, so repeated calls accumulate pages. Because the list
		// object is shared, the caller's list grows as well.
		strings.addAll(objects);
		this.notifyDataSetChanged();
	}
	
	/**
	 * 清空数据
	 */
	public void removeAll(){
		// Clears the same shared list, so the caller's list is emptied too.
		this.strings.clear();
		this.notifyDataSetChanged();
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
		return position;
	}

	private TongzhiEntity tongzhiEntity;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Tongzhi viewHolder;
		// Kept in a field but used only within this call; the click handler reads the holder's
		// text views instead.
		tongzhiEntity = strings.get(position);
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (convertView == null) {
			viewHolder = new Tongzhi();
			convertView = View.inflate(context, R.layout.tongzhi_item, null);
			viewHolder.tongzhi_item_title = (TextView) convertView.findViewById(R.id.tongzhi_item_title);
			viewHolder.tongzhi_item_content = (TextView) convertView.findViewById(R.id.tongzhi_item_content);
			viewHolder.tongzhi_item_time = (TextView) convertView.findViewById(R.id.tongzhi_item_time);
			viewHolder.tongzhi_item_id = (TextView) convertView.findViewById(R.id.tongzhi_item_id);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (Tongzhi) convertView.getTag();
		}
		viewHolder.tongzhi_item_title.setText(tongzhiEntity.getTitle());
		viewHolder.tongzhi_item_content.setText(tongzhiEntity.getContent());
		viewHolder.tongzhi_item_time.setText(tongzhiEntity.getTime());
		viewHolder.tongzhi_item_id.setText(tongzhiEntity.getNoteId());
		// This final copy lets the listener reach the holder. Because the holder belongs to the
		// view, a click reports whichever notice the view currently shows.
		final Tongzhi tongzhi = viewHolder;
		// The listener is replaced on every bind, so a recycled view keeps only one handler.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String titleStr = tongzhi.tongzhi_item_title.getText().toString();
				String contentStr = tongzhi.tongzhi_item_content.getText().toString();
				String timeStr = tongzhi.tongzhi_item_time.getText().toString();
				Intent intent = new Intent(context, TongZhiDetailsActivity.class);
				intent.putExtra("tongzhiTitle", titleStr);
				intent.putExtra("tongzhiContent", contentStr);
				intent.putExtra("tongzhiTime", timeStr);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private static class Tongzhi {
		private TextView tongzhi_item_title;
		private TextView tongzhi_item_content;
		private TextView tongzhi_item_time;
		private TextView tongzhi_item_id;
	}

}
