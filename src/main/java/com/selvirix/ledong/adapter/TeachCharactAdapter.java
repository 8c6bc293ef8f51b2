/*
 * Shows teaching traits as checkboxes ticked from the caller's list and passes user ticks back to
 * the hosting context. The adapter keeps that list as given and only reads it; additions and
 * removals go through SetTeachCharactInterface, which the context must implement for ticks to be
 * reported. isFromUser separates programmatic setChecked calls from user taps.
 */
package com.selvirix.ledong.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selvirix.ledong.interfaces.SetTeachCharactInterface;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;

import java.util.ArrayList;
import java.util.List;

public class TeachCharactAdapter extends BaseAdapter{

	private Context mContext;
	private List<String> mData;
//	用于代码设置checkbox时,不触发事件
	private boolean isFromUser;
	private List<String> teachCharactListToServer;
	private SetTeachCharactInterface setTeachCharactInterface;
	//	是否从教练扩展界面跳转过来的，只能显示,checkbox不能选择
	private boolean isFromCoachExtActivity;

	public TeachCharactAdapter(Context context, boolean isFromCoachExtActivity, List<String> teachCharactListToServer ) {
		super();
		mContext = context;
		this.isFromCoachExtActivity=isFromCoachExtActivity;
		if (context instanceof SetTeachCharactInterface) {
			// Otherwise the field stays null, and a user tick on a clickable box would throw
			// NullPointerException.
			setTeachCharactInterface=(SetTeachCharactInterface) context;
		}
		mData = new ArrayList<String>();
		this.teachCharactListToServer=teachCharactListToServer;
	}

	public void add(List<String> data) {
		this.mData.addAll(data);
		this.notifyDataSetChanged();
	}

	public void clear() {
		this.mData.clear();
		this.notifyDataSetChanged();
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

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_gv_teach_charact, null);
		}

		final String charact = mData.get(position);

		CheckBox cb = ViewHolder.get(convertView, R.id.cb_teach_charact);
		cb.setText(charact);
		// Boxes opened from the coach extension screen ignore taps, so only the binding below
		// changes them.
		cb.setClickable(isFromCoachExtActivity?false:true);
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isFromUser){
					if(isChecked){
						setTeachCharactInterface.addCharact(charact);
					}else{
						setTeachCharactInterface.removeCharact(charact);
					}
				}
				
			}
		});
		// Drops to false before setChecked so the listener just attached ignores this programmatic
		// change, then returns to true so later user taps are forwarded.
		isFromUser = false; 
		// With no list, a recycled box keeps the checked state of the row it showed before.
		if(teachCharactListToServer!=null){
			cb.setChecked(teachCharactListToServer.contains(charact));
			 if(isFromCoachExtActivity){
				 cb.setTextColor(mContext.getResources().getColor(R.color.body_text));
			 }
		}
		isFromUser = true; 		
		return convertView;

	}

}
