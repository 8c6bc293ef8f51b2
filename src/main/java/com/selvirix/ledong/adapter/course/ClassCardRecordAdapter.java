/*
 * Fills each class-card attendance row with the class date, an hour range and the training
 * location from one EntityRecordItem.
 */
package com.selvirix.ledong.adapter.course;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CommonAdapter;
import com.selvirix.ledong.entity.course.EntityClassCardRecord;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

/**
 * description : 课卡上课记录列表
 */
public class ClassCardRecordAdapter extends CommonAdapter<EntityClassCardRecord.EntityRecordItem> {

    public ClassCardRecordAdapter(Context mContext) {
        super(mContext);
        // Default layout for the one-argument constructor; the other constructor uses the caller's
        // layout.
        mLayout = R.layout.item_classcard_record;
    }

    public ClassCardRecordAdapter(Context mContext, int mLayout) {
        super(mContext, mLayout);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        TextView time = ViewHolder.get(convertView, R.id.tv_class_time);
        TextView place = ViewHolder.get(convertView, R.id.tv_class_place);

        EntityClassCardRecord.EntityRecordItem item = mData.get(position);

        // The end label is end_hour plus one. With start_hour "9" and end_hour "10" the range
        // reads "9:00-11:00". end_hour must parse as an integer or binding throws.
        time.setText(String.format("%s   %s:00-%d:00", item.train_date_str, item.start_hour, Integer.parseInt(item.end_hour) + 1));
        place.setText(item.train_location);
        return convertView;
    }
}
