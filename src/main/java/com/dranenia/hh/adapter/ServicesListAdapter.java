/*
 * Shows service entries as cards with a fixed aspect ratio, each with a title, a description, a
 * usage count, an image and an optional voucher mark. getView sizes each card from the global
 * screen width, binds the ContentJson's props and tags the card layout with its content. A click
 * on the card builds a ServiceEntity of the service type from the tagged content's title and url.
 * It then passes that entity to the ICallbackInterface given in the constructor. setDataList swaps
 * the list and refreshes.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServiceEntity;
import com.dranenia.hh.interfaces.ICallbackInterface;
import com.dranenia.hh.util.AppUtil;
import com.dranenia.hh.util.Base64ChangeUtil;
import com.dranenia.hh.util.DensityUtil;
import com.dranenia.hh.util.DialogUtils;

import java.io.Serializable;
import java.util.List;

public class ServicesListAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	protected DialogUtils dialogUtils=new DialogUtils();
	private ICallbackInterface iCallbackInterface;
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a new row is inflated and has its six views looked up; a recycled row reuses the
		// holder from its tag.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.servicelist_item, parent, false);
			viewHolder.servicelist_item_layout = (LinearLayout) contentView.findViewById(R.id.servicelist_item_layout);
			viewHolder.servicelist_item_name = (TextView) contentView.findViewById(R.id.servicelist_item_name);
			viewHolder.servicelist_item_iv=(ImageView) contentView.findViewById(R.id.servicelist_item_iv);
			viewHolder.voucher_iv=(ImageView) contentView.findViewById(R.id.voucher_iv);
			viewHolder.servicelist_item_info=(TextView) contentView.findViewById(R.id.servicelist_item_info);
			viewHolder.servicelist_item_num=(TextView) contentView.findViewById(R.id.servicelist_item_num);
			contentView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		// Width comes from the application-wide screen width, not from the parent view.
		int wight = MyApplication.mWidth;
		viewHolder.servicelist_item_layout.getLayoutParams();
		LinearLayout.LayoutParams paramsrelayout = (LinearLayout.LayoutParams) viewHolder.servicelist_item_layout.getLayoutParams();
		// Height keeps a 240:710 ratio to the width, and the density factor cancels apart from
		// integer rounding. For example, width 720 at density 2 gives 480*720/1420 = 243.
		// Multiplying before dividing keeps that precision.
		int height = DensityUtil.dip2px(context, 240)*wight/DensityUtil.dip2px(context, 710);
		paramsrelayout.height = height;
		paramsrelayout.width=wight;
		viewHolder.servicelist_item_layout.setLayoutParams(paramsrelayout);
		viewHolder.servicelist_item_iv.postInvalidate();
		
		// A row whose entry or props are null skips binding entirely, so its recycled views keep
		// the text, image and tag they had before.
		if (servicelist!=null&&servicelist.get(position)!=null) {
			ContentJson content=servicelist.get(position);
			if (content!=null&&content.getProps()!=null) {
				viewHolder.servicelist_item_layout.setTag(content);
				viewHolder.servicelist_item_name.setText(content.getProps().getTitle());
				viewHolder.servicelist_item_info.setText(content.getProps().getContent());
				// A null or empty peoplenum shows a count of 0.
				viewHolder.servicelist_item_num.setText(TextUtils.isEmpty(content.getProps().getPeoplenum()) ? "使用人数：0人" : "使用人数："+content.getProps().getPeoplenum()+"人");
				// The icon string is first passed to the image loader as a URI; a null icon
				// becomes the text "null". One of the branches below then sets the image again.
				ImageLoader.getInstance().displayImage(""+content.getProps().getIcon(), viewHolder.servicelist_item_iv);
				// Without an icon, the image URL is loaded. With an icon, the icon is decoded from
				// Base64 into a bitmap and set directly.
				if(TextUtils.isEmpty(content.getProps().getIcon())){
					ImageLoader.getInstance().displayImage(content.getProps().getImage(), viewHolder.servicelist_item_iv);
				}else{
					viewHolder.servicelist_item_iv.setImageBitmap(Base64ChangeUtil.base64ToBitmap(content.getProps().getIcon()));
				}
				
				String flag=content.getProps().getIsShow();
				// Only an isShow value of "1" shows the voucher mark; null or any other value
				// hides it.
				if ("1".equals(flag)) {
					viewHolder.voucher_iv.setVisibility(View.VISIBLE);
				}else {
					viewHolder.voucher_iv.setVisibility(View.GONE);
				}
			}
			
		}
		
		
		viewHolder.servicelist_item_layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The content comes from the layout's tag, set during binding. If no tag was set,
				// the entity carries only its type.
				ContentJson content=(ContentJson) v.getTag();
				
				ServiceEntity baseEntity=new ServiceEntity();
				baseEntity.setEntityType(AppUtil.SERVICE_TYPE);
				
				if (content != null) {
					content.getTpl_name();
					// A null or empty title or url becomes an empty string, so the callback never
					// receives null for these fields.
					baseEntity.setName(TextUtils.isEmpty(content.getProps().getTitle()) ? "": content.getProps().getTitle());
					baseEntity.setUrl(TextUtils.isEmpty(content.getProps().getUrl()) ? "": content.getProps().getUrl());
				}	
				iCallbackInterface.CallBack(baseEntity);
			}
		});
		return contentView;
	}
	
	public ServicesListAdapter() {}
	
	public ServicesListAdapter(ICallbackInterface iCallbackInterface,Context context, List<ContentJson> servicelist) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.servicelist=servicelist;
		this.iCallbackInterface=iCallbackInterface;
	}

	private List<ContentJson> servicelist;
	
	public void setDataList(List<ContentJson> servicelist) {
		this.servicelist = servicelist;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return servicelist == null ? 0 : servicelist.size();
	}
	
	@Override
	public Object getItem(int position)
	{
	// A null list yields an empty string instead of an entry. The Serializable cast gives both
	// branches of the conditional a common type.
	return servicelist == null ? ""
	: (Serializable) servicelist.get(position);
	}

	@Override
	public long getItemId(int position)
	{
	return position;
	}

	
  static class ViewHolder {  
        public LinearLayout servicelist_item_layout;
		private TextView servicelist_item_name;
		private ImageView servicelist_item_iv;
		private TextView servicelist_item_info;
		private TextView servicelist_item_num;
		private ImageView voucher_iv;
    }
}
