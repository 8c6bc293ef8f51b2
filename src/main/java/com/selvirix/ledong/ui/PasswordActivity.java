/*
 * Final registration step. It takes the verification code, phone number and vssid from the
 * launching intent and asks for a password twice. It then posts all four values, with the password
 * as a lowercase MD5 hash, to the add-user endpoint. On a zero return code it shows success, opens
 * the login screen and finishes; otherwise it shows the server message.
 */
package com.selvirix.ledong.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class PasswordActivity extends BaseActivity implements View.OnClickListener {

	private EditText password, rePassword;
	private Button btnConfirm;
	/**
	 * Filled by initData during onCreate; passwd is added only once the form passes checkPaasword.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_password);
		addLeftBtn(12);
		addCenter(31,
				UIUtils.getString(R.string.set_passwd));
		initViews();
		initData();
	}

	private void initData() {
		// The launching intent must carry a bundle with the verifyCode, tel and vssid extras.
		Bundle bundle = getIntent().getExtras();
		String code = bundle.getString("verifyCode");
		String tel = bundle.getString("tel");
		String vssid = bundle.getString("vssid");
		params.put("vcode", code);
		params.put("tel", tel);
		params.put("vssid", vssid);
	}

	private void initViews() {
		password = (EditText) getView(R.id.pad_et_password);
		rePassword = (EditText) getView(R.id.pad_et_repassword);
		btnConfirm = (Button) getView(R.id.pad_btn_confirm);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pad_btn_confirm:
			checkPaasword();
			break;
		default:
			break;
		}
	}

	private void checkPaasword() {
		String pass = password.getText().toString().trim();
		String rePass = rePassword.getText().toString().trim();
		// Both fields must be non-empty, the trimmed password must be 6 to 18 characters
		// inclusive, and both entries must match. For example, "abc12" (5 characters) is rejected,
		// while an 18-character entry passes.
		if (TextUtils.isEmpty(pass) || TextUtils.isEmpty(rePass)) {
			showToast(UIUtils.getString(R.string.pls_input_passwd));
		} else if (pass.length() < 6 || pass.length() > 18) {
			showToast(UIUtils.getString(R.string.passwd_length_warn));
		} else if (!pass.equals(rePass)) {
			showToast(UIUtils.getString(R.string.two_passwd_unmatch));
		} else {
			// Only the hashed first entry is sent; the repeat field is used only for the match
			// check.
			params.put("passwd", Md5Utils.MD5(pass).toLowerCase());
			showProgDialog(5);
			loadData(params);
		}
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	private void loadData(Map<String, Object> params) {
		RequestParams param = new RequestParams();

		for (String key : params.keySet()) {
			param.addQueryStringParameter(key, params.get(key).toString());
		}
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "https://api.fitness-app.example/userinfo/adduser",
				param, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast(UIUtils.getString(R.string.register_fail));
						dismissProgDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> info) {
						dismissProgDialog();
						String result = info.result;
						if (result != null) {
							dismissProgDialog();
							EntityBase entity = GsonQuick
									.fromJsontoBean(result, EntityBase.class);
							// A return code of 0 means the account was created; any other code
							// shows the server's retMsg.
							if (entity.head.retCode == 0) {
								showToast(UIUtils
										.getString(R.string.register_success));
								Thread thread = new Thread(new Runnable() {

									@Override
									public void run() {
										try {
											Thread.sleep(0);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								});
								thread.start();
								// Opens the login screen and finishes, so Back does not return to
								// this form.
								toActivity(LoginActivity.class);
								finish();
							} else {
								showToast(entity.head.retMsg);
							}
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels any pending toast when the screen is destroyed.
		cancelToast();
	}

}
