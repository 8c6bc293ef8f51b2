package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the coach's chosen teaching characteristics, one text cell each; nothing here is
 * selectable.
 */
public class ShowTeachCharactAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> mData = new ArrayList<String>();

    public ShowTeachCharactAdapter(Context context) {
        mContext = context;
    }

    public void add(List<String> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = CityAdapter.newCell(mContext);
        }
        tv.setText(mData.get(position));
        return tv;
    }
}
