/*
 * kankan 滚轮控件中适配器类型的替身（此处无法获得）：WheelView 显示的文本。
 */
package wheel.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
