/*
 * Builds its text cells with CityAdapter.newCell and takes strings through CommonAdapter.addAll,
 * which notifies the view.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the coach's chosen teaching characteristics, one text cell each; nothing here is
 * selectable.
 */
public class ShowTeachCharactAdapter extends CommonAdapter<String> {

    public ShowTeachCharactAdapter(Context context) {
        super(context);
    }

    public void add(List<String> data) {
        addAll(data);
    }

    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position disables each cell, so taps neither highlight it nor
        // reach an item click listener.
        return false;
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = CityAdapter.newCell(mContext);
        }
        tv.setText(mData.get(position));
        return tv;
    }
}
