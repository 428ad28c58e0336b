/*
 * Stand-in for the kankan wheel widget's change listener, which can't be had here: told the old
 * and new current item whenever the wheel's current item changes.
 */
package wheel;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
