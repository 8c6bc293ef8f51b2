/*
 * Lists the user's main-training courses, showing name, total time and state. Each course also
 * gets one inflated sub-row per train_date entry with that class's time and location. Tapping a
 * row opens ClassCardOrderDetailActivity with a Bundle that carries these fields and the whole
 * train_date list.
 */
package com.selvirix.ledong.adapter.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CommonAdapter;
import com.selvirix.ledong.entity.home.EntityCoachSkuList;
import com.selvirix.ledong.ui.appointment.ClassCardOrderDetailActivity;
import com.selvirix.ledong.util.CommonUtil;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

/**
 * description : 我的-我的主训课列表
 */
public class MyMainTrainAdapter extends CommonAdapter<EntityCoachSkuList.CoachSkulistEntity> {

    public MyMainTrainAdapter(Context mContext) {
        super(mContext);
        // Default row layout for the one-argument constructor.
        mLayout = R.layout.item_my_maintrain;
    }

    public MyMainTrainAdapter(Context mContext, int mLayout) {
        super(mContext, mLayout);
    }

    @Override
    public View setDataToView(int position, View convertView, ViewGroup parent) {
        final EntityCoachSkuList.CoachSkulistEntity item = mData.get(position);
        LinearLayout llAll = ViewHolder.get(convertView, R.id.ll_all);
        LinearLayout llCourseInfo= ViewHolder.get(convertView, R.id.ll_course_info);
        TextView tvTrainName = ViewHolder.get(convertView, R.id.tv_train_name);//课程名称
        TextView tvTrainState = ViewHolder.get(convertView, R.id.tv_train_state);//课程状态
        TextView tvTotalTime = ViewHolder.get(convertView, R.id.tv_train_time);//课程时长

        tvTrainName.setText(item.sku_name);
        tvTotalTime.setText(item.train_time);
        // Formatting with %s turns a null class_state into the text "null" instead of throwing.
        tvTrainState.setText( String.format("%s",item.class_state));
        // convertView is recycled, so the sub-rows from its previous bind must be cleared first.
        // Otherwise they would pile up under the new course.
        llCourseInfo.removeAllViews();
        // An empty train_date leaves the container empty; a null train_date throws here.
        for(int i=0;i<item.train_date.size();i++){
            // Inflating with a null parent ignores the XML root's layout params, so addView below
            // gives each sub-row LinearLayout's default params.
            LinearLayout llTrainPlan=(LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.layout_mytrain_plan, null);
            EntityCoachSkuList.CoachSkulistEntity.TrainDateEntity classInfo = item.train_date.get(i);
            TextView time = (TextView) llTrainPlan.findViewById(R.id.tv_class_time);
            TextView place = (TextView) llTrainPlan.findViewById(R.id.tv_class_place);
            time.setText(classInfo.time);
            place.setText(classInfo.location);
            llCourseInfo.addView(llTrainPlan);
        }
        //  跳转
        final Bundle bundle = new Bundle();
        // The course's sub_id is passed under the key train_id.
        bundle.putString("train_id", item.sub_id);
        bundle.putString("group_id", item.group_id);
        bundle.putString("train_name", item.sku_name);//课程名称
        bundle.putString("time_and_hours", item.train_time);//总课时
        bundle.putString("train_state_str", item.class_state);//课程状态
        bundle.putString("home_page_pic", item.spu_pic_info);//图片路径
        // The cast requires train_date's runtime list type to be Serializable, or
        // ClassCastException is thrown while binding.
        bundle.putSerializable("class_info",  (Serializable)item.train_date);//课程列表
        llAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is recorded before the detail screen starts.
                MobclickAgent.onEvent(mContext, "22016001");
                CommonUtil.startIntent(mContext, bundle, ClassCardOrderDetailActivity.class);
            }
        });
        return convertView;
    }
}
