package com.selvirix.ledong.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityCityBody;

import java.util.List;

/**
 * Grid of city names to choose from; each cell is a TextView with the city's name.
 */
public class CityAdapter extends CommonAdapter<EntityCityBody> {

    public CityAdapter(Context context) {
        super(context);
    }

    /**
     * Appends to the cities already shown.
     */
    public void add(List<EntityCityBody> data) {
        addAll(data);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = newCell(mContext);
        }
        tv.setText(mData.get(position).city_name);
        return tv;
    }

    /**
     * A centred, padded text cell, as the city and area grids show.
     */
    static TextView newCell(Context context) {
        TextView tv = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        tv.setPadding(padding / 2, padding, padding / 2, padding);
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine();
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setTextColor(Color.BLACK);
        tv.setBackgroundColor(Color.WHITE);
        return tv;
    }
}
