/*
 * Password-recovery screen. The user enters a phone number, requests an SMS code from
 * SendPasswdSms, then submits the code to CheckVerifyCode; on success the screen moves to
 * SetNewPassActivity. The number used for the SMS request (phoneNum) and the vssid that request
 * returns are kept in fields, and both must exist before the code check is sent, so getCheckNum
 * has to succeed first. A Runnable on the main Handler counts timer down from 60 while the request
 * button is locked, and callbacks set timer to 0 to end that early.
 */
package com.selvirix.ledong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.selvirix.ledong.entity.EntityBaseWithBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.BtnLock;
import com.selvirix.ledong.utils.CheckUtil;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码
 *
 */
public class FindPassActivity extends BaseActivity implements View.OnClickListener{

	
	/**
	 * These fields are filled by ViewUtils.inject in onCreate and stay null until that call.
	 */
	@ViewInject(R.id.et_phonenum)
	private EditText etPhoneNum;
	@ViewInject(R.id.btn_get_checknum)
	private Button btnGetChecknum;
	@ViewInject(R.id.et_check_num)
	private EditText etCheckNum;
	@ViewInject(R.id.btn_Check)
	private Button btnCheck;

	private Map<String, Object> params = new HashMap<String, Object>();
	
	/**
	 * Number the last SMS was requested for; set only in getCheckNum and compared with the field
	 * on submit.
	 */
	private String phoneNum;
	
