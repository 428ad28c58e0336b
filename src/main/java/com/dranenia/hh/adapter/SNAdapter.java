/*
 * Adapts SnEntity codes to rows built in code: a code label on the left that takes the spare
 * width, and a status label on the right. Rows are recycled, so getView finds both labels by child
 * index and rewrites their text on every bind.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.entity.SnEntity;

import java.util.List;

/**
 * 虚拟订单的券码：券码及其状态（"1" 已过期，"2" 已使用，其他为未使用）
 */
public class SNAdapter extends BaseAdapter {

	private List<SnEntity> list;
	private Context context;

	public SNAdapter(List<SnEntity> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = (LinearLayout) convertView;
		if (row == null) {
			row = new LinearLayout(context);
			int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			TextView code = new TextView(context);
			code.setTextColor(0xFF333333);
			// Width 0 with weight 1 lets the code label take all the space the status label
			// leaves, which keeps the statuses at the right edge.
			row.addView(code, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			TextView status = new TextView(context);
			status.setTextColor(0xFF999999);
			row.addView(status);
		}
		SnEntity entity = list.get(position);
		((TextView) row.getChildAt(0)).setText("SN码：" + entity.getCode());
		String status = entity.getCodeStatus();
		((TextView) row.getChildAt(1)).setText("1".equals(status) ? "过期" : "2".equals(status) ? "已使用" : "未使用");
		return row;
	}
}
