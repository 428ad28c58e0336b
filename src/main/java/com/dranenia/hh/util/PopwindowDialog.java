/*
 * Builds full-screen popup windows, anchored at the bottom, for picking one item, either from a
 * ListView with a supplied adapter or from a string wheel. Both methods store the window in the
 * static popItem, which their click listeners dismiss, so only the most recently opened popup is
 * reachable through it. The chosen index goes back through
 * PopwindowDialogCallBackListener.selectPosition.
 */
package com.dranenia.hh.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dranenia.hh.R;
import com.dranenia.hh.interfaces.PopwindowDialogCallBackListener;

import wheel.OnWheelChangedListener;
import wheel.WheelView;
import wheel.adapters.ArrayWheelAdapter;

public class PopwindowDialog {
    /**
     * Both methods share this field. Opening a second popup before the first closes repoints it,
     * and the first popup's buttons then dismiss the new window.
     */
    private static PopupWindow popItem;
    /**
     * The wheel's current index: the item it starts on, then each item it moves to.
     */
    private static int position ;
    /**
     * popwindow弹出框的ListView
     *
     * @param context
     * @param title
     * @param baseAdapter
     * @param pdcbl
     */
    public static void initPopWindow(Context context, String title, BaseAdapter baseAdapter, final PopwindowDialogCallBackListener pdcbl) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_paytype, null);
        // 设置focusable，才能拦截事件
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        //title
        TextView pd_title = (TextView) view.findViewById(R.id.pd_title);
        pd_title.setText(title);
        //listview
        ListView paytypeListView = (ListView) view.findViewById(R.id.popwindow_paytype_listview);
        paytypeListView.setAdapter(baseAdapter);
        // A tap passes the tapped row index to the callback and then closes the popup.
        paytypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                pdcbl.selectPosition(position);
                popItem.dismiss();
            }
        });
        TextView my_nest_popwindow_cancle = (TextView) view.findViewById(R.id.popwindow_paytype_cancle);
        my_nest_popwindow_cancle.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The switch matches only the cancel view's own id, so every click on that view
                // dismisses the popup.
                switch (v.getId()) {
                    case R.id.popwindow_paytype_cancle:
                        popItem.dismiss();
                        break;
                    default:
                        break;
                }
            }
        });
        // The window fills the screen and is focusable, so it takes touch and key input while
        // shown.
        popItem = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popItem.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 这里需要加上使下拉框消失的代码，使在弹出下拉框时点其他区域能够消失下拉框。不然不能消失下拉框的。
        popItem.setBackgroundDrawable(new BitmapDrawable());
        popItem.setOutsideTouchable(true);
        popItem.showAsDropDown(view);
    }

    public static void initPopWindowWheel(Context context,String[] strings,int currentPosition,final PopwindowDialogCallBackListener pdcbl){
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.popwindow_wheel, null);
        // 设置focusable，才能拦截事件
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        //cancle
        TextView pw_cancle = (TextView) view.findViewById(R.id.pw_cancle);
        pw_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the popup without calling the callback; only OK reports a
                // selection.
                popItem.dismiss();
            }
        });
        //ok
        TextView pw_ok = (TextView) view.findViewById(R.id.pw_ok);
        pw_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pdcbl.selectPosition(position);
                popItem.dismiss();
            }
        });
        WheelView pw_wheel = (WheelView) view.findViewById(R.id.pw_wheel);
        // Seven rows are visible at once. The adapter shows the strings in array order, so a wheel
        // index is an index into strings.
        pw_wheel.setVisibleItems(7);
        pw_wheel.setViewAdapter(new ArrayWheelAdapter<String>(context,strings));
        // The changing listener is added after setCurrentItem, so the initial move never reaches
        // it, and seeding position here covers that case. For example, with currentPosition 3 and
        // no scrolling, OK reports 3.
        position = currentPosition;
        pw_wheel.setCurrentItem(currentPosition);
        pw_wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                position = newValue;
            }
        });
        popItem = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popItem.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 这里需要加上使下拉框消失的代码，使在弹出下拉框时点其他区域能够消失下拉框。不然不能消失下拉框的。
        popItem.setBackgroundDrawable(new BitmapDrawable());
        popItem.setOutsideTouchable(true);
        popItem.showAsDropDown(view);
    }
}
