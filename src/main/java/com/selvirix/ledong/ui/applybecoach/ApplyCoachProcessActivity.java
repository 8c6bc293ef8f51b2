/*
 * Waiting screen for a submitted coach application. It shows the apply date taken from the
 * "apply_time" extra, and a date three days later. The back button needs two presses within two
 * seconds to exit the app. The right button logs the user out and opens the login screen.
 */
package com.selvirix.ledong.ui.applybecoach;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.DateUtil;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

public class ApplyCoachProcessActivity extends BaseActivity {
	private TextView tvStartTime;
	private TextView tvEndTime;
	private long m_lExitTime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_applcoach_process);
		addCenter(31, UIUtils.getString(R.string.apply_to_be_coach));
		addRightBtn(25,UIUtils.getString(R.string.relogin2) );
		initViews();
		initData();
	}

	private void initData() {
		String apply_time = getIntent().getExtras().getString("apply_time");
		// apply_time is in seconds and must parse as a long; it is scaled to milliseconds for
		// DateUtil.
		long startTimeS = Long.parseLong(apply_time)*1000;
		tvStartTime.setText(DateUtil.getyyyyMMdd(startTimeS+""));
		// The three-day offset is 259,200,000 ms, which fits in an int. For example, an apply_time
		// of "1000" gives a start of 1,000,000 ms and an end of 260,200,000 ms.
		long endTimeS = startTimeS+ 3*24*60*60*1000;
		tvEndTime.setText(DateUtil.getyyyyMMdd(endTimeS+""));
	}

	private void initViews() {
		tvStartTime = (TextView) getView(R.id.coach_tv_starttime);
		tvEndTime = (TextView) getView(R.id.coach_tv_endtime);

	}
	/**
	 *重写返回键，两秒内再次点击则退出应用
	 */
	@Override
	public void onBackPressed() {
		// m_lExitTime starts at 0, so the first press always shows the toast and records the time.
		// A second press within 2000 ms clears saved info and exits the app.
		if ((System.currentTimeMillis() - m_lExitTime) > 2000) {
			Toast.makeText(ApplyCoachProcessActivity.this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
			m_lExitTime = System.currentTimeMillis();
		} else {
			// 清理保存的信息
			LPUtils.cleanSaveInfo(ApplyCoachProcessActivity.this);
			AppManager.getInstance().appExit(ApplyCoachProcessActivity.this);

		}
	}
	
	@Override
	public void onRightBtnClick(int type) {
		super.onRightBtnClick(type);
		logout();
	}
	
	/**
	 * Empties the stored login name and password, and clears the login and coach flags. Cookies
	 * are dropped before login opens, so the next session starts fresh.
	 */
	private void logout() {
		SharePreferenceUtils.saveString(getApplicationContext(), "LOGINUSERNAME", "");
		SharePreferenceUtils.saveString(getApplicationContext(), "LOGINUSERPASS", "");
		Constant.ISLOGIN = false; // 表示没有登陆
		AppContext.getInstance().isCoach = false; // 将标志置为非教练
		HttpTools.getInstance().clearCookies();
		LoginActivity.startIntent(this, null);
		finish();

	}
}
