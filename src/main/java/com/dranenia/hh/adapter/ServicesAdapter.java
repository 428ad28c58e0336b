/*
 * Shows one section per service category, each with a title, a settings button and an inner grid
 * of that category's content. For each row, getView binds the entity, creates a new
 * GridviewAdapter for the inner grid and fills it from the entity's content. Tapping the settings
 * button opens a grid dialog for that category. When the dialog reports its click back, a
 * broadcast with the ServiceFragment.REFRESH_LIST action is sent through the context. setDataList
 * swaps the whole list and refreshes.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.ServiceDataEntity;
import com.dranenia.hh.fragment.ServiceFragment;
import com.dranenia.hh.util.DensityUtil;
import com.dranenia.hh.util.DialogUtils;
import com.dranenia.hh.view.MyGridView;
import com.dranenia.hh.view.scrollview.IBminterface;

import java.io.Serializable;
import java.util.List;

public class ServicesAdapter  extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	protected DialogUtils dialogUtils=new DialogUtils();
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a new row is inflated and has its views looked up; a recycled row reuses the holder
		// from its tag.
		if (contentView == null) {
			viewHolder = new ViewHolder();
			contentView = inflater.inflate(R.layout.service_gridview_kind, parent, false);
			viewHolder.textView=(TextView) contentView.findViewById(R.id.drag_grid_title);
			viewHolder.gridview_setting=(Button) contentView.findViewById(R.id.gridview_setting);
			viewHolder.dragGridView=(MyGridView) contentView.findViewById(R.id.drag_grid_view);
			
			contentView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder) contentView.getTag();
		}
		
		/**
		 * 窄屏(宽度不超过480)时单独设置格子的间距
		 */
		if(MyApplication.mWidth <= 480){
			// Screens 480 wide or narrower get grid spacing of px2dip(context, 1); wider screens
			// keep the spacing from the layout.
			viewHolder.dragGridView.setHorizontalSpacing(DensityUtil.px2dip(context, 1));
			viewHolder.dragGridView.setVerticalSpacing(DensityUtil.px2dip(context, 1));
		}
		final ServiceDataEntity msEntity = servicelist.get(position);
		
		// The entity rides on the button's tag, so the listener takes the category from the
		// clicked view.
		viewHolder.gridview_setting.setTag(msEntity);
		viewHolder.gridview_setting.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceDataEntity entity=(ServiceDataEntity) v.getTag();
				DialogUtils.showGridViewDialog(context,entity,new IBminterface() {
					
					@Override
					public void Baomingclick() {
						Intent mintent=new Intent(ServiceFragment.REFRESH_LIST);
						context.sendBroadcast(mintent);
					}
				});
			}
			});
		// A null or empty catalog falls back to the fixed title text.
		viewHolder.textView.setText(TextUtils.isEmpty(msEntity.getService_catalog()) ? "身边服务" : msEntity.getService_catalog());
		
		
		/**
		 * 给 grideView 设置 Adapter
		 */
		final GridviewAdapter mDragAdapter = new GridviewAdapter(context);
		// A new inner adapter is created on every bind, recycled view or not, so no grid data
		// carries over from the row the view showed before.
		viewHolder.dragGridView.setAdapter(mDragAdapter);
				
		// Null content leaves the new adapter without a data list, but the refresh below still
		// runs.
		if (msEntity.getContent()!=null) {
			mDragAdapter.setdataList(msEntity.getContent());
		}
		
		mDragAdapter.notifyDataSetChanged();
		
		
		return contentView;
	}
	public ServicesAdapter() {}
	
	public ServicesAdapter(Context context, List<ServiceDataEntity> servicelist) {
		this.context=context;
		this.inflater = LayoutInflater.from(context);
		this.servicelist=servicelist;
	}

	private List<ServiceDataEntity> servicelist;
	
	public void setDataList(List<ServiceDataEntity> servicelist) {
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
	// A null list yields an empty string instead of an entity. The Serializable cast gives both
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
        private MyGridView dragGridView;
		private Button gridview_setting;
		private TextView textView;
    }
}
