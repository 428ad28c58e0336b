/*
 * Lists the user's activities, filling each recycled row from a MyHuoDongEntity and opening a
 * screen chosen by type when the row is clicked. The click handler reads the activity id and order
 * status back from two TextViews in the row, not from the entity. Status "1" hands off to
 * AppUtil.jumpFragmentToType, "2" opens ZhouZhouFengActivity and any other value opens
 * YingBiBaoActivity. The list is held by reference, so setData swaps it and removeAll empties the
 * caller's list as well.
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

public class MyHuoDongAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied.
	 */
	private ArrayList<MyHuoDongEntity> strings;
	private ImageLoader mLoader=null;

	public MyHuoDongAdapter(Context context, ArrayList<MyHuoDongEntity> strings) {
		super();
		this.context = context;
		this.strings = strings;
		mLoader=ImageLoader.getInstance();
	}

	/**
	 * Replaces the list reference rather than adding to it.
	 */
	public void setData(ArrayList<MyHuoDongEntity> infos) {
		strings=infos;
		notifyDataSetChanged();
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
		// The row position doubles as the item id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HuodongViewHolder holder = null;
		if (convertView == null) {
			holder = new HuodongViewHolder();
			convertView = View.inflate(context, R.layout.my_huodong_item, null);
			holder.my_huodong_item_image = (ImageView) convertView
					.findViewById(R.id.my_huodong_item_image);
			holder.my_huodong_item_name = (TextView) convertView
					.findViewById(R.id.my_huodong_item_name);
			holder.my_huodong_item_starttime = (TextView) convertView
					.findViewById(R.id.my_huodong_item_starttime);
			holder.my_huodong_item_endtime = (TextView) convertView
					.findViewById(R.id.my_huodong_item_endtime);
			holder.my_huodong_item_address = (TextView) convertView
					.findViewById(R.id.my_huodong_item_address);
			holder.my_huodong_item_renshu = (TextView) convertView
					.findViewById(R.id.my_huodong_item_renshu);
			holder.my_huodong_item_money = (TextView) convertView
					.findViewById(R.id.my_huodong_item_money);
			holder.my_huodong_item_activitysId = (TextView) convertView
					.findViewById(R.id.my_huodong_item_activitysId);
			holder.my_huodong_item_type = (TextView) convertView
					.findViewById(R.id.my_huodong_item_type);
			convertView.setTag(holder);
		} else {
			holder = (HuodongViewHolder) convertView.getTag();
		}
		// Stored in the shared field activitysEntity on every bind, so it holds whichever row was
		// bound last. The click handler does not read it.
		activitysEntity = strings.get(position);
		holder.my_huodong_item_activitysId.setText(activitysEntity.getActivityId()
				+ "");
		holder.my_huodong_item_name.setText(activitysEntity.getName() + "");
		holder.my_huodong_item_starttime.setText(activitysEntity
				.getStartTime() + " - ");
		holder.my_huodong_item_endtime
				.setText(activitysEntity.getEndTime() + " "
						+ activitysEntity.getWeek() + "");
		holder.my_huodong_item_money.setText("红包最高" + activitysEntity.getMaxVoucher());
		// An empty address or the literal text "null" is shown as blank.
		holder.my_huodong_item_address
				.setText((TextUtils.isEmpty(activitysEntity.getAddress() + "") ? "" : ("null".equals(activitysEntity.getAddress())?
						"":("null".equals(activitysEntity.getAddress())?"":activitysEntity.getAddress() + "")))
				+ "");
		// For example, a count of 12 shows as "12人参与".
		holder.my_huodong_item_renshu.setText(((TextUtils.isEmpty(activitysEntity.getpCount() + "") ? "" : activitysEntity.getpCount() + "人参与"))
				+ "");
		// This text is also the dispatch key read back on click.
		holder.my_huodong_item_type.setText(activitysEntity.getOrderStatus() + "");

		mLoader.displayImage(activitysEntity.getImgUrl(),holder.my_huodong_item_image,
				MyApplication.optons());
		final HuodongViewHolder holder2=holder;
		// A new listener is attached on every bind, replacing the one left on a recycled row.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = null;
				String id=holder2.my_huodong_item_activitysId.getText().toString();
				String type=holder2.my_huodong_item_type.getText().toString();
				if(type.equals("0")){
					intent=new Intent(context,YingBiBaoActivity.class);
					intent.putExtra("yingbibaoId", id);
				}else if (type.equals("1")) {
					HomeActivitysEntity hae=new HomeActivitysEntity();
					// For status "1" the id text must parse as an integer. intent stays null, so
					// nothing is started below and the navigation is left to AppUtil.
					hae.setActivityId(Integer.parseInt(holder2.my_huodong_item_activitysId.getText().toString()));
					hae.setEntityType(AppUtil.ACTIVITY_TYPE);
					AppUtil.jumpFragmentToType(context, hae);
				}else if (type.equals("2")) {
					intent = new Intent(context, ZhouZhouFengActivity.class);
					intent.putExtra("zhouzhoufengId", id);
				}else {
					intent=new Intent(context,YingBiBaoActivity.class);
					intent.putExtra("yingbibaoId", id);
				}
				if (intent!=null) {
					context.startActivity(intent);
				}
			}
		});
		
		return convertView;
	}

	/**
	 * Shared across all rows and overwritten by each getView call.
	 */
	MyHuoDongEntity activitysEntity;

	// 优化的holder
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
	 * Clears the list object in place, which also empties the caller's list because it is the same
	 * object.
	 */
	public void removeAll(){
		strings.clear();
		notifyDataSetChanged();
	}
}
