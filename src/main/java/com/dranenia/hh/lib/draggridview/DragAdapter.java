/*
 * Adapter for DragGridView that draws each ContentJson as an icon above a title and keeps its own
 * order of items. setdataList copies the given list, reorder moves items in that copy during a
 * drag, and getOrderedList returns the copy so the caller can save the new order. dragPosition
 * marks the cell being dragged, which is drawn semi-transparent; setDragPosition and reorder both
 * redraw the grid.
 */
package com.dranenia.hh.lib.draggridview;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dranenia.hh.entity.ContentJson;
import com.dranenia.hh.entity.ServicePropsJson;
import com.dranenia.hh.util.Base64ChangeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 一个服务分类下的服务，按用户拖动后的顺序排列。操作的是副本，
 * 调用方的列表在保存 getOrderedList() 之前保持原顺序
 */
public class DragAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<ContentJson> list = new ArrayList<ContentJson>();
    /**
     * -1 equals AdapterView.INVALID_POSITION, which DragGridView passes to clear the mark.
     */
    private int dragPosition = -1;

    public DragAdapter(Context context) {
        this.context = context;
    }

    public void setdataList(ArrayList<ContentJson> dataList) {
        list = new ArrayList<ContentJson>(dataList);
    }

    /**
     * Returns the working list itself, so a later drag also changes what was returned.
     */
    public ArrayList<ContentJson> getOrderedList() {
        return list;
    }

    /**
     * 标记正在拖动的格子（-1 表示没有）
     */
    void setDragPosition(int position) {
        dragPosition = position;
        notifyDataSetChanged();
    }

    /**
     * 把 from 处的项移到 to，中间的项依次移动一位
     */
    void reorder(int from, int to) {
        // Example: list A B C D, from 0 to 2: removing A leaves B C D, inserting at 2 gives B C A
        // D, and the mark follows A to 2.
        list.add(to, list.remove(from));
        dragPosition = to;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever items are reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a cell built below, with the icon at child 0 and the
        // title at child 1.
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            float density = context.getResources().getDisplayMetrics().density;
            cell = new LinearLayout(context);
            cell.setOrientation(LinearLayout.VERTICAL);
            cell.setGravity(Gravity.CENTER);
            // Sizes are dp converted to pixels: at density 2, the 8 dp padding is 16 px and the 40
            // dp icon is 80 px square.
            cell.setPadding(0, (int) (8 * density), 0, (int) (8 * density));
            cell.setBackgroundColor(0xFFFFFFFF);
            int size = (int) (40 * density);
            cell.addView(new ImageView(context), new LinearLayout.LayoutParams(size, size));
            TextView title = new TextView(context);
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setTextColor(0xFF333333);
            cell.addView(title);
        }
        ImageView icon = (ImageView) cell.getChildAt(0);
        TextView title = (TextView) cell.getChildAt(1);
        ServicePropsJson props = list.get(position).getProps();
        title.setText(props == null || props.getTitle() == null ? "" : props.getTitle());
        // Clearing first keeps a recycled cell from showing the previous item's image when this
        // one has none.
        icon.setImageDrawable(null);
        if (props != null) {
            // A Base64 icon takes precedence over an image URL.
            if (!TextUtils.isEmpty(props.getIcon())) {
                icon.setImageBitmap(Base64ChangeUtil.base64ToBitmap(props.getIcon()));
            } else if (props.getImage() != null) {
                ImageLoader.getInstance().displayImage(props.getImage(), icon);
            }
        }
        cell.setAlpha(position == dragPosition ? 0.4f : 1f);
        return cell;
    }
}
