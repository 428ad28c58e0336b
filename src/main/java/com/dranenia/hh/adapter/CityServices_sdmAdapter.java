package com.dranenia.hh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.entity.service.PayOrderEntity;
import com.dranenia.hh.util.DialogUtils;

import java.util.List;

/**
 * Lists pay orders. The row background depends on the pay type given to setType.
 */
public class CityServices_sdmAdapter extends BaseAdapter {
    private Context context;
    private List<PayOrderEntity.PayOrder> cityservicelist;
    private LayoutInflater inflater;
    protected DialogUtils dialogUtils = new DialogUtils();
    private String payStringType;

    public CityServices_sdmAdapter(Context context,
                                   List<PayOrderEntity.PayOrder> servicelist) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cityservicelist = servicelist;
    }

    /**
     * This constructor leaves inflater and context null. getView needs the other constructor, or
     * it fails on the first row.
     */
    public CityServices_sdmAdapter() {

    }


    public void setDataList(List<PayOrderEntity.PayOrder> servicelist) {
        this.cityservicelist = servicelist;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return cityservicelist == null ? 0 : cityservicelist.size();
    }

    @Override
    public Object getItem(int position) {
        // A null list gives "" here, but getCount reports 0 then, so the list never asks for it.
        return cityservicelist == null ? "" : cityservicelist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.city_service_listitem, parent, false);
            holder.city_service_item_layout = (LinearLayout) convertView.findViewById(R.id.city_service_item_layout);
            holder.cityservice_tv_unit = (TextView) convertView.findViewById(R.id.cityservice_tv_unit);
            holder.cityservice_tv_usercode = (TextView) convertView.findViewById(R.id.cityservice_tv_usercode);
            holder.cityservice_tv_date = (TextView) convertView.findViewById(R.id.cityservice_tv_date);
            holder.cityservice_tv_paymoney = (TextView) convertView.findViewById(R.id.cityservice_tv_paymoney);
            holder.city_service_item_day = (TextView) convertView.findViewById(R.id.city_service_item_day);
            holder.city_service_item_money = (TextView) convertView.findViewById(R.id.city_service_item_money);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null entry leaves the texts of a recycled row unchanged.
        PayOrderEntity.PayOrder lPayOrder = cityservicelist.get(position);
        if (lPayOrder != null) {
            holder.cityservice_tv_unit.setText(lPayOrder.getPayUnitName());
            holder.cityservice_tv_usercode.setText(lPayOrder.getUserCode());
            holder.cityservice_tv_date.setText(lPayOrder.getPayMentDay());
            // A null or empty total shows "0元". Otherwise the unit is appended to the given text.
            holder.cityservice_tv_paymoney.setText(TextUtils.isEmpty(lPayOrder.getTotalPrice()) ? "0元" : lPayOrder.getTotalPrice() + "元");
            holder.city_service_item_money.setText(TextUtils.isEmpty(lPayOrder.getTotalPrice()) ? "0元" : lPayOrder.getTotalPrice() + "元");
            holder.city_service_item_day.setText(lPayOrder.getPayMentDay());
        }
        // Only WATER, ELECTRICITY and GAS set a background, and other types keep whatever the row
        // already had. setType does not notify the list, so a new type shows up on the next
        // redraw.
        if ("WATER".equals(payStringType)) {
            holder.city_service_item_layout.setBackgroundResource(R.drawable.shuifeiditu);
        } else if ("ELECTRICITY".equals(payStringType)) {
            holder.city_service_item_layout.setBackgroundResource(R.drawable.dianfeiditu);
        } else if ("GAS".equals(payStringType)) {
            holder.city_service_item_layout.setBackgroundResource(R.drawable.ranqiditu);
        }
        return convertView;
    }

    public void setType(String type) {
        payStringType = type;
    }

    static class ViewHolder {
        private TextView textViewtitle1;
        private TextView textViewtitle2;
        private TextView textViewtitle3;
        private TextView textViewtitle4;
        private TextView cityservice_tv_unit;
        private TextView cityservice_tv_usercode;
        private TextView cityservice_tv_date;
        private TextView cityservice_tv_paymoney;
        private TextView city_service_item_day;
        private TextView city_service_item_money;
        public LinearLayout city_service_item_layout;
    }
}
