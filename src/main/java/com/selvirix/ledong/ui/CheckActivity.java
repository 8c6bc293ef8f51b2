/*
 * Screen that takes an SMS verification code for the phone number passed in the launching Intent.
 * It posts the code with a session id to CheckVerifyCode, and on success forwards the phone, the
 * code and the returned vssid to PasswordActivity. A 60-second countdown, run by a Runnable on the
 * main Handler, keeps btn_right_checknum disabled; that right title button asks for the SMS again
 * and restarts the countdown. Network callbacks set timer to 0 so that the next tick restores the
 * button.
 */
package com.selvirix.ledong.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityBaseWithBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.BtnLock;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 校验验证码
 *
 */
public class CheckActivity extends BaseActivity implements View.OnClickListener{

	private TextView tvPhoneNum;
	private EditText etVerifyCode;
	private Button btnSubmit;
	private TextView tvTitlePhone;
	/**
	 * Request fields for the verification call; each submit overwrites the same three keys.
	 */
	private Map<String, Object> params = new HashMap<String, Object>();
	private String phoneNum;
	private String verifyCode;
	private int vssid;
	
	private Handler handler = new Handler();
	/**
	 * Seconds left before a resend is allowed. runnable counts it down and resets it to 60 at 0;
	 * network callbacks set it to 0 to end the countdown early.
	 */
	private int timer = 60;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_check);
        addLeftBtn(12);
		addRightBtn(26, "");
        addCenter(31, UIUtils.getString(R.string.input_verify_code));
        initViews();
        initData();
      }

	/**
	 * A null or empty phoneNum closes the screen at once; otherwise the countdown starts
	 * immediately and the number is shown with a +86 prefix.
	 */
	private void initData() {
		Bundle b = getIntent().getExtras();
		phoneNum = b.getString("phoneNum");
		if(!TextUtils.isEmpty(phoneNum)){
			handler.post(runnable);
			tvPhoneNum.setText(String.format("+86 %s", phoneNum));
		}else{
			finish();
		}
	}

	private void initViews() {
		tvPhoneNum = (TextView) getView(R.id.check_tv_phoneNum);
		etVerifyCode = (EditText) getView(R.id.check_et_verifycode);
		btnSubmit = (Button) getView(R.id.check_btn_submit);
		tvTitlePhone = (TextView) getView(R.id.tv_us_phone);
		tvTitlePhone.setText(Html.fromHtml(UIUtils.getString(R.string.send_sms_msg)));
		btnSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.check_btn_submit:
			// Only a non-empty trimmed code is sent; an empty or all-space entry shows a toast
			// instead.
			verifyCode = etVerifyCode.getText().toString().trim();
			if(!TextUtils.isEmpty(verifyCode)){
				// 校验短信验证码
					checkVerifyCode();
			} else {
				Toast.makeText(getApplicationContext(), UIUtils.getString(R.string.pls_input_verify_code), Toast.LENGTH_LONG).show();
			}
			break;
		default:
			break;
		}
	}
	public boolean checkVerifyCode(){
		 boolean isVerifyCodeRight = true;
		// The session id is read from the launching Intent's int extra; getInt yields 0 when the
		// key is absent.
		int vssid = getIntentBundle().getInt("vssid");
		params.put("tel", phoneNum);
        params.put("vssid", vssid);
        params.put("vcode", verifyCode);
		loadData(params);
		return isVerifyCodeRight;
	}
	
	/**
	 * 获取Intent携带的Bundle
	 */
	public Bundle getIntentBundle(){
		return getIntent().getExtras();
	}
	
	private void loadData(Map<String, Object> params) {
			RequestParams param = new RequestParams();
			for (String key : params.keySet()) {
				// Each value is sent as a query-string parameter via toString, so an int vssid of
				// 42 becomes "42".
				param.addQueryStringParameter(key, params.get(key).toString());
			}
			HttpTools http = HttpTools.getInstance();
			http.send(HttpRequest.HttpMethod.POST, "https://api.sports-app.example/comm/CheckVerifyCode", param, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException exception, String msg) {
					// Zeroing timer makes the next tick restore the resend button instead of
					// waiting out the 60 seconds.
					timer = 0;
					showToast(UIUtils.getString(R.string.verify_fail));
					dismissProgDialog();
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					timer = 0;
					dismissProgDialog();
					String result = responseInfo.result;
					LogUtils.i("result==" + result);
					if (result != null) {
						dismissProgDialog();
						EntityBaseWithBody entity = GsonQuick.fromJsontoBean(result, EntityBaseWithBody.class);
						LogUtils.i("entity==" + result);
						// retCode 0 hands the phone, the code and the server's new vssid (as text)
						// to PasswordActivity and closes this screen; 130001 shows
						// phone_registered, and any other code shows retMsg.
						if (entity.head.retCode == 0) {
							Bundle bundle = new Bundle();
					        bundle.putString("tel", phoneNum);
					        bundle.putString("verifyCode", verifyCode);
					        bundle.putString("vssid", entity.body.vssid + "");
							toActivity(PasswordActivity.class, bundle);
							finish();
						} else if ( 130001 == entity.head.retCode) {
							timer = 0;
							showToast(UIUtils.getString(R.string.phone_registered));
						} else {
							timer = 0;
							showToast(entity.head.retMsg);
						}
					}
				}
		});
	}
	
	@Override
    public void onLeftBtnClick(int type) {
		
        finish();
	}

	@Override
	public void onRightBtnClick(int type) {
		// Ignores the tap when BtnLock reports a rapid repeat, so a burst of taps sends one SMS
		// request.
		if (!BtnLock.isFastDoubleClick()) {
				getCheckNum();
		}
	}
	
	private void getCheckNum() {
		// 发送短信验证码
		handler.post(runnable);
		HttpTools http = HttpTools.getInstance();
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("tel", phoneNum);
		http.send(HttpRequest.HttpMethod.POST, "https://api.sports-app.example/userinfo/sendRegSms", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException exception, String msg) {
				timer = 0;
				showToast(UIUtils.getString(R.string.send_sms_fail));
			
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				if (result != null) {
					EntityBase entity = GsonQuick.fromJsontoBean(result,
							EntityBase.class);
					if (entity != null) {
						// retCode 0 needs no action because the countdown is already running;
						// 110001 shows the server message, stops the countdown and closes the
						// screen.
						if (entity.head.retCode == 0) {
						} else if ( 110001 == entity.head.retCode) {
							showToast(entity.head.retMsg);
							timer = 0;
							finish();
						}
					} else {
						// A body that parses to null is treated as a send failure.
						timer = 0;
						showToast(UIUtils.getString(R.string.send_sms_fail));
					}
				}
			}
		});
	}
	
	//60秒重新发送
		private Runnable runnable = new Runnable() {
			public void run() {
				// Each tick lowers timer and reschedules itself one second later. Starting from
				// 60, the label first reads 59, and the tick after timer reaches 0 restores the
				// button about 60 seconds later.
				if (timer > 0) {
					btn_right_checknum.setClickable(false);
					timer--;
					btn_right_checknum.setText(timer+ UIUtils.getString(R.string.sec_later_resend));
					handler.postDelayed(this, 1000);
					btn_right_checknum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
				}else{
					timer = 60;
					btn_right_checknum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_green_bg));
					btn_right_checknum.setText(getString(R.string.checknum));
					btn_right_checknum.setClickable(true);
				}
			}
		};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending callbacks stops the self-rescheduling tick from touching views after
		// destruction.
		handler.removeCallbacks(runnable);
		cancelToast();
	}
}
