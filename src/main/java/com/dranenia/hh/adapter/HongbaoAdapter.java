/*
 * Shows red-packet records, one hongbao_item row each with activity name, time and refund amount.
 * The adapter works directly on the list given to its constructor: setData appends to it and
 * removeAll clears it, each followed by notifyDataSetChanged.
 */
package com.dranenia.hh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.entity.HongBaoEntity;

import java.util.ArrayList;

public class HongbaoAdapter extends BaseAdapter {
    HongBaoEntity hongBaoEntity;

    private Context context;
    private ArrayList<HongBaoEntity> strings;

    public HongbaoAdapter(Context context, ArrayList<HongBaoEntity> objects) {
        this.context = context;
        this.strings = objects;
    }

    /**
     * Appends to the constructor's list, which must not be null, so earlier entries stay unless
     * removeAll ran first.
     */
    public void setData(ArrayList<HongBaoEntity> objects) {
        strings.addAll(objects);
        this.notifyDataSetChanged();

    }

    /**
     * Clears that same list object, so whoever passed it in also sees it emptied.
     */
    public void removeAll() {
        strings.clear();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The field is overwritten on each call and only feeds the binding below.
        hongBaoEntity = strings.get(position);
        final ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.hongbao_item, null);

            viewHolder.hongbao_name = (TextView) convertView
                    .findViewById(R.id.hongbao_name);
            viewHolder.hongbao_time = (TextView) convertView
                    .findViewById(R.id.hongbao_time);
            viewHolder.hongbao_money = (TextView) convertView.findViewById(R.id.hongbao_money);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.hongbao_name.setText(hongBaoEntity.getActName());
        viewHolder.hongbao_time.setText(hongBaoEntity.getTime());
        // The refund value is concatenated as is, e.g. 5 is shown as 5元.
        viewHolder.hongbao_money.setText(hongBaoEntity.getRefund() + "元");

        return convertView;
    }

    static class ViewHolder {
        private TextView hongbao_money, hongbao_name, hongbao_time;
    }

}
