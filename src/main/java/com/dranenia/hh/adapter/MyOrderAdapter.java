/*
 * Abstract list adapter that shows OrderEntity records as adapter_myorder rows and passes the
 * cancel and pay buttons to subclasses. getView picks the type icon, the price label and whether
 * the quantity row shows from the SKU type. It then fills the text fields and sets the status area
 * from the order status. Each bind attaches new listeners that capture that row's entity, so
 * clickCancleOrder and clickPayOrder get the entity of the row whose button was tapped, even after
 * views are reused. The adapter itself never changes the list.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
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
import com.dranenia.hh.entity.OrderEntity;

import java.util.List;

public abstract class MyOrderAdapter extends BaseAdapter {
	private List<OrderEntity> list;
	private Context context;

	public MyOrderAdapter(List<OrderEntity> list, Context context) {
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	/**
	 * Returns OrderEntity rather than Object, so callers need no cast.
	 */
	@Override
	public OrderEntity getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Child views are looked up once for each inflated row and kept in the holder stored as
		// the view's tag, so reused rows skip the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(this.context).inflate(
					R.layout.adapter_myorder, null);
			holder.mo_image = (ImageView) convertView
					.findViewById(R.id.mo_image);
			holder.mo_type = (ImageView) convertView.findViewById(R.id.mo_type);
			holder.mo_ordername = (TextView) convertView
					.findViewById(R.id.mo_ordername);
			holder.mo_producttype = (TextView) convertView
					.findViewById(R.id.mo_producttype);
			holder.mo_ordertype = (TextView) convertView
					.findViewById(R.id.mo_ordertype);
			holder.mo_ordermoney = (TextView) convertView
					.findViewById(R.id.mo_ordermoney);
			holder.mo_orderpaymoney = (TextView) convertView
					.findViewById(R.id.mo_orderpaymoney);
			holder.mo_ordercreatetime = (TextView) convertView
					.findViewById(R.id.mo_ordercreatetime);
			holder.mo_ll_ordernum = (LinearLayout) convertView
					.findViewById(R.id.mo_ll_ordernum);
			holder.mo_ordernum = (TextView) convertView
					.findViewById(R.id.mo_ordernum);
			holder.mo_ll_notpay = (LinearLayout) convertView
					.findViewById(R.id.mo_ll_notpay);
			holder.mo_cancleorder = (TextView) convertView
					.findViewById(R.id.mo_cancleorder);
			holder.mo_payorder = (TextView) convertView
					.findViewById(R.id.mo_payorder);
			holder.mo_ll_operating = (LinearLayout) convertView
					.findViewById(R.id.mo_ll_operating);
			holder.mo_ll_paystatus = (LinearLayout) convertView
					.findViewById(R.id.mo_ll_paystatus);
			holder.mo_ll_paystatus_img = (ImageView) convertView
					.findViewById(R.id.mo_ll_paystatus_img);
			holder.mo_ll_paystatus_text = (TextView) convertView
					.findViewById(R.id.mo_ll_paystatus_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final OrderEntity info = list.get(position);
		ImageLoader.getInstance().displayImage(info.getOrderPic(),
				holder.mo_image, MyApplication.gouwuOptons());
		// MOBILE and SERVICE use the service icon and a payment-amount label, and hide the
		// quantity row with INVISIBLE, so the row still takes up its space. VIRTUAL and
		// MERCHANDISE show the quantity row with a unit-price label. An unlisted SKU type sets
		// none of these, so a reused row keeps its previous icon and labels.
		if (info.getSkuType().equals("MOBILE")) {
			holder.mo_type.setImageResource(R.drawable.mo_fuwu);
			holder.mo_ll_ordernum.setVisibility(View.INVISIBLE);
			holder.mo_producttype.setText("缴费金额:");
		} else if (info.getSkuType().equals("SERVICE")) {
			holder.mo_type.setImageResource(R.drawable.mo_fuwu);
			holder.mo_ll_ordernum.setVisibility(View.INVISIBLE);
			holder.mo_producttype.setText("缴费金额:");
		} else if (info.getSkuType().equals("VIRTUAL")) {
			holder.mo_type.setImageResource(R.drawable.mo_youhuiquan);
			holder.mo_ll_ordernum.setVisibility(View.VISIBLE);
			holder.mo_producttype.setText("单价:");
		} else if (info.getSkuType().equals("MERCHANDISE")) {
			holder.mo_type.setImageResource(R.drawable.mo_shangpin);
			holder.mo_ll_ordernum.setVisibility(View.VISIBLE);
			holder.mo_producttype.setText("单价:");
		}

		// A null title, unit price or creation time becomes an empty string, and a null amount
		// becomes "0". Product type and actual pay are passed through unchanged.
		holder.mo_ordername
				.setText(info.getOrderTitle() != null ? info.getOrderTitle()
						: "");
		holder.mo_ordertype.setText(info.getProductType());
		holder.mo_ordermoney
				.setText(info.getUnitPrice() != null ? info.getUnitPrice() : "");
		holder.mo_orderpaymoney.setText(info.getActualPay());
		holder.mo_ordercreatetime
				.setText(info.getCreatedTime() != null ? info.getCreatedTime()
						: "");
		holder.mo_ordernum
				.setText(info.getAmount() != null ? info.getAmount() : "0");
		// 2 支付中, 3 支付失败
		if (info.getOrderStatus() != null) {
			// Status "1" hides the whole unpaid block. Any other non-null status shows it, and
			// only "0", "2" and "3" then set the badge and buttons. Example: status "2" shows the
			// paying badge in the mo_paying colour and makes the cancel and pay buttons invisible.
			if (info.getOrderStatus().equals("1")) {
				holder.mo_ll_notpay.setVisibility(View.GONE);
			} else {
				holder.mo_ll_notpay.setVisibility(View.VISIBLE);
				if (info.getOrderStatus().equals("0")) {
					// Status "0" shows the unpaid block without a status badge, with the cancel
					// and pay buttons that a recycled status "2" or "3" row may have changed.
					holder.mo_ll_paystatus.setVisibility(View.INVISIBLE);
					holder.mo_ll_operating.setVisibility(View.VISIBLE);
					holder.mo_payorder.setText("去支付");
				} else if (info.getOrderStatus().equals("2")) {
					holder.mo_ll_paystatus.setVisibility(View.VISIBLE);
					holder.mo_ll_paystatus_img.setImageDrawable(context
							.getResources().getDrawable(R.drawable.mo_paying));
					holder.mo_ll_paystatus_text.setText("支付中");
					holder.mo_ll_paystatus_text.setTextColor(context
							.getResources().getColor(R.color.mo_paying));
					holder.mo_ll_operating.setVisibility(View.INVISIBLE);
				} else if (info.getOrderStatus().equals("3")) {
					// Status "3" shows the failure badge, shows the cancel and pay buttons again
					// and relabels the pay button for another attempt.
					holder.mo_ll_paystatus.setVisibility(View.VISIBLE);
					holder.mo_ll_paystatus_img.setImageDrawable(context
							.getResources().getDrawable(
									R.drawable.mo_payfailure));
					holder.mo_ll_paystatus_text.setText("支付失败");
					holder.mo_ll_operating.setVisibility(View.VISIBLE);
					holder.mo_payorder.setText("再次支付");
				}
			}
		}
		// Listeners are replaced on every bind. The final info captured here is the entity at this
		// position, so a reused button never reports an older row's order.
		holder.mo_cancleorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickCancleOrder(info);

			}
		});
		holder.mo_payorder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clickPayOrder(info);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView mo_image;
		ImageView mo_type;
		TextView mo_ordername;
		TextView mo_producttype;
		TextView mo_ordertype;
		TextView mo_ordermoney;
		TextView mo_orderpaymoney;
		TextView mo_ordercreatetime;
		LinearLayout mo_ll_ordernum;
		TextView mo_ordernum;
		LinearLayout mo_ll_notpay;
		TextView mo_cancleorder;
		TextView mo_payorder;
		LinearLayout mo_ll_operating;
		LinearLayout mo_ll_paystatus;
		ImageView mo_ll_paystatus_img;
		TextView mo_ll_paystatus_text;
	}

	/**
	 * Called on the UI thread when the pay button is tapped, with that row's OrderEntity.
	 */
	public abstract void clickPayOrder(OrderEntity entity);

	/**
	 * Called when the cancel button is tapped, with that row's OrderEntity.
	 */
	public abstract void clickCancleOrder(OrderEntity entity);
}
