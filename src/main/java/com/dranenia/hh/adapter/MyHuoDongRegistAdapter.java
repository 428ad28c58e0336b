/*
 * Shows a list of MyHuoDongEntity records as my_huodong_item rows and opens a screen for the row
 * the user taps. getView fills a reused row's text views from the entity at that position,
 * including the activity id and the type. The click listener later reads those two values back
 * from the same views to decide where to go. setData swaps in a new list reference, while
 * removeAll clears the current list object in place; both then call notifyDataSetChanged so the
 * list redraws.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.activity.YingBiBaoActivity;
import com.dranenia.hh.activity.ZhouZhouFengActivity;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.entity.MyHuoDongEntity;
import com.dranenia.hh.util.AppUtil;

import java.util.ArrayList;

public class MyHuoDongRegistAdapter extends BaseAdapter {

	private ArrayList<MyHuoDongEntity> items;
	private Context context;
	/**
	 * Holds the entity of the row bound most recently. Each getView call overwrites it, so the
	 * click listener does not use it and reads the row's own views instead.
	 */
	MyHuoDongEntity activitysEntity;

	public MyHuoDongRegistAdapter(Context context, ArrayList<MyHuoDongEntity> items) {
		this.context = context;
		this.items = items;
	}

	/**
	 * Stores the reference instead of copying into it, so later changes the caller makes to the
	 * passed list appear after the next notifyDataSetChanged.
	 */
	public void setData(ArrayList<MyHuoDongEntity> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new view is inflated and its children looked up only when there is no view to reuse.
		// Later passes take the holder from the view's tag, so findViewById is not repeated.
		final HuodongViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new HuodongViewHolder();
			convertView = View.inflate(context, R.layout.my_huodong_item, null);
			viewHolder.my_huodong_item_image = (ImageView) convertView
					.findViewById(R.id.my_huodong_item_image);
			viewHolder.my_huodong_item_name = (TextView) convertView
					.findViewById(R.id.my_huodong_item_name);
			viewHolder.my_huodong_item_starttime = (TextView) convertView
					.findViewById(R.id.my_huodong_item_starttime);
			viewHolder.my_huodong_item_endtime = (TextView) convertView
					.findViewById(R.id.my_huodong_item_endtime);
			viewHolder.my_huodong_item_address = (TextView) convertView
					.findViewById(R.id.my_huodong_item_address);
			viewHolder.my_huodong_item_renshu = (TextView) convertView
					.findViewById(R.id.my_huodong_item_renshu);
			viewHolder.my_huodong_item_money = (TextView) convertView
					.findViewById(R.id.my_huodong_item_money);
			viewHolder.my_huodong_item_activitysId = (TextView) convertView
					.findViewById(R.id.my_huodong_item_activitysId);
			viewHolder.my_huodong_item_type = (TextView) convertView
					.findViewById(R.id.my_huodong_item_type);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (HuodongViewHolder) convertView.getTag();
		}

		// Every field is set on every pass, including the fixed end time and money text, so
		// nothing from the entity a reused row showed before is left on screen.
		activitysEntity = items.get(position);
		viewHolder.my_huodong_item_activitysId.setText(activitysEntity
				.getActivityId() + "");
		viewHolder.my_huodong_item_name.setText(activitysEntity.getName() + "");
		viewHolder.my_huodong_item_starttime.setText(activitysEntity.getTime());
		viewHolder.my_huodong_item_endtime.setText(" ");
		viewHolder.my_huodong_item_money.setText("红包最高0");
		// An address equal to the text "null" is blanked; any other value is shown in its string
		// form.
		viewHolder.my_huodong_item_address.setText(TextUtils
				.isEmpty(activitysEntity.getAddress()+"") ? "" : "null"
				.equals(activitysEntity.getAddress()) ? "" : "null"
				.equals(activitysEntity.getAddress()) ? "" : activitysEntity
				.getAddress() + "");
		// The count is followed by a fixed suffix, so a pCount of 12 shows as "12" with that
		// suffix appended.
		viewHolder.my_huodong_item_renshu.setText(TextUtils
				.isEmpty(activitysEntity.getpCount()+"") ? "" : activitysEntity
				.getpCount() + "人参与");
		viewHolder.my_huodong_item_type.setText(activitysEntity.getType() + "");
		// ImageLoader loads the image URL into the row's image view in the background, using the
		// app-wide display options from MyApplication.optons().
		ImageLoader.getInstance().displayImage(activitysEntity.getImgUrl(),
				viewHolder.my_huodong_item_image, MyApplication.optons());

		// A new listener is set on each bind so that it captures this row's holder. The id and
		// type are read as text only when the row is tapped.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = null;
				String id = viewHolder.my_huodong_item_activitysId.getText()
						.toString();
                String type=viewHolder.my_huodong_item_type.getText().toString();
                // Type "0", type "2" and any unmatched type each build an Intent. Type "1" instead
                // hands a HomeActivitysEntity to AppUtil.jumpFragmentToType and leaves intent
                // null, so nothing is started below. Example: type "2" with id "15" opens
                // ZhouZhouFengActivity with the extra zhouzhoufengId set to "15".
                if (type.equals("0")) {
                	intent = new Intent(context, YingBiBaoActivity.class);
    				intent.putExtra("yingbibaoId", id);
				}else if(type.equals("1")){
					HomeActivitysEntity hae=new HomeActivitysEntity();
					// Integer.parseInt throws NumberFormatException if the id text is not a plain
					// integer.
					hae.setActivityId(Integer.parseInt(viewHolder.my_huodong_item_activitysId.getText() .toString()));
					hae.setEntityType(AppUtil.ACTIVITY_TYPE);
					AppUtil.jumpFragmentToType(context, hae);
				}else if(type.equals("2")){
				    intent = new Intent(context, ZhouZhouFengActivity.class);
					intent.putExtra("zhouzhoufengId", id);
				}else {
					intent = new Intent(context, YingBiBaoActivity.class);
					intent.putExtra("yingbibaoId", id);
				}
				if (intent != null) {
					context.startActivity(intent);
				}

			}
		});
		return convertView;
	}

	static class HuodongViewHolder {
		private ImageView my_huodong_item_image;
		private TextView my_huodong_item_name;
		private TextView my_huodong_item_starttime;
		private TextView my_huodong_item_endtime;
		private TextView my_huodong_item_address;
		private TextView my_huodong_item_renshu;
		private TextView my_huodong_item_money;
		private TextView my_huodong_item_activitysId;
		private TextView my_huodong_item_type;
	}

	/**
	 * Clears the list object the adapter holds, which is the same object the caller passed to the
	 * constructor or to setData.
	 */
	public void removeAll() {
		items.clear();
		notifyDataSetChanged();
	}

}
