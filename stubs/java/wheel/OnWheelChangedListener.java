/*
 * kankan 滚轮控件中变化监听器的替身（此处无法获得）：每当滚轮的当前项改变时，
 * 被告知旧的和新的当前项。
 */
package wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
