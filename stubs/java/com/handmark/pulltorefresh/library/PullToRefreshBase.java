/*
 * handmark 下拉刷新（pull-to-refresh）库中基础视图的替身（此处无法获得）。一个竖直的 LinearLayout，
 * 装着真正的滚动视图（getRefreshableView），其开头和末尾各有一个标签。
 * 视图在顶部时向下拖（模式 PULL_FROM_START 和 BOTH），或在末尾时向上拖（PULL_FROM_END 和 BOTH），
 * 超过一小段距离后松手，即开始刷新；setRefreshing() 像用户拉动那样从开头一侧开始刷新。
 * 监听器在主循环的下一轮被调用，onRefreshComplete() 结束刷新（在那一轮之前结束的刷新永远不会到达监
 * 听器）。模式来自 setMode 或布局属性 ptrMode（both、pullFromStart、pullFromEnd、disabled，
 * 或它们的数字 3、1、2、0）。布局中声明在它里面的视图会放进可刷新视图。本应用调用的成员：Mode、
 * OnRefreshListener、OnRefreshListener2、OnLastItemVisibleListener、setMode、
 * setOnRefreshListener（两种）、getRefreshableView、setRefreshing、onRefreshComplete、
 * getLoadingLayoutProxy().setLastUpdatedLabel。
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /**
         * The library's Mode also has MANUAL_REFRESH_ONLY, which this stub lacks.
         */
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean start() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean end() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface ILoadingLayout {
        void setLastUpdatedLabel(CharSequence label);
    }

    protected final TextView header, footer;
    private final T refreshableView;
    private final int slop, threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> listener;
    private OnRefreshListener2<T> listener2;
    private CharSequence lastUpdated;
    private boolean ready, refreshing;
    /** 正在被拉动的一侧（没有时为 null）和正在刷新的一侧。 */
    private Mode pulling, side;
    private float downY;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable callListener = new Runnable() {
        @Override
        public void run() {
            if (listener2 != null) {
                if (side == Mode.PULL_FROM_START) {
                    listener2.onPullDownToRefresh(PullToRefreshBase.this);
                } else {
                    listener2.onPullUpToRefresh(PullToRefreshBase.this);
                }
            } else if (listener != null) {
                listener.onRefresh(PullToRefreshBase.this);
            }
        }
    };

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("ptrMode".equals(attrs.getAttributeName(i))) {
                mode = parseMode(attrs.getAttributeValue(i));
            }
        }
        header = label(context);
        footer = label(context);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (48 * getResources().getDisplayMetrics().density);
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(refreshableView);
        ready = true;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 放置可刷新视图和两个标签；列表把标签放在自身内部。 */
    protected void addRefreshableView(T view) {
        addView(header);
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addView(footer);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (ready) {
            ((ViewGroup) refreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.listener = listener;
        this.listener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener2 = listener;
        this.listener = null;
    }

    public ILoadingLayout getLoadingLayoutProxy() {
        return new ILoadingLayout() {
            @Override
            public void setLastUpdatedLabel(CharSequence label) {
                lastUpdated = label;
            }
        };
    }

    public void setRefreshing() {
        if (!refreshing) {
            startRefresh(mode == Mode.PULL_FROM_END ? Mode.PULL_FROM_END : Mode.PULL_FROM_START);
        }
    }

    public void onRefreshComplete() {
        refreshing = false;
        main.removeCallbacks(callListener);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return track(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        return true;
    }

    private boolean track(MotionEvent ev) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        float dy = ev.getY() - downY;
        boolean far = Math.abs(dy) > threshold;
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downY = ev.getY();
            pulling = null;
            break;
        case MotionEvent.ACTION_MOVE:
            if (pulling == null && dy > slop && mode.start() && !refreshableView.canScrollVertically(-1)) {
                pulling = Mode.PULL_FROM_START;
            } else if (pulling == null && dy < -slop && mode.end() && !refreshableView.canScrollVertically(1)) {
                pulling = Mode.PULL_FROM_END;
            }
            if (pulling == Mode.PULL_FROM_START) {
                show(header, far ? "松开立即刷新" : "下拉刷新");
            } else if (pulling == Mode.PULL_FROM_END) {
                show(footer, far ? "松开立即加载" : "上拉加载更多");
            }
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            Mode pulled = pulling;
            pulling = null;
            if (pulled != null && far && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                startRefresh(pulled);
            } else if (pulled != null) {
                onRefreshComplete();
            }
            return pulled != null;
        default:
            break;
        }
        return pulling != null;
    }

    private void startRefresh(Mode from) {
        refreshing = true;
        side = from;
        if (from == Mode.PULL_FROM_START) {
            show(header, "正在刷新...");
        } else {
            show(footer, "正在加载...");
        }
        main.removeCallbacks(callListener);
        main.post(callListener);
    }

    private void show(TextView label, String text) {
        label.setText(lastUpdated == null ? text : text + "\n最后更新：" + lastUpdated);
        label.setVisibility(VISIBLE);
    }

    private static TextView label(Context context) {
        TextView label = new TextView(context);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        label.setPadding(pad, pad, pad, pad);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.DKGRAY);
        label.setVisibility(GONE);
        return label;
    }

    private static Mode parseMode(String value) {
        int bits;
        try {
            bits = Integer.decode(value);
        } catch (NumberFormatException e) {
            bits = "both".equals(value) ? 3 : "disabled".equals(value) ? 0 : "pullFromEnd".equals(value) ? 2 : 1;
        }
        // A ptrMode of 4 is the library's manualOnly. Here it masks to 0 and turns pulling off,
        // where the library allows only programmatic refreshes.
        return Mode.values()[bits & 3];
    }
}
