/*
 * Stand-in for the kankan wheel widget's ArrayWheelAdapter, which can't be had here: the items of
 * an array, shown as their text (constructor (Context, T[]) is what this app calls).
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
        return String.valueOf(items[index]);
    }
}
