/*
 * Shows the trainees of a class with avatar, name, gender, age and phone, plus a review button
 * whose look and action follow each trainee's state. Tapping the button in state 1 records the row
 * in currentPosition and opens EvaluateCustomerActivity for a result. setState later writes a new
 * state into the entry at that remembered position and refreshes.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.training.EntityUserList;
import com.selvirix.ledong.ui.appointment.ClassCardOrderDetailActivity;
import com.selvirix.ledong.ui.appointment.EvaluateCustomerActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

public class TraineeListAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<EntityUserList> list;
	private BitmapUtils bitmapUtils;
	private String course_name;
	private Resources mResource;
	/**
	 * Index of the row whose review was last started; setState depends on it still pointing at the
	 * same entry.
	 */
	private int currentPosition;

	public String getCourse_name() {
		return course_name;
	}
	public void setCourse_name(String course_name) {
		this.course_name = course_name;
	}
	public int getCurrentPosition() {
		return currentPosition;
	}
	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}
	public TraineeListAdapter(Context context) {
		super();
		this.context = context;
		this.list = new ArrayList<EntityUserList>();
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		mResource=context.getResources();
	}

	public void addAll(List<EntityUserList> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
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

	/**
	 * Shifts later rows down by one, so a currentPosition above the removed index no longer names
	 * the same trainee.
	 */
	public void removeItem(int position) {
		list.remove(position);
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_trainee_list, null);
		}
		final EntityUserList data = list.get(position);
		TextView ivPhoneCall= (TextView) convertView.findViewById(R.id.iv_phone_call);
		ImageView ivHeadPic = (ImageView) convertView.findViewById(com.selvirix.ledong.lib.R.id.iv_trainee_head);
		TextView tvTraineeName = (TextView) convertView.findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_name);
		TextView tvGender = (TextView) convertView.findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_gender);
		TextView tvAge =(TextView)convertView.findViewById(com.selvirix.ledong.lib.R.id.tv_trainee_age);
		TextView tvTraineePhone = (TextView)convertView.findViewById(R.id.tv_trainee_phone);
		bitmapUtils.display(ivHeadPic, data.head_pic_url);
		tvTraineeName.setText(data.user_name);

		// gender must be a numeric string. Only 1 and 2 set text, and any other value clears
		// tvGender.
		switch (Integer.parseInt(data.gender)) {
			case 1:// 0 未知
			case 2:
				// The gender value itself indexes the string array, so 1 reads entry 1 and 2 reads
				// entry 2; the array needs at least three entries.
				tvGender.setText(UIUtils.getStringArray(com.selvirix.ledong.lib.R.array.gender)[Integer.parseInt(data.gender)]);
				break;
			default:
				tvGender.setText("");
				break;
		}
		tvAge.setText(data.age +context.getString(R.string.yearsold));
		tvTraineePhone.setText(data.user_tel);
		// 复用的条目不保留上一行的点击事件
		ivPhoneCall.setOnClickListener(null);
		//按钮的状态根据评论状态判断
		if(data.state ==2){
			// State 2 and state 3 both get a white background, muted text and the already-reviewed
			// label, with no click action.
			ivPhoneCall.setBackgroundColor(mResource.getColor(R.color.white));
			ivPhoneCall.setTextColor(mResource.getColor(com.selvirix.ledong.lib.R.color.support_text));
			ivPhoneCall.setText("已评价");
		}else if(data.state ==1){
			// State 1 turns the view into an active button; any state other than 1, 2 or 3 leaves
			// the background, colors and text from the row this view showed before.
			ivPhoneCall.setBackgroundDrawable(mResource.getDrawable(R.drawable.white_btn_bg_with_stroke));
			ivPhoneCall.setTextColor(mResource.getColor(R.color.main_color));
			ivPhoneCall.setText("写评价");
			ivPhoneCall.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle=new Bundle();
					// course_name is read at tap time, so a later setCourse_name changes what the
					// review screen receives.
					bundle.putString("course_name",getCourse_name());
					bundle.putString("class_time", data.class_time);
					bundle.putString("deal_id",data.deal_id);
					bundle.putSerializable("user", data);
					Intent intent=new Intent(context,EvaluateCustomerActivity.class);
					intent.putExtras(bundle);
					// Stored before launching so setState can reach this row afterwards; context
					// must be a ClassCardOrderDetailActivity or the cast below throws.
					setCurrentPosition(position);
					((ClassCardOrderDetailActivity) context).startActivityForResult(intent, 1);
				}
			});
		}else if(data.state==3){
			ivPhoneCall.setBackgroundColor(mResource.getColor(R.color.white));
			ivPhoneCall.setTextColor(mResource.getColor(com.selvirix.ledong.lib.R.color.support_text));
			ivPhoneCall.setText("已评价");
		}
		return convertView;
	}
	// 重新设置状态
	public void setState(int i) {
		// Throws IndexOutOfBoundsException if the list has shrunk to currentPosition or below
		// since the tap, and with no tap since construction it targets row 0.
		list.get(getCurrentPosition()).state = i;
		notifyDataSetChanged();
	}
}
