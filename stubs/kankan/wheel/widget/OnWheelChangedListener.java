// Replacement written for this app for android-wheel's OnWheelChangedListener (kankan.wheel): told when a WheelView's current item changes.
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    /** Called on the main thread with the index before and after the change. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
