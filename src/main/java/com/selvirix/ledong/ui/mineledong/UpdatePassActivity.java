/*
 * Change-password screen. A button click validates the three fields and POSTs the MD5 digests of
 * the old and new passwords. On success it shows a message and, after 1.5 seconds, exitApp wipes
 * saved credentials, the login and coach flags and the cookies, then opens the login screen. Known
 * error codes map to their own toasts, and any other code shows the server's message.
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.ledong.R;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/** 修改密码 */
public class UpdatePassActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Filled by ViewUtils.inject in onCreate, which runs after setContentLayout so the ids exist.
	 */
	@ViewInject(R.id.et_old_pass)
	private EditText etOldPass;// 旧密码
	@ViewInject(R.id.et_new_pass)
	private EditText etNewPass;// 新密码
	@ViewInject(R.id.et_sure_pass)
	private EditText etSurePass;// 确认密码
	@ViewInject(R.id.btn_update_pass)
	private Button btnUpdatePass;// 确认修改

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_update_pass);
		addCenter(31, "修改密码");
		addLeftBtn(12);
		ViewUtils.inject(this);

		// initView must follow injection because it sets the listener on btnUpdatePass.
		initView();
		initData();
	}

	@Override
	public void onLeftBtnClick(int mode) {
		super.onLeftBtnClick(mode);
		finish();
	}

	private void initView() {
		btnUpdatePass.setOnClickListener(this);
	}

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update_pass:// 确认修改
			updatePass();
			break;

		default:
			break;
		}
	}

	private void updatePass() {
		// Inputs are trimmed, so a field of only spaces counts as empty and " abc" matches "abc".
		String oldPass = etOldPass.getText().toString().trim();
		String newPass = etNewPass.getText().toString().trim();
		String surePass = etSurePass.getText().toString().trim();
		// Checks run in order: an empty old password prompts first, then any empty new field; for
		// example new "abc" with confirm "abd" shows the mismatch toast and sends nothing.
		if (TextUtils.isEmpty(oldPass)) {
			showToast("请输入当前密码");
		} else if (TextUtils.isEmpty(newPass) || TextUtils.isEmpty(surePass)) {
			showToast("请输入新密码");
		} else {
			if (!TextUtils.equals(newPass, surePass)) {
				showToast("两次密码输入不一致");
			} else {
				showProgDialog(5);
				RequestParams param = new RequestParams();
				// Each password is hashed with Md5Utils and lowercased before being added as a
				// query parameter.
				param.addQueryStringParameter("oldpasswd", Md5Utils.MD5(oldPass).toLowerCase());
				param.addQueryStringParameter("newpasswd", Md5Utils.MD5(newPass).toLowerCase());
				final HttpTools http = HttpTools.getInstance();
				http.send(HttpRequest.HttpMethod.POST, "http://api.sports-app.example/userinfo/ModifyPasswd", param, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						if (result != null) {
							EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
							// A null parse result skips every toast; only the dialog is closed.
							if (entity != null) {
								dismissProgDialog();
								if (entity.head.retCode == 0) {
									showToast("密码修改成功，请重新登录");
									// The 1500 ms delay leaves the success toast visible before
									// exitApp moves to the login screen.
									new Handler().postDelayed(new Runnable() {
										@Override
										public void run() {
											exitApp();
										}
									}, 1500);
								} else if (130003 == entity.head.retCode) {
									showToast("当前密码输入错误");
								} else if (130004 == entity.head.retCode) {
									showToast("用户不存在");
								} else if (110000 == entity.head.retCode) {
									showToast("用户未登录");
								} else {
									showToast(entity.head.retMsg);
								}
							}
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgDialog();
						showToast("网络异常，密码修改失败，请稍后重试");
					}
				});
			}
		}
	}

	/**
	 * Blank saved credentials make NHomeActivity skip its automatic login, and clearing cookies
	 * stops later requests carrying the old session; this activity itself is not finished here.
	 */
	private void exitApp() {
		SharePreferenceUtils.saveString(getApplicationContext(), "LOGINUSERNAME", "");
		SharePreferenceUtils.saveString(getApplicationContext(), "LOGINUSERPASS", "");
		Constant.ISLOGIN = false;
		AppContext.getInstance().isCoach = false;
		HttpTools.getInstance().clearCookies();
		LoginActivity.startIntent(this, null);
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// CLEAR_TOP finishes activities above an existing instance of this screen in the task
		// instead of stacking a duplicate.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, UpdatePassActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		cancelToast();
	}
}
