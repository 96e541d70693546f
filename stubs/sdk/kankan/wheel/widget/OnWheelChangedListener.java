/*
 * Stand-in for the wheel library's OnWheelChangedListener: told each time a WheelView's current
 * item changes, by a drag or by setCurrentItem.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

    void onChanged(WheelView wheel, int oldValue, int newValue);
}
