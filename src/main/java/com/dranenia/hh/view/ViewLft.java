/*
 * A type-filter panel that inflates view_distance and lists the names of ConditionTypeData entries
 * through a TextAdapter. items holds the display names and itemsVaule the entries in the same
 * order, so one position indexes both. A row tap, or setSelect with a code, reports the entry's
 * code and a label to OnSelectListener. In that label any name containing 所有 (all) becomes 类型
 * (type). showText keeps the last label for getShowText. Only the list constructor fills items and
 * itemsVaule; the AttributeSet constructors run init with both still null.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dranenia.hh.R;
import com.dranenia.hh.adapter.TextAdapter;
import com.dranenia.hh.entity.ConditionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型选择
 */
public class ViewLft extends RelativeLayout implements ViewBaseAction {

    private ListView mListView;
    private List<String> items;

    /**
     * Parallel to items: entry i supplies the code for display name i.
     */
    private ArrayList<ConditionEntity.ConditionTypeData> itemsVaule;
    private OnSelectListener mOnSelectListener;
    private TextAdapter adapter;
    private String mCode;
    private Context mContext;
    private String showText;

    public String getShowText() {
        return showText;
    }

    public ViewLft(Context context,
                   ArrayList<ConditionEntity.ConditionTypeData> conditionTypeDatas) {
        super(context);
        this.itemsVaule = conditionTypeDatas;
        items = new ArrayList<String>();
        if (conditionTypeDatas != null && conditionTypeDatas.size() > 0) {
            // Before any selection the first entry's name is the label, so a leading 所有 entry
            // shows as 类型.
            showText = conditionTypeDatas.get(0).getName();
            if (showText.contains("所有")) {
                showText = "类型";
            }
        }
        if (conditionTypeDatas != null) {
            for (ConditionEntity.ConditionTypeData d : conditionTypeDatas) {
                items.add(d.getName());
            }
        }
        // init must run after items is filled, because the adapter is built from that list.
        init(context);
    }


    public ViewLft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ViewLft(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        inflater.inflate(R.layout.view_distance, this, true);
        mListView = (ListView) findViewById(R.id.listView);
        adapter = new TextAdapter(context, items,
                R.drawable.choose_item_right,
                R.drawable.choose_eara_item_selector);
        adapter.setTextSize(17);

        // When mCode equals an entry's code, that row is marked selected without a notify and its
        // name, mapped as above, becomes showText.
        if (mCode != null) {
            for (int i = 0; i < itemsVaule.size(); i++) {
                String value = itemsVaule.get(i).getCode();
                if (!TextUtils.isEmpty(value) && value.equals(mCode)) {
                    adapter.setSelectedPositionNoNotify(i);
                    showText = items.get(i);
                    if (showText.contains("所有")) {
                        showText = "类型";
                    }
                    break;
                }
            }
        }

        mListView.setAdapter(adapter);
        adapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position check guards the items lookup; the code is then read from
                // itemsVaule at the same position, which relies on both lists having equal length.
                if (mOnSelectListener != null && position < items.size()) {
                    showText = items.get(position);
                    if (showText.contains("所有")) {
                        showText = "类型";
                    }
                    mOnSelectListener.getValue(itemsVaule.get(position)
                                    .getCode(),
                            items.get(position).contains("所有") ? "类型"
                                    : items.get(position));
                }
            }
        });
        // init always ends with setSelectedPosition(0) on the adapter, after any mCode match.
        adapter.setSelectedPosition(0);
    }

    public void setSelect(int code) {
        // -10 skips matching entirely. Other codes are compared as strings: setSelect(3) matches
        // the first entry whose code is "3".
        if (code != -10) {
            for (int i = 0; i < itemsVaule.size(); i++) {
                String value = itemsVaule.get(i).getCode();
                if (!TextUtils.isEmpty(value) && value.equals(code + "")) {
                    adapter.setSelectedPositionNoNotify(i);
                    // Here showText keeps the raw name, even one containing 所有; only the label
                    // passed to the listener is mapped to 类型. If no code matches, nothing changes
                    // and the listener is not called.
                    showText = items.get(i);
                    if (mOnSelectListener != null && i < items.size()) {
                        showText = items.get(i);
                        mOnSelectListener.getValue(itemsVaule.get(i).getCode(),
                                items.get(i).contains("所有") ? "类型"
                                        : items.get(i));
                    }
                    break;
                }
            }
        }
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }


    public interface OnSelectListener {

        public void getValue(String code, String showText);
    }

    /**
     * show and hide are empty, so the ViewBaseAction calls have no effect on this panel.
     */
    @Override
    public void show() {
    }

    @Override
    public void hide() {
    }


}
