/*
 * Lists PayUnits as selectable payment_unit_item rows and records the user's choice in static
 * fields of CityServiceFragment. getView marks a row as selected by comparing
 * CityServiceFragment.id with the row's "code(modeCode)" text; when no name is stored yet, it
 * marks the first row instead. A tap writes the row's type, name and id text into those static
 * fields and then calls the callback with null.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.entity.service.PayUnits;
import com.dranenia.hh.fragment.CityServiceFragment;
import com.dranenia.hh.interfaces.ICallbackInterface;

import java.util.ArrayList;

public class PaymentUnitAdapter extends BaseAdapter {

	private ArrayList<PayUnits> PayUnitslist;
	private Context context;
	private PayUnits payUnits;
	private ICallbackInterface callbackInterface;
	public PaymentUnitAdapter(Context context, ArrayList<PayUnits> objects,
			ICallbackInterface callbackInterface) {
		this.context = context;
		this.PayUnitslist = objects;
		this.callbackInterface = callbackInterface;
	}

	@Override
	public int getCount() {
		return PayUnitslist.size();
	}

	@Override
	public Object getItem(int position) {
		return PayUnitslist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each getView call overwrites this shared field with the unit at the current position,
		// and it is read only during that same call.
		payUnits = PayUnitslist.get(position);
		DingdanViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new DingdanViewHolder();
			convertView = View.inflate(context,
					R.layout.payment_unit_item, null);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.payment_unit_item_name);
			viewHolder.id = (TextView) convertView
					.findViewById(R.id.payment_unit_item_id);
			viewHolder.payment_unit_item_type=(TextView) convertView
					.findViewById(R.id.payment_unit_item_type);
			viewHolder.imageView=(ImageView) convertView
					.findViewById(R.id.payment_unit_item_imageview);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (DingdanViewHolder) convertView.getTag();
		}
		
		viewHolder.payment_unit_item_type.setText(payUnits.getPayModeType());
		viewHolder.name.setText(payUnits.getPayUnitName()+"("+payUnits.getPayModeName()+")");
		viewHolder.id.setText(payUnits.getPayUnitCode()+"("+payUnits.getPayModeCode()+")");
		// With no stored name, position 0 is shown as selected. Otherwise the stored id is matched
		// against the same text built for the id view. For example, pay unit code 1001 and mode
		// code 2 give "1001(2)", and only the row with that text is marked.
		if (CityServiceFragment.name==null) {
			if (position==0) {
				viewHolder.imageView.setBackgroundResource(R.drawable.youhui_yes);
			}else {
				viewHolder.imageView.setBackgroundResource(R.drawable.youhui_no);
			}
		}else {
			if (CityServiceFragment.id.equals(payUnits.getPayUnitCode()+"("+payUnits.getPayModeCode()+")")) {
				viewHolder.imageView.setBackgroundResource(R.drawable.youhui_yes);
			}else {
				viewHolder.imageView.setBackgroundResource(R.drawable.youhui_no);
			}
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// v is the row view, whose tag is the holder set above. The values therefore come
				// from the tapped row's own text views rather than from the payUnits field.
				DingdanViewHolder viewHolder = (DingdanViewHolder)v.getTag();
				String name=viewHolder.name.getText().toString();
				String id=viewHolder.id.getText().toString();
				CityServiceFragment.type=viewHolder.payment_unit_item_type.getText().toString();
				CityServiceFragment.name=name;
				CityServiceFragment.id=id;
				// Runs after all three static fields are written, so the receiver can read the new
				// selection.
				callbackInterface.CallBack(null);
			}
		});
		return convertView;
	}

	static class DingdanViewHolder {

		private TextView id;

		private TextView name;
		private TextView payment_unit_item_type;
		private ImageView imageView;
	}

}
