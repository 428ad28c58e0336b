/*
 * Stand-in for the kankan wheel widget's adapter type, which can't be had here: the texts a
 * WheelView shows.
 */
package wheel.adapters;

public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
