/*
 * Adapter over EntityBase items whose setDataToView returns null, so it puts no data into rows. It
 * takes its layout only from the caller.
 */
package com.selvirix.ledong.adapter.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.selvirix.ledong.adapter.CommonAdapter;
import com.selvirix.ledong.entity.EntityBase;

public class MyCourseAdapter extends CommonAdapter<EntityBase> {

    public MyCourseAdapter( Context mContext, int mLayout) {
        super(mContext, mLayout);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        return null;
    }
}
