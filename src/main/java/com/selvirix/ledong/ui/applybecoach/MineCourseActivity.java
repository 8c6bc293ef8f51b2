/*
 * Shows the coach's course screen: it sets the layout, a back button and the title, and finishes
 * when back is tapped. initData, initViews and onClick have empty bodies, so the screen loads no
 * data and reacts to no clicks besides back.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

/**
 * @描述 我的课程Activity
 *
 */
public class MineCourseActivity extends BaseActivity implements View.OnClickListener {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mine_course);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.my_course));
		initViews();
		initData();
	}

	public void initData() {

	}

	private void initViews() {

	}
	
	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// Brings forward an instance already in the task instead of stacking another copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MineCourseActivity.class);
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
	
	}
}
