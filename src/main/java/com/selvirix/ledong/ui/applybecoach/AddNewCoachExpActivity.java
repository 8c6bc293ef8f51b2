/*
 * Lets a coach add, edit or delete one teaching-experience entry kept under the "experience" key
 * of the "coachinfo" LocalDataBase. That value is one string of entries joined by "||", each
 * written as "start-end\ndetail". When the launch bundle is present, it carries exp_index and the
 * screen edits or deletes that entry; without a bundle, saving prepends a new entry. Dates arrive
 * from SelectExpTimeDialog through getTimeStr and setUntilToday and are checked by verifyInput
 * before saving. The caller learns of a change through result code 1.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvirix.ledong.dialog.SelectExpTimeDialog;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddNewCoachExpActivity extends BaseActivity implements View.OnClickListener, SelectExpTimeDialog.IOnTime{


	private TextView tvStartDate;
	private TextView tvEndDate;
	private EditText etTrainDetail;
	private TextView tvSave;
	/**
	 * Last picked start and end values, filled from the stored entry in initData and passed to the
	 * date dialogs as their starting value.
	 */
	String startDate;
	String endData;
	private LocalDataBase localDataBase;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_addnew_coachexp);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.teach_expr));
		addRightBtn(25,  UIUtils.getString(com.selvirix.ledong.lib.R.string.delete));
		initViews();
		initData();
	}
	
	
	/**
	 * Fills the form from the entry at exp_index when a bundle is given. The entry is split at its
	 * first newline only, so a detail holding more newlines stays whole, and the part before it is
	 * split at "-" into start and end. For example, "2018.01-2019.06\nSwim class" gives start
	 * 2018.01, end 2019.06 and detail "Swim class". An entry with no newline is shown wholly as
	 * detail.
	 */
	public void initData(){
		localDataBase = new LocalDataBase(this, "coachinfo");
		String experience = localDataBase.get("experience");
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			// Bundle.getInt yields 0 when the key is absent, so a bundle without exp_index targets
			// the first entry.
			int expIndex = bundle.getInt("exp_index");
			String[] expArr = experience.split("\\|\\|");
			String expStr = expArr[expIndex];
			if(!TextUtils.isEmpty(expStr)){
				if(expStr.contains("\n")){
					String[] expStrArr = expStr.split("\\\n", 2);
					String date = expStrArr[0];
					if(date.contains("-")){
						String[] dateArr = date.split("-");
						startDate = dateArr[0];
						tvStartDate.setText(startDate);
						if(dateArr.length>1){
							endData = dateArr[1];
							tvEndDate.setText(endData);
						}
						String exp = expStrArr[1];
						etTrainDetail.setText(exp);
					}
				}else{
					etTrainDetail.setText(expStr);
				}
			}
		}
	}

	/**
	 * 界面初始化
	 */
	private void initViews() {
		tvStartDate = (TextView) getView(R.id.addnewcoachexp_tv_start_date);
		tvEndDate = (TextView) getView(R.id.addnewcoachexp_tv_end_date);
		etTrainDetail = (EditText) getView(R.id.addnewcoachexp_et_train_detail);
		tvSave = (TextView) getView(R.id.addnewcoachexp_tv_save);
		
		tvStartDate.setOnClickListener(this);
		tvEndDate.setOnClickListener(this);
		etTrainDetail.setOnClickListener(this);
		tvSave.setOnClickListener(this);
	}

	/**
	 * Pass a bundle with exp_index to edit that entry, or null to add a new one; any non-null
	 * bundle puts the screen in edit mode.
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AddNewCoachExpActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.addnewcoachexp_tv_start_date:
			// Both dialogs report back through getTimeStr, whose isEndTime flag decides which
			// field is filled.
			SelectExpTimeDialog startTimeDialog = new SelectExpTimeDialog(this, startDate, false);
			startTimeDialog.setiOnTime(this);
			startTimeDialog.show();
			break;
		case R.id.addnewcoachexp_tv_end_date:
			SelectExpTimeDialog endTimeDialog = new SelectExpTimeDialog(this, endData, true);
			endTimeDialog.setiOnTime(this);
			endTimeDialog.show();
			break;
		case R.id.addnewcoachexp_tv_save:
			if(verifyInput()){
				String experience = localDataBase.get("experience");
				// A stored "0" counts as no entries, so a new entry is not joined onto it.
				if("0".equals(experience)){
					experience = "";
				}
				Bundle bundle = getIntent().getExtras();
				String startDate = tvStartDate.getText().toString();
				String endData = tvEndDate.getText().toString();
				String detailInfo = etTrainDetail.getText().toString();
				if(bundle != null){
					int expIndex = bundle.getInt("exp_index");
					String[] expArr = experience.split("\\|\\|");
					// Replaces the edited entry in place, then the loop rebuilds the string from
					// the last entry backwards, putting each earlier one in front with "||". For
					// example, "a||b||c" with exp_index 1 becomes "a||new||c".
					expArr[expIndex] = startDate +"-"+ endData +"\n"+detailInfo;
					for (int i = expArr.length-1; i >=0; i--) {
						if(i==expArr.length-1){
							experience = expArr[i];
						}else{
							experience = expArr[i]+"||"+experience;
						}
					}
				}else{
					// New entries go in front, so "a||b" becomes "new||a||b".
					if(TextUtils.isEmpty(experience)){
						experience = startDate+"-"+endData+"\n"+detailInfo;
					}else{
						experience = startDate+"-"+endData+"\n"+detailInfo+"||"+experience;
					}
				}
				Intent intent = new Intent(this,CoachExpActivity.class);
				localDataBase.save("experience", experience);
				// Result code 1 tells the caller the stored list changed; the intent carries no
				// extras.
				setResult(1, intent);
				finish();
			}
			break;
		}
	}
	/**
	 * The right button deletes the entry at exp_index. A stored string without "||" holds one
	 * entry, so deleting empties it; otherwise the remaining entries are rejoined in their old
	 * order. Without a bundle nothing is written and the screen just closes.
	 */
	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		String experience = localDataBase.get("experience");
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			int expIndex = bundle.getInt("exp_index");
			if(!experience.contains("||")){
				experience = "";
			}else{
				String[] expArr = experience.split("\\|\\|");
				ArrayList<String> newExpList = new ArrayList<String>();
				for (int i=0;i<expArr.length;i++) {
					if(i!=expIndex){
						newExpList.add(expArr[i]);
					}
				}
				String[] newExpArr = new String[newExpList.size()];
				for (int i = 0; i < newExpList.size(); i++) {
					newExpArr[i] = newExpList.get(i);
				}
				for (int i = newExpArr.length-1; i >=0; i--) {
					if(i==newExpArr.length-1){
						experience = newExpArr[i];
					}else{
						experience = newExpArr[i]+"||"+experience;
					}
				}
			}
			Intent intent = new Intent(this,CoachExpActivity.class);
			localDataBase.save("experience", experience);
			setResult(1, intent);
		}
		finish();
	}


	/**
	 * Checks start, end, detail and date order in that order, and a field still showing its hint
	 * counts as empty. Only the first failure is shown as a toast, and true is returned only when
	 * every check passes.
	 */
	public boolean verifyInput(){
		boolean flag = false;
		String errMsg = null;
		if(!"".equals(tvStartDate.getText().toString()) && !tvStartDate.getText().toString().equals(tvStartDate.getHint())){
			if(!"".equals(tvEndDate.getText().toString()) && !tvEndDate.getText().toString().equals(tvEndDate.getHint())){
				if(!"".equals(etTrainDetail.getText().toString().trim()) && !etTrainDetail.getText().toString().equals(etTrainDetail.getHint())){
					if(!checkDate(tvStartDate.getText().toString(), tvEndDate.getText().toString())){
						errMsg = UIUtils.getString(R.string.end_time_warn);
					}
				}else{
					errMsg = UIUtils.getString(R.string.input_teach_detail);
				}
			}else{
				errMsg = UIUtils.getString(R.string.select_end_time);
			}
		}else{
			errMsg = UIUtils.getString(R.string.select_start_time);
		}
		
		if(errMsg == null){
			flag = true;
		}else{
			showToast(errMsg);
		}
		
		return flag;
	}
	
	
	/**
	 * Parses both values as year.month and returns true when the end is not before the start; the
	 * to_now text stands for the current date. For example, 2019.03 to 2019.03 passes and 2020.05
	 * to 2019.12 fails. Empty input or a parse failure returns false.
	 */
	public boolean checkDate(String startDate, String endDate){
		boolean flag = false;
		if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
			SimpleDateFormat startFromat = new SimpleDateFormat("yyyy.MM");
			SimpleDateFormat endtFromat = new SimpleDateFormat("yyyy.MM");
			try {
				Date start = startFromat.parse(startDate);
				Date end; 
				if(UIUtils.getString(R.string.to_now).equals(endDate)){
					end = new Date();
				}else{
					end = endtFromat.parse(endDate);
				}
				if(end.getTime() >= start.getTime()){
					flag = true;
				}else{
					flag = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return flag;
	}


	@Override
	public void getTimeStr(boolean isEndTime, String time) {
		if(isEndTime){
			endData = time;
			tvEndDate.setText(time);
		}else{
			startDate = time;
			tvStartDate.setText(time);
		}
	}


	@Override
	public void setUntilToday() {
		// Stores the to_now text itself as the end value; checkDate maps it to the current date,
		// and saving writes it into the entry unchanged.
		endData = UIUtils.getString(R.string.to_now);
		tvEndDate.setText(UIUtils.getString(R.string.to_now));
	}
	
}
