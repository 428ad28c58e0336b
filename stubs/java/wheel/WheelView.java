/*
 * kankan 滚轮控件中 WheelView 的替身（此处无法获得）：一个竖直的选择器，围绕当前项绘制其可见项，
 * 当前项高亮显示在中间的横条中。竖直拖动会移动各项，快速滑动（fling）会把它们带得更远，
 * 松手时最靠近中间的项成为当前项；当前项的每次改变（包括通过 setCurrentItem 的改变）
 * 都会告知 changing 监听器。本应用调用的成员：setVisibleItems、setViewAdapter、setCurrentItem、
 * addChangingListener。
 */
package wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import wheel.adapters.WheelViewAdapter;

public class WheelView extends View {
    private final List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector detector;
    private final int itemHeight;
    private WheelViewAdapter adapter;
    private int visibleItems = 5, current;
    /** 各项被拖离其静止位置的距离，单位为像素（向下为正）。 */
    private float offset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                offset -= dy;
                invalidate();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // A fling only adds to offset, with no animation or redraw, so its distance
                // appears when ACTION_UP picks the item. The kankan wheel animates the fling with
                // a scroller instead.
                offset += vy * 0.2f;
                return true;
            }
        });
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // An out-of-range index is clamped to the nearest end here, where the kankan wheel ignores
        // it unless the wheel is cyclic.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != current) {
            int old = current;
            current = index;
            for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(listeners)) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(visibleItems * itemHeight, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int steps = Math.round(-offset / itemHeight);
            offset = 0;
            setCurrentItem(current + steps);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f;
        paint.setColor(Color.rgb(0xE3, 0xF2, 0xFD));
        canvas.drawRect(0, middle - itemHeight / 2f, getWidth(), middle + itemHeight / 2f, paint);
        if (adapter == null) {
            return;
        }
        float textSize = 18 * getResources().getDisplayMetrics().scaledDensity;
        int shift = Math.round(offset / itemHeight);
        int half = visibleItems / 2 + 1;
        for (int i = -half - Math.abs(shift); i <= half + Math.abs(shift); i++) {
            int index = current + i;
            float y = middle + i * itemHeight + offset;
            if (index < 0 || index >= adapter.getItemsCount() || Math.abs(y - middle) > middle + itemHeight) {
                continue;
            }
            boolean centre = Math.abs(y - middle) < itemHeight / 2f;
            paint.setColor(centre ? Color.BLACK : Color.GRAY);
            paint.setTextSize(centre ? textSize * 1.1f : textSize);
            canvas.drawText(adapter.getItemText(index).toString(), getWidth() / 2f,
                    y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
