/*
 * Base for TableFixHeaders tables in which every cell is a CheckBox. Subclasses choose each cell's
 * layout and configure its box, while getView inflates the cell, attaches the shared check
 * listener and tags the box with its coordinates.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

/**
 * 表格
 */
public abstract class SampleTableAdapter extends BaseTableAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    private CompoundButton.OnCheckedChangeListener listener;

    public void setTableCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public SampleTableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public abstract int getLayoutResource(int row, int column);

    public abstract void setLayoutView(CheckBox checkBox, int row, int column);

    public abstract String getCellString(int row, int column);

    public Context getContext() {
        return context;
    }

    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public View getView(int row, int column, View converView, ViewGroup parent) {
        ViewHolder mHolder = new ViewHolder();

        // A new view is inflated on every call and converView is not reused; the layout must hold
        // a CheckBox with id android.R.id.text1.
        final View view = inflater.inflate(getLayoutResource(row, column), parent, false);
        mHolder.checkbox = (CheckBox) view.findViewById(android.R.id.text1);

        if (listener != null) {
            mHolder.checkbox.setOnCheckedChangeListener(listener);
        }

        // Row or column -1 marks a header cell in TableFixHeaders; those boxes are disabled and
        // body cells are enabled.
        if (row != -1 && column != -1) {
            mHolder.checkbox.setEnabled(true);

        } else {
            mHolder.checkbox.setEnabled(false);
        }

        // A tag such as "2-3" lets the shared listener recover the cell from the button it
        // receives.
        mHolder.checkbox.setTag(row + "-" + column);

        // Runs after the listener is attached, so a setChecked here reaches that listener whenever
        // the state changes.
        setLayoutView(mHolder.checkbox, row, column);

        return view;
    }

    public class ViewHolder {
        public CheckBox checkbox;
    }

    private void setText(View view, String text) {
        final CheckBox checkBox = (CheckBox) view.findViewById(android.R.id.text1);
        checkBox.setText(text);
    }

}
