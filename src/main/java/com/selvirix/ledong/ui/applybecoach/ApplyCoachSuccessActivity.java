/*
 * Confirms an approved coach application. Its right button opens ServiceRangeActivity without
 * closing this screen, so back returns here.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.os.Bundle;

import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.settings.coach.ServiceRangeActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

public class ApplyCoachSuccessActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_applycoach_success);
		addCenter(31, UIUtils.getString(R.string.apply_to_be_coach));
		addRightBtn(25, UIUtils.getString(R.string.next_step));
		initViews();
	}
	
	
	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		ServiceRangeActivity.startIntent(this, null);
	}

	private void initViews() {

	}
}
