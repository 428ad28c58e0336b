/*
 * ConvenientBanner 库（本应用所用的那个分支）的替身（此处无法获得）：一个 ViewPager，
 * 其页面由 holder 根据 setPages 的条目生成，带有指示圆点（setPageIndicator 的两个 drawable：
 * 其他页、当前页），并可选择每隔给定时间翻一页（startTurning、stopTurning）。
 * setToMain() 显示第一页；zoom-out 变换器在页面滑动时把页面缩小。本应用调用的成员：
 * setPages(creator, list, context)、setPageIndicator、
 * setPageTransformer(Transformer.ZoomOutTranformer)、startTurning、stopTurning、setToMain。
 */
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    /**
     * Only one value here, unlike the library's Transformer enum, which names many transformers.
     */
    public enum Transformer {
        ZoomOutTranformer
    }

    private final ViewPager pager;
    private final LinearLayout dots;
    private final List<T> items = new ArrayList<T>();
    private int[] indicator;
    private long turnDelay;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (items.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % items.size());
            }
            main.postDelayed(this, turnDelay);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        addView(dots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showDots();
            }
        });
    }

    public ConvenientBanner setPages(final CBViewHolderCreator<? extends Holder<T>> creator, List<T> list,
            final Context context) {
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                Holder<T> holder = creator.createHolder();
                View page = holder.createView(context);
                holder.updateUI(context, position, items.get(position));
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        showDots();
        return this;
    }

    public ConvenientBanner setPageIndicator(int[] drawables) {
        indicator = drawables;
        showDots();
        return this;
    }

    /**
     * The argument is ignored here and one fixed zoom-out transform is applied; the library picks
     * a transformer class from the value passed.
     */
    public ConvenientBanner setPageTransformer(Transformer transformer) {
        pager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                float scale = Math.max(0.85f, 1 - Math.abs(position));
                page.setScaleX(scale);
                page.setScaleY(scale);
                page.setAlpha(Math.max(0.5f, scale));
            }
        });
        return this;
    }

    public void setToMain() {
        pager.setCurrentItem(0, false);
    }

    public void startTurning(long delay) {
        turnDelay = delay;
        main.removeCallbacks(turn);
        main.postDelayed(turn, delay);
    }

    public void stopTurning() {
        main.removeCallbacks(turn);
    }

    private void showDots() {
        dots.removeAllViews();
        if (indicator == null) {
            return;
        }
        int pad = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < items.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(pad, pad, pad, pad);
            dot.setImageResource(indicator[i == pager.getCurrentItem() ? 1 : 0]);
            dots.addView(dot);
        }
    }
}
