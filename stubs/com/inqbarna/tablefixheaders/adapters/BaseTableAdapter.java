// Replacement written for this app for TableFixHeaders' BaseTableAdapter (com.inqbarna.tablefixheaders): a TableAdapter that tells its table when its data change.
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;

public abstract class BaseTableAdapter implements TableAdapter {

    private final DataSetObservable observable = new DataSetObservable();

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observable.unregisterObserver(observer);
    }

    /** The table builds its cells again from the adapter. */
    public void notifyDataSetChanged() {
        observable.notifyChanged();
    }
}
