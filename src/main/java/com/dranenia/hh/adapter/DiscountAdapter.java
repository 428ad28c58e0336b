package com.dranenia.hh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.dranenia.hh.MyApplication;
import com.dranenia.hh.R;
import com.dranenia.hh.entity.DisCountEntity;
import com.dranenia.hh.util.CommonUtil;

import java.util.ArrayList;

/**
 * 优惠券的适配器
 */
public class DiscountAdapter extends BaseAdapter{
	private ArrayList<DisCountEntity> DisCountlist;
	private Context context;
	private DisCountEntity countEntity;

	/**
	 * The list is stored by reference, not copied.
	 */
	public DiscountAdapter(Context context,ArrayList<DisCountEntity> objects){
		this.context=context;
		DisCountlist=objects;
	}
	public DiscountAdapter() {
	}

	public void setData(ArrayList<DisCountEntity> objects){
		this.DisCountlist=objects;
		notifyDataSetChanged();
	}
    /**
     * Because the list is shared, this empties the caller's list too.
     */
    public void removeAll() {
        if (DisCountlist != null) {
            DisCountlist.clear();
        }

        notifyDataSetChanged();
    }
	@Override
	public int getCount() {
        return DisCountlist == null ? 0 : DisCountlist.size();
	}

	@Override
	public Object getItem(int position) {
        return DisCountlist == null ? null : DisCountlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DiscountViewHolder viewHolder;
		if(convertView==null){
			viewHolder =new DiscountViewHolder();
			// Inflated without a parent, so layout params of the item's root are not applied.
			convertView=View.inflate(context, R.layout.youhui_item, null);
            viewHolder.youhui_item_kuncun = (TextView) convertView.findViewById(R.id.youhui_item_kuncun);
            viewHolder.youhui_item_yuexiao = (TextView) convertView.findViewById(R.id.youhui_item_yuexiao);
            viewHolder.youhui_item_price = (TextView) convertView.findViewById(R.id.youhui_item_price);
            viewHolder.youhui_item_price_title = (TextView) convertView.findViewById(R.id.youhui_item_price_title);
			viewHolder.youhui_item_name=(TextView)convertView.findViewById(R.id.youhui_item_name);
			viewHolder.youhui_item_context=(TextView)convertView.findViewById(R.id.youhui_item_context);
			viewHolder.youhui_item_money=(TextView)convertView.findViewById(R.id.youhui_item_money);
			viewHolder.youhui_item_id=(TextView)convertView.findViewById(R.id.youhui_item_id);
			viewHolder.youhui_item_image=(ImageView)convertView.findViewById(R.id.youhui_item_image);
            viewHolder.voucher_tip_iv = (ImageView) convertView.findViewById(R.id.voucher_tip_iv);
            convertView.setTag(viewHolder);
		}else{
			viewHolder =(DiscountViewHolder)convertView.getTag();
		}
		countEntity=DisCountlist.get(position);
		// Appending "" shows a null name as the text "null".
		viewHolder.youhui_item_name.setText(countEntity.getName()+"");
		viewHolder.youhui_item_context.setText(countEntity.getDes()+"");
		viewHolder.youhui_item_money.setText("￥"+countEntity.getPrice());
		viewHolder.youhui_item_id.setText(countEntity.getId()+"");
        // A null or empty stock or monthly sales count is shown as 0.
        viewHolder.youhui_item_kuncun.setText(TextUtils.isEmpty(countEntity.getStockRemain()) ? "库存：0" : "库存：" + countEntity.getStockRemain());
        viewHolder.youhui_item_yuexiao.setText(TextUtils.isEmpty(countEntity.getMonthSalesVolume()) ? "月销：0" : "月销：" + countEntity.getMonthSalesVolume());
        // The original price is shown struck through. An empty value becomes "￥0.00", but a
        // non-empty value gets no currency sign added.
        viewHolder.youhui_item_price.setText(TextUtils.isEmpty(countEntity.getOriginalPrice()) ? "￥0.00" : countEntity.getOriginalPrice());
        CommonUtil.setTextMidleLine(viewHolder.youhui_item_price);
        CommonUtil.setTextMidleLine(viewHolder.youhui_item_price_title);
        ImageLoader.getInstance().displayImage(countEntity.getImgUrl(), viewHolder.youhui_item_image,MyApplication.gouwuOptons());
        // Only the exact value "0" hides the voucher icon. A null value becomes "null" and shows
        // it.
        if ("0".equals(countEntity.getIsVoucher() + "")) {
            viewHolder.voucher_tip_iv.setVisibility(View.GONE);
        } else {
            viewHolder.voucher_tip_iv.setVisibility(View.VISIBLE);
        }

        return convertView;
	}

	static class DiscountViewHolder {
        public TextView youhui_item_kuncun;
        public TextView youhui_item_yuexiao;
        public TextView youhui_item_price;
        public TextView youhui_item_price_title;
		private TextView youhui_item_name;
		private TextView youhui_item_context;
		private TextView youhui_item_money;
		private TextView youhui_item_id;
		private ImageView youhui_item_image;
        public ImageView voucher_tip_iv;
	}
	

}
