// Replacement written for this app for TableFixHeaders' TableAdapter (com.inqbarna.tablefixheaders): what a
// TableFixHeaders shows. Row -1 is the fixed header row, column -1 the fixed header column.
package com.inqbarna.tablefixheaders.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface TableAdapter {

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);

    int getRowCount();

    int getColumnCount();

    /** The view of a cell; convertView is an earlier view of the same cell and type, or null. */
    View getView(int row, int column, View convertView, ViewGroup parent);

    /** Width in px of a column (-1: the header column). */
    int getWidth(int column);

    /** Height in px of a row (-1: the header row). */
    int getHeight(int row);

    int getItemViewType(int row, int column);

    int getViewTypeCount();
}
