/*
 * Shows the rejection message passed in the "state_msg" extra. The extras must be present, or
 * getExtras() returns null. The right button reopens ApplyBeCoachActivity with IS_APPLY_AGAIN set
 * to true and closes this screen.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

public class ApplyCoachFailedActivity extends BaseActivity {
	private TextView tvApplyAgain;
	private TextView tvFailedMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_applycoach_failed);
		addCenter(31, UIUtils.getString(R.string.apply_to_be_coach));
		addRightBtn(25, UIUtils.getString(R.string.next_step));
		initViews();
		initData();
	}

	private void initViews() {
		tvApplyAgain = (TextView) getView(R.id.appbecoa_tv_applyagain);
		tvFailedMsg = (TextView) getView(R.id.apply_failed_msg);
	}

	private void initData() {
		Intent intent = getIntent();
		String failedMsg = intent.getExtras().getString("state_msg");
		tvFailedMsg.setText(failedMsg);
	}

	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		Bundle bundle = new Bundle();
		bundle.putBoolean("IS_APPLY_AGAIN", true);
		// The IS_APPLY_AGAIN flag travels in the extras bundle; finishing afterwards removes this
		// screen from the back stack.
		toActivity(ApplyBeCoachActivity.class, bundle);
		finish();
	}

}
