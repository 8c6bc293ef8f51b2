/*
 * Settings menu for seven coach-profile rows. On creation it sends a parameterless GET for the
 * user's info through the shared HttpTools. A retCode of 0 refreshes the global login flag and
 * user info, 110000 clears them and opens login, and any other result leaves them unchanged. Each
 * row click records an analytics event for five of the rows. The click then opens the matching
 * screen with a FROM_SETTING flag when Constant.ISLOGIN is true, or the login screen for a result
 * when it is false.
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.resp.EntityLoginBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.applybecoach.CoachExpActivity;
import com.selvirix.ledong.ui.applybecoach.CoachInfoActivity;
import com.selvirix.ledong.ui.applybecoach.IdentityConfirmActivity;
import com.selvirix.ledong.ui.applybecoach.MarjorProfActivity;
import com.selvirix.ledong.ui.settings.coach.CoachSetBankCardActivity;
import com.selvirix.ledong.ui.settings.coach.ServiceRangeActivity;
import com.selvirix.ledong.ui.settings.coach.TrainPriceActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

public class SetActivity extends BaseActivity implements View.OnClickListener {

	// 个人资料
	private RelativeLayout ryProfile;
	// 教练经验
	private RelativeLayout ryExperience;
	// 实名认证
	private RelativeLayout ryIdentify;
	// 教练专长
	private RelativeLayout ryMajor;
	// 服务范围
	private RelativeLayout ryRange;
	// 银行卡
	private RelativeLayout ryBank;
	// 课程定价
	private RelativeLayout ryPrice;
	
	
	/**
	 * Set in initViews; initData must run after it because configSavedCookies sends through this
	 * instance.
	 */
	private HttpTools httpTools;


	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_set);

		// The title and back button are added before initViews looks up the rows.
		addCenter(31, "设置资料");
		addLeftBtn(12);
		initViews();
		initData();
	}

	private void initViews() {
		httpTools = HttpTools.getInstance();

		// 个人资料
		ryProfile = (RelativeLayout) getView(R.id.mld_layout_profile);
		// 教练经验
		ryExperience = (RelativeLayout) getView(R.id.mld_layout_experience);
		// 实名认证
		ryIdentify = (RelativeLayout) getView(R.id.mld_layout_identify);
		// 教练专长
		ryMajor = (RelativeLayout) getView(R.id.mld_layout_major);
		// 服务范围
		ryRange = (RelativeLayout) getView(R.id.mld_layout_range);
		// 银行卡信息
		ryBank = (RelativeLayout) getView(R.id.mld_layout_bank);
		// 教练定价
		ryPrice = (RelativeLayout) getView(R.id.mld_layout_price);

		ryProfile.setOnClickListener(this);
		ryExperience.setOnClickListener(this);
		ryIdentify.setOnClickListener(this);
		ryMajor.setOnClickListener(this);
		ryRange.setOnClickListener(this);
		ryBank.setOnClickListener(this);
		ryPrice.setOnClickListener(this);
	}

	private void initData() {
		configSavedCookies();
	}

	public void configSavedCookies() {
		showProgDialog(5);
		// The request carries no parameters, so the user is identified only by what HttpTools
		// sends with it.
		httpTools.send(HttpRequest.HttpMethod.GET, "http://api.sports-app.example/userinfo/GetUserinfo", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				String result = responseInfo.result;
				LogUtils.i("result=" + result);
				if (result != null) {
					EntityLoginBody entity = GsonQuick.fromJsontoBean(result,
							EntityLoginBody.class);
					if (entity.head.retCode == 0) {
						Constant.ISLOGIN = true;
						AppContext.getInstance().userInfo = entity.body;
						AppContext.getInstance().isCoach();
					} else if (entity.head.retCode == 110000) {
						failAndToLogin();
					}
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the dialog and logs, leaving the login state as it
				// was.
				dismissProgDialog();
				LogUtils.i("msg=" + msg);
			}
		});
	}

	/**
	 * Clears the login flag and user info and calls isCoach in the same order used on success,
	 * then opens login directly rather than for a result.
	 */
	private void failAndToLogin() {
		Constant.ISLOGIN = false;
		AppContext.getInstance().userInfo = null;
		AppContext.getInstance().isCoach();
		LoginActivity.startIntent(this, null);
	}

	@Override
	public void onClick(View v) {
		// A new bundle is built per click so every target screen sees FROM_SETTING set to true.
		Bundle bundle = new Bundle();
		bundle.putBoolean("FROM_SETTING", true);
		switch (v.getId()) {
		case R.id.mld_layout_profile:
			MobclickAgent.onEvent(this, "22004001");
			if (Constant.ISLOGIN) {
				toActivity(CoachInfoActivity.class, bundle);
			} else {
				// Logged-out clicks go to toLogin, and the target screen is not opened.
				toLogin();
			}
			break;
		case R.id.mld_layout_experience:
			MobclickAgent.onEvent(this, "22004002");
			if (Constant.ISLOGIN) {
				toActivity(CoachExpActivity.class, bundle);
			} else {
				toLogin();
			}
			break;
		case R.id.mld_layout_identify:
			// The identity and specialty rows record no analytics event before the login check.
			if (Constant.ISLOGIN) {
				toActivity(IdentityConfirmActivity.class, bundle);
			} else {
				toLogin();
			}
			break;
		case R.id.mld_layout_major:
			if (Constant.ISLOGIN) {
				toActivity(MarjorProfActivity.class, bundle);
			} else {
				toLogin();
			}
			break;
		case R.id.mld_layout_range:
			MobclickAgent.onEvent(this, "22004003");
			if (Constant.ISLOGIN) {
				toActivity(ServiceRangeActivity.class, bundle);
			} else {
				toLogin();
			}
			break;
		case R.id.mld_layout_bank:
			MobclickAgent.onEvent(this, "22004004");
			if (Constant.ISLOGIN) {
				toActivity(CoachSetBankCardActivity.class, bundle);
			} else {
				toLogin();
			}
			break;
		case R.id.mld_layout_price:
			MobclickAgent.onEvent(this, "22004005");
			if (Constant.ISLOGIN) {
				toActivity(TrainPriceActivity.class, bundle);
			} else {
				toLogin();
			}
			break;
		}
	}

	private void toLogin() {
		Intent intent = new Intent(this, LoginActivity.class);
		// Started for a result with request code 1, unlike failAndToLogin which uses
		// LoginActivity.startIntent.
		startActivityForResult(intent, 1);
	}

	@Override
	public void onLeftBtnClick(int mode) {
		finish();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// With CLEAR_TOP, an existing SetActivity in the task has the activities above it finished
		// instead of a second copy being stacked on top.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, SetActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

}