	private String vcode;
	private Handler handler = new Handler();
	private int timer = 60;
	/**
	 * Session id from a successful SMS request, kept as text; while it is null the code check is
	 * refused.
	 */
	private String vssid;

    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_find_pass);
        addCenter(31, getResources().getString(R.string.retrieve_passwd));
        addLeftBtn(12);
        ViewUtils.inject(this);
        initView();
        initData();
      }

	/**
	 * Both left-button handlers call the base class first and then close the screen.
	 */
	public void onLeftBtnClick(int type,String string) {
    	super.onLeftBtnClick(type,string);
		finish();
	}
	
	private void initView() {
		btnGetChecknum.setOnClickListener(this);
		btnCheck.setOnClickListener(this);
		// Disabled after setOnClickListener, because setting a listener makes a view clickable
		// again; in the reverse order the button would start enabled.
		btnCheck.setClickable(false);
		etCheckNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Enables submit only when at least six characters are typed and an SMS was
				// requested for a non-empty number. With 5 characters the button stays grey; the
				// 6th turns it red and clickable.
				if (s.length() >= 6 && !TextUtils.isEmpty(phoneNum)) {
					btnCheck.setClickable(true);
					btnCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
				} else {
					btnCheck.setClickable(false);
					btnCheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});
	}
	
	private void initData() {
		
	}

	@Override
    public void onLeftBtnClick(int type) {
    	super.onLeftBtnClick(type);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_checknum:
			// 判断是否点的过快，防止重复提交
			if (!BtnLock.isFastDoubleClick()) {
					getCheckNum();
			}
			break;

		case R.id.btn_Check:
			setPassword();
			break;

		default:
			break;
		}
	}

	private void getCheckNum() {
		phoneNum = etPhoneNum.getText().toString().trim();
		// validPhone returns the literal "success" for an accepted number; any other return value
		// is the message to show.
		String message = CheckUtil.validPhone(phoneNum);
		if (!TextUtils.equals("success", message)) {
				showToast(message);
		} else {
			// 发送短信验证码
			btnGetChecknum.setClickable(false);
			// The countdown starts before the request is sent, so the button stays locked while
			// the request is in flight.
			handler.post(runnable);
			HttpTools http = HttpTools.getInstance();
			RequestParams params = new RequestParams();
			params.addQueryStringParameter("tel", phoneNum);
			http.send(HttpRequest.HttpMethod.POST, "https://api.sports-app.example/userinfo/SendPasswdSms", params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					timer = 0;
					showToast(UIUtils.getString(R.string.send_sms_fail));
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = responseInfo.result;
					if (result != null) {
						EntityBaseWithBody entity = GsonQuick.fromJsontoBean(result,
								EntityBaseWithBody.class);
						if (entity != null) {
							if (entity.head.retCode == 0) {
								showToast(UIUtils.getString(R.string.send_success));
								// Stores the server's vssid as text; checkVerifyCode refuses to
								// run until this is set.
								vssid =entity.body.vssid+ "";
							} else {
								showToast(entity.head.retMsg);
								// A non-zero retCode shows retMsg and ends the countdown so the
								// user can request again.
								timer = 0;
							}
						}
					}
				}
			});
		}
	}

	
	private void setPassword() {
		String phone = etPhoneNum.getText().toString().trim();
		// Validates the stored phoneNum and then requires the field to still match it. If the
		// number was edited after the code was requested, the screen shows phone_modifyed instead
		// of checking the code against a different number.
		String message = CheckUtil.validPhone(phoneNum);
		if (!TextUtils.equals("success", message)) {
				showToast(message);
		}  else if(!TextUtils.equals(phone, phoneNum)){
			showToast(UIUtils.getString(R.string.phone_modifyed));
		} else {
			vcode = etCheckNum.getText().toString().trim();
			// Only emptiness is checked here; the six-character rule comes from the TextWatcher
			// that enables the button.
			if(TextUtils.isEmpty(vcode)){
				showToast(UIUtils.getString(R.string.pls_input_six_code));
			}else{
				checkVerifyCode();
			}
		}
	}
	public boolean checkVerifyCode(){
		 boolean isVerifyCodeRight = true;
		 // Without a vssid from a successful SMS request, no check is sent and the user is asked
		 // to check the inputs.
		 if(vssid!=null){
			 params.put("tel", phoneNum);
		        params.put("vssid", vssid);
		        params.put("vcode", vcode);
				loadData(params);
		 } else {
			 showToast(UIUtils.getString(R.string.pls_check_inputs));
		 }
		return isVerifyCodeRight;
	}
	private void loadData(Map<String, Object> params) {
			RequestParams param = new RequestParams();
			for (String key : params.keySet()) {
				// Each entry, including the text vssid, goes as a query-string parameter on the
				// POST.
				param.addQueryStringParameter(key, params.get(key).toString());
			}
			HttpTools http = HttpTools.getInstance();
			http.send(HttpRequest.HttpMethod.POST, "https://api.sports-app.example/comm/CheckVerifyCode", param, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException exception, String msg) {
					showToast(UIUtils.getString(R.string.verify_fail));
					timer = 0;
					dismissProgDialog();
				}
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					dismissProgDialog();
					String result = responseInfo.result;
					LogUtils.i("result==" + result);
					if (result != null) {
						dismissProgDialog();
						EntityBaseWithBody entity = GsonQuick.fromJsontoBean(result, EntityBaseWithBody.class);
						LogUtils.i("entity==" + result);
						// A body that fails to parse shows verify_fail. retCode 0 passes tel,
						// vcode and the new vssid to SetNewPassActivity and closes this screen;
						// 130001 shows phone_registered, and any other code shows retMsg.
						if (entity == null) {
							showToast(UIUtils.getString(R.string.verify_fail));
						} else if (entity.head.retCode == 0) {
					        Bundle bundle = new Bundle();
					        bundle.putString("tel", phoneNum);
					        bundle.putString("vcode", vcode);
					        bundle.putString("vssid", entity.body.vssid + "");
							toActivity(SetNewPassActivity.class, bundle);
							finish();
						} else if ( 130001 == entity.head.retCode) {
							showToast(UIUtils.getString(R.string.phone_registered));
						} else {
							showToast(entity.head.retMsg);
						}
					}
				}
		});
	}
	
	public static void startIntent(Context context, Bundle data) {
		Intent intent = new Intent();
		// CLEAR_TOP brings an existing instance in the task forward and removes the activities
		// above it, instead of stacking a second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, FindPassActivity.class);
		// Extras are added only when a Bundle is given; a null data starts the screen without
		// extras.
		if (data != null) {
			intent.putExtras(data);
		}
		context.startActivity(intent);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the self-rescheduling tick so it cannot update views after destruction.
		handler.removeCallbacks(runnable);
		cancelToast();
	}
	//60秒重发
		private Runnable runnable = new Runnable() {
			public void run() {
				// Decrements once per second, so the first label reads 59. The tick after 0 resets
				// timer to 60, restores the red background and re-enables the button that
				// getCheckNum disabled.
				if (timer > 0) {
					timer--;
					btnGetChecknum.setText(timer+ UIUtils.getString(R.string.sec_later_resend));
					handler.postDelayed(this, 1000);
					btnGetChecknum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
				}else{
					timer = 60;
					btnGetChecknum.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
					btnGetChecknum.setText(getString(R.string.checknum));
					btnGetChecknum.setClickable(true);
				}
			}
		};
}
