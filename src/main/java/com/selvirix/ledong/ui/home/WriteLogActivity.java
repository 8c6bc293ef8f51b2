/*
 * Teaching-log screen for one deal. It reads the deal id, an already flag and display fields from
 * the launching intent's extras, then fills the learner header. When already is true, it makes
 * both text boxes read-only, removes the publish button and loads the stored texts through
 * getDealEvalInfo. Otherwise the publish button sends both texts through setDealEval and finishes
 * with a result. handleBundle must run before initView and initData, since both read the fields it
 * sets.
 */
package com.selvirix.ledong.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.training.EntityGetDealEval;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.views.CircleImageView;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;

import java.lang.reflect.Type;

/**
 * @Description: 写教学日志
 */
public class WriteLogActivity extends BaseActivity {

	// headpic
	private CircleImageView orddelCoachIvHeadpic;
	// learner name
	private TextView orddelCoachTvName;
	// layout level & star
	private LinearLayout orddelCoachLayoutLevelstar;
	// sex
	private TextView orddelCoachTvGender;
	// age
	private TextView orddelCoachTvAge;
	// Coach phone
	private TextView orddelCoachTvCoachphoneDesc;
	private RelativeLayout orddelCoachLayoutUserinfo;
	private ImageView orddelCoachIvLevelstar;
	private RelativeLayout orddelCoachLayoutUserphone;
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * Extras of the launching intent. handleBundle reads them without a null check, so the
	 * activity must be started with extras.
	 */
	private Bundle bundle;
	
	private TextView tvTime;
	
	private EditText etLogStudent;
	private EditText etLogCoach;
	
	private String deal_id;
	//请求来的时候是否已评价
	private boolean already;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_write_log);
		ViewUtils.inject(this);
		addLeftBtn(12);
		addCenter(31, "教学日志");
		addRightBtn(25, "发布");
		handleBundle();
		initView();
		initData();
		
	}
	
	private void handleBundle(){
		bundle = getIntent().getExtras();
		// deal_id is the key for both the load call and the submit call.
		deal_id = bundle.getString("deal_id");
		already = bundle.getBoolean("already");
	}

	private void initView() {
		bitmapUtils = BitmapHelp.getNewBitmapUtils(this,R.drawable.icon_default_head);
		orddelCoachLayoutUserinfo = (RelativeLayout) findViewById(R.id.orddel_coach_layout_userinfo);
		orddelCoachIvHeadpic = (CircleImageView) findViewById(R.id.orddel_coach_iv_headpic);
		orddelCoachTvName = (TextView) findViewById(R.id.orddel_coach_tv_name);
		orddelCoachLayoutLevelstar = (LinearLayout) findViewById(R.id.orddel_coach_layout_levelstar);
		orddelCoachIvLevelstar = (ImageView) findViewById(R.id.orddel_coach_iv_levelstar);
		orddelCoachTvGender = (TextView) findViewById(R.id.orddel_coach_tv_gender);
		orddelCoachTvAge = (TextView) findViewById(R.id.orddel_coach_tv_age);
		orddelCoachLayoutUserphone = (RelativeLayout) findViewById(R.id.orddel_coach_layout_userphone);
		orddelCoachTvCoachphoneDesc = (TextView) findViewById(R.id.orddel_coach_tv_coachphone_desc);
		
		tvTime = (TextView) findViewById(R.id.tv_time);
		
		etLogStudent = (EditText) findViewById(R.id.et_log_student);
		etLogCoach = (EditText) findViewById(R.id.et_log_coach);
		// In read-only mode the hints are cleared, so empty fields show nothing, and the publish
		// button is removed.
		if(already){
			removeRightBtn();
			etLogStudent.setEnabled(false);
			etLogCoach.setEnabled(false);
			etLogStudent.setHint("");
			etLogCoach.setHint("");
		}
	}
	
	private void initData(){
		// Header fields come straight from the extras. The head picture is drawn by the
		// BitmapUtils built with icon_default_head in initView.
		bitmapUtils.display(orddelCoachIvHeadpic, bundle.getString("head_pic_url"));
		orddelCoachTvName.setText(bundle.getString("user_name"));
		orddelCoachTvGender.setText(bundle.getString("age_gender"));
		tvTime.setText(bundle.getString("time"));
		if(already){
			// The TypeToken keeps the generic BaseEntityBody<EntityGetDealEval> type for parsing.
			// msg fills the learner box and ext_msg fills the coach box.
			Type type = new TypeToken<BaseEntityBody<EntityGetDealEval>>() {}.getType();
			mController.getDealEvalInfo(deal_id, new GenericCallbackForObj<EntityGetDealEval>(this, type) {
				@Override
				public void onSuccessForObj(EntityGetDealEval body) throws Exception {
					etLogStudent.setText(body.msg);
					etLogCoach.setText(body.ext_msg);
				}
			});
		}
	}
	
	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		// Both texts are trimmed, but only the learner text is required. A blank coach text is
		// still sent as an empty string.
		final String msg = etLogStudent.getText().toString().trim();
		final String ext_msg = etLogCoach.getText().toString().trim();
		if(TextUtils.isEmpty(msg)){
			showToast("评价不能为空");
		}else{
			Type newtype = new TypeToken<BaseEntityBody>() {}.getType();
			mController.setDealEval(1, deal_id, msg, ext_msg, new GenericCallbackForObj<BaseEntityBody>(this, newtype) {
				@Override
				public void onSuccessForObj(BaseEntityBody body) throws Exception {
					showToast("评价成功");
					Intent intent = new Intent(WriteLogActivity.this,HomeActivity.class);
					// -1 equals Activity.RESULT_OK, so the caller receives a success result with
					// this intent before the screen closes.
					setResult(-1,intent);
					finish();
				}
			});
		}
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		// The back button runs the base handler and then closes this screen without setting a
		// result.
		finish();
	}
}
