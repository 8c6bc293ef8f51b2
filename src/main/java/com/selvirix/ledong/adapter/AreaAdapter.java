package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityAreaBody;

import java.util.List;

/**
 * Grid of the city's areas. Each cell is a LinearLayout holding the name's TextView; the screen
 * marks a chosen area by colouring that first child.
 */
public class AreaAdapter extends CommonAdapter<EntityAreaBody> {

    public AreaAdapter(Context context) {
        super(context);
    }

    /**
     * Appends to the areas already shown.
     */
    public void add(List<EntityAreaBody> data) {
        addAll(data);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        LinearLayout cell = (LinearLayout) convertView;
        if (cell == null) {
            cell = new LinearLayout(mContext);
            cell.addView(CityAdapter.newCell(mContext), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        ((TextView) cell.getChildAt(0)).setText(mData.get(position).area_name);
        return cell;
    }
}
