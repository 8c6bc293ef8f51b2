/*
 * Lists a trainee's course records, each with class time, place, an optional message block and a
 * log button. init supplies the trainee shown in the header and whether log buttons appear. With
 * log_state 1 the button opens WriteLogActivity to write a log; with log_state 2 it opens the same
 * screen with already set to true to read one. In every other case the button is hidden. Click
 * handlers read headItem, so init must run before any button can be tapped.
 */
package com.selvirix.ledong.adapter.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CommonAdapter;
import com.selvirix.ledong.entity.customer.EntityCustomer;
import com.selvirix.ledong.entity.customer.EntityCustomerCourseRecord;
import com.selvirix.ledong.ui.home.WriteLogActivity;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

/**
 * description : 个人课程记录列表
 */
public class CustomerCourseRecordAdapter extends CommonAdapter<EntityCustomerCourseRecord.ListEntityHelper> {
    /**
     * Set only by init. Stays null until then, while the log button handlers dereference it.
     */
    private EntityCustomer.EntityCustomerItem headItem;
    /**
     * Defaults to false, so without init every log button is hidden.
     */
    private boolean showWriteEvaluation = false;

    public CustomerCourseRecordAdapter(Context mContext) {
        super(mContext);
        // Default row layout for the one-argument constructor.
        mLayout = R.layout.item_customer_course_record;
    }

    public CustomerCourseRecordAdapter(Context mContext, int mLayout) {
        super(mContext, mLayout);
    }

    /**
     * @param data                训练人信息, 用于装载详细信息, 非列表数据
     * @param showWriteEvaluation 是否显示写日志/查看日志按钮
     */
    public void init(EntityCustomer.EntityCustomerItem data, boolean showWriteEvaluation) {
        headItem = data;
        this.showWriteEvaluation = showWriteEvaluation;
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        TextView time = ViewHolder.get(convertView, R.id.tv_class_time);
        TextView place = ViewHolder.get(convertView, R.id.tv_class_place);

        LinearLayout msgContainer = ViewHolder.get(convertView, R.id.msg_container);


        final EntityCustomerCourseRecord.ListEntityHelper item = mData.get(position);

        // The message text is the item's toString. An empty string hides the whole message
        // container, and any other text makes it visible again on recycled rows.
        if (TextUtils.isEmpty(item.toString())) {
            msgContainer.setVisibility(View.GONE);
        } else {
            msgContainer.setVisibility(View.VISIBLE);
            TextView tvUseTime = (TextView) msgContainer.findViewById(R.id.tv_use_time);
            tvUseTime.setText(item.toString());

        }

        TextView mLogBtn = (TextView) convertView.findViewById(R.id.write_log);

       // A fresh listener is set on each bind so the button always acts on the current item rather
       // than on the row's previous one.
       if (showWriteEvaluation && 1 == item.log_state) {
           mLogBtn.setText(R.string.write_log);
           mLogBtn.setVisibility(View.VISIBLE);
           mLogBtn.setSelected(true);
           mLogBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Bundle data = new Bundle();
                   data.putString("deal_id", item.deal_id);
                   data.putString("user_name", headItem.user_name);
                   data.putString("age_gender", headItem.buildAgeGenderStr());
                   data.putString("head_pic_url", headItem.head_pic_url);
                   data.putString("time", item.class_time);
                   // No FLAG_ACTIVITY_NEW_TASK is added, so mContext must be an Activity context
                   // for startActivity to succeed.
                   Intent intent = new Intent(mContext, WriteLogActivity.class);
                   intent.putExtras(data);
                   mContext.startActivity(intent);
               }
           });
        } else if (showWriteEvaluation && 2 == item.log_state) {
           mLogBtn.setText(R.string.read_log);
           mLogBtn.setSelected(false);
           mLogBtn.setVisibility(View.VISIBLE);
           mLogBtn.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   Bundle data = new Bundle();
                   data.putString("deal_id", item.deal_id);
                   data.putString("user_name", headItem.user_name);
                   data.putString("age_gender", headItem.buildAgeGenderStr());
                   data.putString("head_pic_url", headItem.head_pic_url);
                   data.putString("time", item.class_time);
                   // The already flag tells WriteLogActivity this record has an existing log to
                   // read.
                   data.putBoolean("already", true);

                   Intent intent = new Intent(mContext, WriteLogActivity.class);
                   intent.putExtras(data);
                   mContext.startActivity(intent);
               }
           });
        } else {
           // Reached when showWriteEvaluation is false or log_state is neither 1 nor 2. The button
           // is hidden, but its last listener is left in place.
           convertView.findViewById(R.id.write_log).setVisibility(View.GONE);
       }

        time.setText(item.class_time);
        place.setText(item.fuck_name);
        return convertView;
    }
}
