/*
 * A horizontal filter bar. setValue builds one equal-width tab per supplied view, and clicking a
 * tab shows that view in a full-size PopupWindow anchored below the bar, on a translucent dark
 * frame. Only one popup is open at a time. mShowing holds its tab index, or -1 when none is open.
 * The dismiss listener resets that index, unselects the tab and calls hide() on views that
 * implement ViewBaseAction. onPressBack lets the host close the popup on a back press and learn
 * whether one was open.
 */
package com.dranenia.hh.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 筛选栏：setValue 传入的每个视图对应一个标签。点击标签在栏下方的弹出框中展开其视图；
 * 再次点击、点击暗色区域或按返回键则收起
 */
public class ExpandTabView extends LinearLayout {

    /**
     * A private copy of the list passed to setValue, indexed the same way as the tabs.
     */
    private ArrayList<View> mViews = new ArrayList<View>();
    private PopupWindow mPopup;
    /**
     * Set in show and reset to -1 only by the popup's dismiss listener.
     */
    private int mShowing = -1;

    public ExpandTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 重建标签，每个视图一个；texts（可以更短或为空）给出初始标题
     */
    public void setValue(ArrayList<String> texts, ArrayList<View> views) {
        // Any open popup is closed first, so none stays open over tabs that are about to be
        // replaced.
        onPressBack();
        removeAllViews();
        mViews = new ArrayList<View>(views);
        // This is 10dp in pixels; at density 2.0 it gives 20 px.
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        // The empty state set matches every state, so it must come after state_selected. Selected
        // tabs take the first color and all others the second.
        ColorStateList colors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {}},
                new int[]{0xFFE84E40, 0xFF333333});
        for (int i = 0; i < mViews.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setPadding(pad, pad, pad, pad);
            tab.setTextColor(colors);
            // Missing titles become empty. With three views and a one-element texts list, the
            // titles are texts[0], "" and "".
            tab.setText(texts != null && i < texts.size() ? texts.get(i) : "");
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicking the open tab closes it. Clicking any other tab opens that tab, and
                    // show closes the previous popup first.
                    if (mShowing == index) {
                        onPressBack();
                    } else {
                        show(index);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar evenly between the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setTitle(String title, int position) {
        // Positions at or past the tab count are ignored.
        if (position < getChildCount()) {
            ((TextView) getChildAt(position)).setText(title);
        }
    }

    public String getTitle(int position) {
        if (position < getChildCount()) {
            return ((TextView) getChildAt(position)).getText().toString();
        }
        return "";
    }

    /**
     * 收起展开的下拉框
     *
     * @return 有下拉框展开时为 true
     */
    public boolean onPressBack() {
        if (mPopup != null && mPopup.isShowing()) {
            mPopup.dismiss();
            return true;
        }
        return false;
    }

    private void show(final int index) {
        // Dismissing here lets the old popup's listener unselect its tab before the new one is
        // selected below.
        onPressBack();
        final View view = mViews.get(index);
        // A View can have only one parent, so it is detached from the last frame, or from its
        // original layout, before being added again.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout frame = new FrameLayout(getContext());
        frame.setBackgroundColor(0x88000000);
        frame.addView(view, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
        // The frame takes clicks on the dark area outside the view and closes the popup.
        frame.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPressBack();
            }
        });
        // Focusable, so the popup receives key events such as back. The non-null transparent
        // background lets it dismiss itself on back and on outside touches.
        mPopup = new PopupWindow(frame, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        mPopup.setBackgroundDrawable(new ColorDrawable(0));
        mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Guards the stored index against the current tab count.
                if (index < getChildCount()) {
                    getChildAt(index).setSelected(false);
                }
                if (view instanceof ViewBaseAction) {
                    ((ViewBaseAction) view).hide();
                }
                mShowing = -1;
            }
        });
        getChildAt(index).setSelected(true);
        if (view instanceof ViewBaseAction) {
            ((ViewBaseAction) view).show();
        }
        // Set before the popup is shown, so a second click on the same tab closes it.
        mShowing = index;
        mPopup.showAsDropDown(this);
    }
}
