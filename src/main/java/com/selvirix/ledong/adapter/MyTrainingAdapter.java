/*
 * Turns the user's training courses into list rows: name, sport type, date span and trainee type,
 * then either a state label or the next class's details. The phone icon routes taps to this
 * adapter's onClick, which dials the number kept in the icon's tag. The more-info area opens a
 * detail screen picked by class_type. addAll and clear change the backing list and refresh the
 * list.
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

import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.training.EntityMyTrainingCourse;
import com.selvirix.ledong.ui.training.CourseDetailActivity;
import com.selvirix.ledong.ui.training.TrainDetailActivity;
import com.selvirix.ledong.utils.DateUtil;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyTrainingAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	private ArrayList<EntityMyTrainingCourse> list;
	/**
	 * Reassigned on every getView call, so this field and the two below refer to the row bound
	 * most recently, not to any particular row.
	 */
	private TextView tvCoachPhone;
	private ImageView ivPhoneCall;
	private LinearLayout llMoreInfo;

	public MyTrainingAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<EntityMyTrainingCourse>();
	}

	/**
	 * 往list中添加数据
	 * @param list
	 */
	public void addAll(List<EntityMyTrainingCourse> list) {
		// Appends rather than replaces, so call clear first to reload; a null list throws from
		// ArrayList.addAll.
		this.list.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空list
	 */
	public void clear(){
		this.list.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_training, null);
		}

		final EntityMyTrainingCourse data = list.get(position);
		TextView tvCourseState = ViewHolder.get(convertView, R.id.tv_couse_state);
		LinearLayout llCourseInfo = ViewHolder.get(convertView, R.id.ll_course_info);
		llMoreInfo = (LinearLayout) convertView.findViewById(R.id.ll_more_info);
		TextView tvTrainName = ViewHolder.get(convertView, R.id.tv_train_name);
		TextView tvTrainType = ViewHolder.get(convertView, R.id.tv_train_type);
		TextView tvPeople = ViewHolder.get(convertView, R.id.tv_trainee_type);
		TextView tvTotalTime = ViewHolder.get(convertView, R.id.tv_train_time);
		TextView tvCourseName = ViewHolder.get(convertView, R.id.tv_course_name);
		TextView tvWeekday = ViewHolder.get(convertView, R.id.tv_weekday);
		TextView tvClassTime = ViewHolder.get(convertView, R.id.tv_class_time);
		TextView tvPlace = ViewHolder.get(convertView, R.id.tv_train_place);
		TextView tvCoachName = ViewHolder.get(convertView, R.id.tv_coach_name);
		tvCoachPhone = ViewHolder.get(convertView, R.id.tv_coach_phone);
		ivPhoneCall = (ImageView) convertView.findViewById(R.id.iv_phone_call);
		tvTrainName.setText(data.train_name);
		// train_type must be a numeric string; a non-numeric value throws NumberFormatException
		// and stops the row from binding.
		tvTrainType.setText(GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(data.train_type)));
		// Timestamps arrive as seconds in strings; multiplying by 1000 gives milliseconds, e.g.
		// "1500000000" becomes 1500000000000, which DateUtil receives as a string again.
		String sbeginTime = DateUtil.getyyyyMMdd(""+ (Long.parseLong(data.train_start_time)*1000));
		String sEndTime  = DateUtil.getyyyyMMdd(""+ (Long.parseLong(data.train_end_time)*1000));
		// 类型为1时只显示开始日期，否则显示日期范围
		if("1".equals(data.class_type)){
			tvTotalTime.setText(sbeginTime);
		}else{
			tvTotalTime.setText(sbeginTime + " - " + sEndTime);
		}
		tvPeople.setText(LPUtils.getStudentTypeNameNoAge(context, data.student_type));
		
		// States "3" and "4" hide the course block and show only the state label; any other state,
		// including null, fills in the next class, so next_class_info must be non-null then.
		if("4".equals(data.train_state)||"3".equals(data.train_state)){
			tvCourseState.setVisibility(View.VISIBLE);
			llCourseInfo.setVisibility(View.GONE);
		}else{
			tvCourseState.setVisibility(View.GONE);
			llCourseInfo.setVisibility(View.VISIBLE);
			tvCourseName.setText(data.next_class_info.name);
			// The weekday and class time below come from the training's own start and end times,
			// not from next_class_info.
			tvWeekday.setText(DateUtil.getWeekOfDate((new Date(Long.parseLong(data.train_start_time)*1000))));
			
			String startTime = DateUtil.gethhmm(""+ (Long.parseLong(data.train_start_time)*1000));
			// Multiplication binds before string concatenation, so this yields the same
			// millisecond string as the parenthesized form above.
			String endTime  = DateUtil.gethhmm(""+ Long.parseLong(data.train_end_time)*1000);
			String sDate = DateUtil.getyyyyMMdd(""+ (Long.parseLong(data.train_start_time)*1000));
			tvClassTime.setText(sDate +"  " + startTime +" - "+endTime);
			tvPlace.setText(data.next_class_info.class_location);
			tvCoachName.setText(data.next_class_info.coach_name);
			tvCoachPhone.setText(data.next_class_info.coach_phone);
			
			// 记住本行教练的电话
			ivPhoneCall.setTag(data.next_class_info.coach_phone);
			// All rows share this adapter as the listener; the tag set just before is what lets
			// onClick tell rows apart.
			ivPhoneCall.setOnClickListener(this);
			
			final Bundle bundle = new Bundle();
			bundle.putString("train_id", data.train_id);
			
			llMoreInfo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Class type "1" opens the course detail screen and "2" the training detail
					// screen; any other value makes the tap do nothing.
					if("1".equals(data.class_type)){
						CourseDetailActivity.startIntent(context, bundle);
					}else if("2".equals(data.class_type)){
						TrainDetailActivity.startIntent(context, bundle);
					}
				}
			});
		}
		
		
		
		return convertView;
	}
	
	// 拨打教练的电话
	 @Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.iv_phone_call:
				Object phone = v.getTag();
				// Prefers the number tagged on the tapped icon; only when the tag is null does it
				// read tvCoachPhone, which holds whichever row was bound last.
				LPUtils.callPhone(context, phone != null ? phone.toString() : tvCoachPhone.getText().toString());
				break;
		}
	}
}
