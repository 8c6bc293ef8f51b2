package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters over a List&lt;T&gt;. getView inflates mLayout for a new row and hands
 * the row to setDataToView, which fills it (subclasses look up its views with ViewHolder.get,
 * which caches them on the row).
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData = new ArrayList<T>();
    /**
     * Row layout; without one, setDataToView builds the row itself when convertView is null.
     */
    protected int mLayout;

    public CommonAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public CommonAdapter(Context mContext, int mLayout) {
        this.mContext = mContext;
        this.mLayout = mLayout;
    }

    /**
     * Appends to the rows already shown; call clear() first to replace them.
     */
    public void addAll(List<T> data) {
        if (data != null) {
            mData.addAll(data);
        }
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
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null && mLayout != 0) {
            convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);
        }
        return setDataToView(position, convertView, parent);
    }

    /**
     * Fills the row for position and returns it.
     */
    public abstract View setDataToView(int position, View convertView, ViewGroup parent);
}
