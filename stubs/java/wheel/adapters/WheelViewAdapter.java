package wheel.adapters;

/**
 * Stand-in for the kankan wheel widget's adapter type, which can't be had here: the texts a
 * WheelView shows.
 */
public interface WheelViewAdapter {

    int getItemsCount();

    CharSequence getItemText(int index);
}
