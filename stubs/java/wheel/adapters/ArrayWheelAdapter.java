/*
 * kankan 滚轮控件中 ArrayWheelAdapter 的替身（此处无法获得）：一个数组的各项，
 * 以其文本显示（本应用调用的是构造函数 (Context, T[])）。
 */
package wheel.adapters;

import android.content.Context;

public class ArrayWheelAdapter<T> implements WheelViewAdapter {
    private final T[] items;

    public ArrayWheelAdapter(Context context, T[] items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range index throws; kankan's adapter returns null.
        return String.valueOf(items[index]);
    }
}
