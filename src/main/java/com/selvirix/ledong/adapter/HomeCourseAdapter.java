/*
 * Lists the home screen's to-do classes using CommonAdapter's layout and data. Each row fills in
 * the date, time, place and users, and the action text becomes a button keyed on log_state.
 * Pressing it stores the row index in currentPosition, which getCurrentPosition exposes. It then
 * opens WriteLogActivity through the hosting HomeFrg with request code 1.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvirix.ledong.entity.home.EntityTodoList;
import com.selvirix.ledong.fragment.HomeFrg;
import com.selvirix.ledong.ui.home.WriteLogActivity;
import com.meldalix.trainee.R;

public class HomeCourseAdapter extends CommonAdapter<EntityTodoList.TOdoListEntity> {

    /**
     * Holds the index of the last row whose log button was pressed. Inside this class only the
     * click handlers set it.
     */
    private int currentPosition;
    private HomeFrg homeFrg;
    private Resources mResource;

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * This constructor sets only the layout, so homeFrg and mResource stay null.
     */
    public HomeCourseAdapter(Context mContext) {
        super(mContext);
        mLayout = R.layout.home_course_layout;
    }

    public HomeCourseAdapter(Context mContext, HomeFrg homeFrg) {
        super(mContext);
        mLayout = R.layout.home_course_layout;
        this.homeFrg = homeFrg;
        mResource = mContext.getResources();
    }

    @Override
    public View setDataToView(final int position, View convertView, ViewGroup parent) {
        TextView date = (TextView) convertView.findViewById(R.id.date);
        final TextView wait = (TextView) convertView.findViewById(R.id.wait);
        // This one view id comes from the lib module's R class, unlike the others.
        TextView time = (TextView) convertView.findViewById(com.selvirix.ledong.lib.R.id.time);
        TextView addr = (TextView) convertView.findViewById(R.id.addr);
        TextView user = (TextView) convertView.findViewById(R.id.user);
        final EntityTodoList.TOdoListEntity entity = mData.get(position);
        date.setText(entity.date);
        time.setText(entity.class_time);
        addr.setText(entity.location);
        user.setText(entity.buildUserStr());
        // log_state 2 opens the existing log read-only ("already" true); 1 opens an empty log to
        // write; other values clear the text and listener.
        if (entity.log_state == 2) {//查看已有日志
            wait.setText("看日志");
            wait.setSelected(false);
            wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    data.putString("deal_id", entity.deal_id);
                    data.putString("user_name", entity.user_name);
                    data.putString("age_gender", entity.buildAgeGenderStr());
                    data.putString("head_pic_url", entity.head_pic_url);

                    data.putString("time", entity.date + " " + entity.class_time);
                    // already=true marks the log as existing. The write branch leaves this extra
                    // out.
                    data.putBoolean("already", true);

                    Intent intent = new Intent(mContext, WriteLogActivity.class);
                    intent.putExtras(data);

                    // The index is recorded before the activity starts, so getCurrentPosition
                    // still points at this row when the result arrives.
                    setCurrentPosition(position);
                    // The activity is started from the fragment, so the fragment's
                    // onActivityResult receives request code 1.
                    homeFrg.startActivityForResult(intent, 1);
                }
            });
        } else if (entity.log_state == 1) {//去写日志
            wait.setText("写日志");
            // The selected state distinguishes the write button from the view and empty states.
            wait.setSelected(true);
            wait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Bundle data = new Bundle();
                    data.putString("deal_id", entity.deal_id);
                    data.putString("user_name", entity.user_name);
                    data.putString("age_gender", entity.buildAgeGenderStr());
                    data.putString("head_pic_url", entity.head_pic_url);

                    data.putString("time", entity.date + " " + entity.class_time);

                    Intent intent = new Intent(mContext, WriteLogActivity.class);
                    intent.putExtras(data);

                    setCurrentPosition(position);

                    homeFrg.startActivityForResult(intent, 1);
                }
            });
        } else {
            wait.setText("");
            wait.setSelected(false);
            // Clearing the listener matters because a recycled view may still hold a listener
            // bound to another row's entity.
            wait.setOnClickListener(null);
        }
        return convertView;
    }
}
