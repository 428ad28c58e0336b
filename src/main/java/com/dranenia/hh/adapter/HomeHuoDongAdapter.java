/*
 * Lists activity entries, one home_huodong_item row each, showing name, time, sign-up count,
 * preview image and an optional red-packet badge. setData appends to the held list and refreshes;
 * removeAll clears it in place. Each row copies its activity id, type and link into TextViews. The
 * click handler rebuilds a HomeActivitysEntity from that text and passes it to
 * AppUtil.jumpFragmentToType.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.HomeActivitysEntity;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.StringURL;

import java.util.ArrayList;

public class HomeHuoDongAdapter extends BaseAdapter {
	/**
	 * Overwritten on every getView call, so it only holds the most recently bound row; that is why
	 * the click handler reads the row's TextViews instead of this field.
	 */
	HomeActivitysEntity activitysEntity;

	private Context context;
	/**
	 * The list passed to the constructor, possibly null until setData creates one; setData and
	 * removeAll change this same object.
	 */
	private ArrayList<HomeActivitysEntity> strings;

	public HomeHuoDongAdapter(Context context,
			ArrayList<HomeActivitysEntity> objects) {
		this.context = context;
		this.strings = objects;
	}

	/**
	 * Appends rather than replaces, so a fresh page needs removeAll first; a null list is created
	 * on first use.
	 */
	public void setData(ArrayList<HomeActivitysEntity> objects) {

		if (strings == null) {
			strings = new ArrayList<HomeActivitysEntity>();
		}
		strings.addAll(objects);
		this.notifyDataSetChanged();

	}

	@Override
	public int getCount() {
		return strings == null ? 0 : strings.size();
	}

	@Override
	public Object getItem(int position) {
		return strings == null ? null : strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HuodongViewHolder viewHolder;

		if (convertView == null) {

			viewHolder = new HuodongViewHolder();
			convertView = View.inflate(context, R.layout.home_huodong_item,null);

			viewHolder.huodong_item_name = (TextView) convertView.findViewById(R.id.huodong_item_name);
			viewHolder.huodong_item_time = (TextView) convertView.findViewById(R.id.huodong_item_time);
			viewHolder.huodong_item_renshu = (TextView) convertView.findViewById(R.id.huodong_item_renshu);
			viewHolder.huodong_item_image = (ImageView) convertView.findViewById(R.id.huodong_item_image);
			viewHolder.huodong_item_id = (TextView) convertView.findViewById(R.id.huodong_item_id);
			viewHolder.home_huodong_hongbao_layout = (LinearLayout) convertView.findViewById(R.id.home_huodong_hongbao_layout);
			viewHolder.home_huodong_item_money = (TextView) convertView.findViewById(R.id.home_huodong_item_money);
			viewHolder.huodong_item_actType = (TextView) convertView.findViewById(R.id.huodong_item_actType);
			viewHolder.huodong_item_crossLink = (TextView) convertView.findViewById(R.id.huodong_item_crossLink);
			viewHolder.huodong_item_juli = (TextView) convertView.findViewById(R.id.huodong_item_juli);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (HuodongViewHolder) convertView.getTag();
		}
		// strings is non-null here, because getCount returns 0 while it is null and no rows are
		// then requested.
		activitysEntity = strings.get(position);
		viewHolder.huodong_item_id.setText(activitysEntity.getActivityId()+"");
		viewHolder.huodong_item_name.setText(activitysEntity.getName()+"");
		viewHolder.huodong_item_juli.setText("<1km");
		// Reformats separators, e.g. "a/b~c" becomes "a.b-c".
		String time=activitysEntity.getTime().replace("/",".").replace("~","-");
		viewHolder.huodong_item_time.setText(time + "");
		viewHolder.huodong_item_actType.setText(activitysEntity.getActType()+"");
		viewHolder.huodong_item_crossLink.setText(activitysEntity.getCrossLink()+"");
		viewHolder.huodong_item_renshu.setText("已报名"+activitysEntity.getpCount());
		String huodong_image=activitysEntity.getPreviewImage();
		// The stored preview path is appended to the StringURL.qiniuImg prefix and loaded with the
		// application's display options.
		ImageLoader.getInstance().displayImage(StringURL.qiniuImg+activitysEntity.getPreviewImage(), viewHolder.huodong_item_image,MyApplication.optons());
		int hasrefund=activitysEntity.getHasRefund();
		// A hasRefund of 0 hides the red-packet badge; any other value shows it with the coin
		// number.
		if(hasrefund==0){
			viewHolder.home_huodong_hongbao_layout.setVisibility(View.GONE);
		}else {
			viewHolder.home_huodong_hongbao_layout.setVisibility(View.VISIBLE);
			viewHolder.home_huodong_item_money.setText("红包最高"+activitysEntity.getCoinNum());
		}
		int needSignup=activitysEntity.getNeedSignup();//0 表示无需报名，不显示报名人数
		if (needSignup==0){
			viewHolder.huodong_item_renshu.setVisibility(View.GONE);
		}else {
			viewHolder.huodong_item_renshu.setVisibility(View.VISIBLE);
		}

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivitysEntity hae=new HomeActivitysEntity();
				// Integer.parseInt succeeds because this text was set from getActivityId() above.
				// The id, type and link are passed through the row's TextViews, so a recycled row
				// sends the values it currently shows.
				hae.setActivityId(Integer.parseInt(viewHolder.huodong_item_id.getText().toString()));
				hae.setActType(viewHolder.huodong_item_actType.getText().toString());
				hae.setCrossLink(viewHolder.huodong_item_crossLink.getText().toString());
				hae.setEntityType(AppUtil.ACTIVITY_TYPE);
				AppUtil.jumpFragmentToType(context, hae);
			}
		});
		return convertView;
	}

	static class HuodongViewHolder {
		private TextView huodong_item_name, huodong_item_time,huodong_item_address,home_huodong_item_money,huodong_item_renshu,huodong_item_id,huodong_item_juli,huodong_item_actType,huodong_item_crossLink;
		private ImageView huodong_item_image;
		private LinearLayout home_huodong_hongbao_layout;
	}

	public void removeAll() {
		// Clears the list object itself, so a list handed to the constructor is emptied for its
		// owner too.
		strings.clear();
		notifyDataSetChanged();
	}
}
