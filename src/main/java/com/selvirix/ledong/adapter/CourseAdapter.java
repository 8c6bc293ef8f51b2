/*
 * Backs a list of training classes. Each row shows the class name, the weekday and date/time span
 * built from second-based timestamps, the place, a collapsible description, and the coach's
 * picture, name, level and training age. Tapping the description toggles it between two lines and
 * a long expansion. Tapping the coach block opens CoachDetailActivity for that coach. Data arrives
 * through addAll and clear, and both refresh the list.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.entity.training.EntityClass;
import com.selvirix.ledong.ui.appointment.CoachDetailActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.DateUtil;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CourseAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<EntityClass> list;
    private BitmapUtils bitmapUtils;

    public CourseAdapter(Context context) {
        this.context = context;
        list = new ArrayList<EntityClass>();
        bitmapUtils = BitmapHelp.getBitmapUtils(context);
    }

    public void addAll(List<EntityClass> list) {
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        if (convertView == null) {
            // The row is inflated against the parent without attaching it, so the root's layout
            // params apply.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_course_info, viewGroup, false);
        }
        final EntityClass entity = list.get(position);
        TextView tvCourseName = ViewHolder.get(convertView, R.id.tv_course_name);
        TextView tvWeekday = ViewHolder.get(convertView, R.id.tv_weekday);
        TextView tvTime = ViewHolder.get(convertView, R.id.tv_train_time);
        TextView tvPlace = ViewHolder.get(convertView, R.id.tv_train_place);
        final TextView tvCourseDesc = ViewHolder.get(convertView, R.id.tv_course_desc);
        ImageView ivHeadPic = ViewHolder.get(convertView, R.id.iv_item_coach_headpic);
        TextView tvCoachName = ViewHolder.get(convertView, R.id.tv_item_coach_name);
        TextView tvCoachLevel = ViewHolder.get(convertView, R.id.tv_item_coach_level);
        TextView tvTrainAge = ViewHolder.get(convertView, R.id.tv_item_train_age);
        LinearLayout llCoachInfo = ViewHolder.get(convertView, R.id.ll_coach_info);
        View viewTopLine = ViewHolder.get(convertView, R.id.view_top_line);

        tvCourseName.setText(entity.name);

        // start_time is Unix seconds held as a string, and multiplying by 1000 gives the
        // milliseconds Date needs: "1500000000" becomes 1500000000000. A missing or non-numeric
        // value throws NumberFormatException.
        tvWeekday.setText(DateUtil.getWeekOfDate(new Date(Long.parseLong(entity.start_time) * 1000)));
        // These DateUtil helpers take the millisecond value as a string, which is why it is
        // concatenated onto an empty string.
        String startHour = DateUtil.gethhmm("" + Long.parseLong(entity.start_time) * 1000);
        String endHour = DateUtil.gethhmm("" + Long.parseLong(entity.end_time) * 1000);
        String yyyyMMdd = DateUtil.getyyyyMMdd("" + Long.parseLong(entity.start_time) * 1000);
        // The text is the start date followed by the start and end clock times. end_time
        // contributes only its hour and minute.
        tvTime.setText(yyyyMMdd + "  " + startHour + "-" + endHour);
        tvPlace.setText(entity.location_desc);
        tvCourseDesc.setText(entity.class_desc);

        bitmapUtils.display(ivHeadPic, entity.coach_head_pic);
        tvCoachName.setText(entity.coach_name);
        tvCoachLevel.setText(LPUtils.getCoachLevel(entity.coach_level));
        tvTrainAge.setText(entity.getTrainAge());
        // The first row hides its top separator. The else branch is needed because a recycled view
        // may carry the hidden state over from position 0.
        if (position == 0) {
            viewTopLine.setVisibility(View.INVISIBLE);
        } else {
            viewTopLine.setVisibility(View.VISIBLE);
        }

        // Both listeners are set again on every bind, so each closure refers to this row's entity
        // and TextView rather than a previous one.
        tvCourseDesc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //展开或者关闭
                int maxLines = tvCourseDesc.getMaxLines();
                // A tap on any max-line count other than 2, including the layout's initial value,
                // collapses the description to 2 lines.
                if (maxLines == 2) {//展开
                    tvCourseDesc.setMaxLines(100);
                } else {//关闭
                    tvCourseDesc.setMaxLines(2);
                }
            }
        });

        llCoachInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // coach_id must parse as an int, or the tap throws. COACH_DETAIL false is passed
                // along to CoachDetailActivity in the bundle.
                bundle.putInt("COACH_ID", Integer.parseInt(entity.coach_id));
                bundle.putBoolean("COACH_DETAIL", false);
                CoachDetailActivity.startIntent(context, bundle);
            }
        });

        return convertView;
    }

}
