// Replacement written for this app for android-wheel's AbstractWheelTextAdapter (kankan.wheel): the items a WheelView shows, as text, with their colour and size.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class AbstractWheelTextAdapter {

    protected final Context context;
    private int textColor = 0xFF333333;
    private int textSize = 20;
    private final DataSetObservable observable = new DataSetObservable();

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** Text of item index, or "" when there is no such item. */
    public CharSequence getText(int index) {
        if (index < 0 || index >= getItemsCount()) {
            return "";
        }
        CharSequence text = getItemText(index);
        return text == null ? "" : text;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        observable.notifyChanged();
    }

    /** In sp, like TextView.setTextSize(int). */
    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        observable.notifyChanged();
    }

    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }
}
