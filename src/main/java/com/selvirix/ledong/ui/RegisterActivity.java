/*
 * Registers a new account in three user steps: request an SMS code for a checked phone number,
 * enter that code and a password, then submit. getCheckNum posts the number to the SMS endpoint,
 * starts a 60-second resend countdown driven by handler and runnable, and stores the returned
 * vssid. onClick then builds the registration request from the remembered phone and vssid, the
 * typed code and an MD5 hash of the password. On a zero retCode the phone and hash are saved to
 * shared preferences and control passes to LoginActivity. check and loadData form a separate path
 * that requests a code and opens CheckActivity with the number and vssid.
 */
package com.selvirix.ledong.ui;

import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityBaseWithBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.BtnLock;
import com.selvirix.ledong.utils.CheckUtil;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText etPhoneNum,etCheckNum,etPassword;
    private Button btnRegister,btnGetCheckNum;
    private TextView tvRegisterAgreement;
    private ImageView ivShowPass;
    /**
     * Key-value pairs for loadData; check puts tel into it, and because the map is a field its
     * keys persist between calls.
     */
    private Map<String, Object> params = new HashMap<String, Object>();
    /**
     * phone and vssid are set by getCheckNum and reused at registration, so the request carries
     * the number the code was sent to, not what the phone field holds at submit time; vssid stays
     * null until a code request succeeds.
     */
    private String phone, pass,vssid;
    /**
     * Flipped by the eye icon; starting false matches the masked password field.
     */
    private boolean isPassShowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_register);
        addLeftBtn(12);
        addCenter(31, UIUtils.getString(com.selvirix.ledong.lib.R.string.register));
        initViews();
        initData();
    }

    private void initViews() {
        etPhoneNum = (EditText) getView(R.id.et_login_account);
        etCheckNum = (EditText) getView(R.id.check_et_verifycode);
        etPassword = (EditText) getView(R.id.pad_et_password);
        btnRegister = (Button) getView(R.id.reg_btn_register);
        tvRegisterAgreement = (TextView) getView(R.id.register_agreement);
        btnGetCheckNum=(Button)getView(R.id.btn_get_checknum);
        ivShowPass=(ImageView)getView(R.id.iv_show_password);
        btnRegister.setOnClickListener(this);
        btnGetCheckNum.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
    }

    private void initData() {
        // The agreement string is parsed as HTML, and LinkMovementMethod makes the links inside it
        // respond to taps.
        tvRegisterAgreement.setText(Html.fromHtml(getResources().getString(R.string.service_agreement)));
        tvRegisterAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_checknum:
                // BtnLock drops rapid repeat taps so one press sends one SMS request and starts
                // one countdown.
                if (!BtnLock.isFastDoubleClick()) {
                    getCheckNum();
                }
                break;
            case R.id.iv_show_password:
                isPassShowed = !isPassShowed;
                if (isPassShowed) {
                    ivShowPass.setImageResource(R.drawable.icon_password_show);
                    // Changing the input type switches the field between visible and masked text;
                    // the variation only applies together with TYPE_CLASS_TEXT.
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

                } else {
                    ivShowPass.setImageResource(R.drawable.icon_password_hide);
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                break;
            case R.id.reg_btn_register:
                // Checks run in order: code present, password present, password length; the first
                // failure shows its toast and returns without sending anything.
                if(TextUtils.isEmpty(etCheckNum.getText().toString())){
                    showToast(UIUtils.getString(R.string.pls_input_verify_code));
                    return;
                }
                pass = etPassword.getText().toString();
                if (TextUtils.isEmpty(pass)) {
                    showToast(UIUtils.getString(R.string.pls_input_passwd));
                    return;
                }
                // Accepts 6 to 18 characters inclusive: a 5-character password is rejected, 6 and
                // 18 pass, 19 is rejected.
                if (pass.length() < 6 || pass.length() > 18) {
                    showToast(UIUtils.getString(R.string.passwd_length_warn));
                    return;
                }
                final RequestParams param= new RequestParams();
                param.addQueryStringParameter("tel",phone);
                param.addQueryStringParameter("vcode",etCheckNum.getText().toString());
                param.addQueryStringParameter("vssid",vssid);
                // Only the lowercase MD5 hex of the password goes into the request, not the typed
                // text.
                param.addQueryStringParameter("passwd", Md5Utils.MD5(pass).toLowerCase());
                showProgDialog(5);
                requestRegister(param);
                break;
        }
    }

    private void requestRegister(RequestParams param){
        // Adds the fixed tag parameter and posts to the adduser endpoint; both callbacks close the
        // progress dialog that onClick opened before calling here.
        param.addQueryStringParameter("tag", "ad_coach");
        final HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/userinfo/adduser", param, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException exception, String msg) {
                showToast(UIUtils.getString(R.string.register_fail));
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String result = responseInfo.result;
                if (result != null) {
                    dismissProgDialog();
                    EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
                    // retCode 0 means the account was created; any other code shows the server's
                    // retMsg and leaves the user on this screen to try again.
                    if (entity.head.retCode == 0) {
                        showToast(UIUtils.getString(R.string.register_success));
                        // Stores the phone and the same lowercase MD5 hash that was sent, under
                        // the keys LOGINUSERNAME and LOGINUSERPASS.
                        SharePreferenceUtils.saveString(getApplicationContext(),"LOGINUSERNAME",phone);
                        SharePreferenceUtils.saveString(getApplicationContext(),"LOGINUSERPASS",Md5Utils.MD5(pass).toLowerCase());
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(0);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        // Opening LoginActivity and then finishing means Back does not return to
                        // the filled-in registration form.
                        toActivity(LoginActivity.class);
                        finish();
                    } else {
                        showToast(entity.head.retMsg);
                    }

                }
            }
        });

    }

    //获取验证码
    private void getCheckNum(){
        // The trimmed number goes through CheckUtil.validPhone, which returns the literal
        // "success" for a valid number and otherwise a message that is shown as a toast.
        phone = etPhoneNum.getText().toString().trim();
        String str = CheckUtil.validPhone(phone);
        if (!TextUtils.equals("success", str)) {
            showToast(str);
        } else {
            // The countdown starts as soon as the request is sent, before any reply, so the button
            // is disabled while the request is in flight.
            handler.post(runnable);
            HttpTools http = HttpTools.getInstance();
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("tel",phone);
            http.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/userinfo/sendRegSms", params, new RequestCallBack<String>() {


                @Override
                public void onFailure(HttpException exception, String msg) {
                    // Setting timer to 0 makes the next tick of runnable restore the button, so
                    // the user can ask again at once instead of waiting out the remaining seconds.
                    timer=0;
                    showToast(UIUtils.getString(R.string.send_verify_code_failed));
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
                        if(entity.head.retCode==0){
                            // Kept as a string for the later registration request.
                            vssid=""+entity.body.vssid;
                        }else if(130001==entity.head.retCode){
                            timer=0;
                            showToast(UIUtils.getString(R.string.phone_registered));
                        }else{
                            timer=0;
                            String retMsg = entity.head.retMsg;
                            showToast(entity.head.retMsg);
                        }

                    }
                }
            });
        }
    }
    /**
     * Validates the phone the same way as getCheckNum, but sends it through loadData, which on
     * success opens CheckActivity instead of staying on this screen.
     */
    private void check() {
        phone = etPhoneNum.getText().toString().trim();
        String str = CheckUtil.validPhone(phone);
        if (!TextUtils.equals("success", str)) {
            showToast(str);
        } else {
            params.put("tel", phone);
            showProgDialog(5);
            loadData(params);
        }
    }

    @Override
    public void onLeftBtnClick(int resId) {
        finish();
    }

    private void loadData(Map<String, Object> params) {
        final RequestParams param= new RequestParams();
       // Each map entry becomes a query string parameter through its toString value.
       for(String key:params.keySet()){
           param.addQueryStringParameter(key,params.get(key).toString());
       }
       HttpTools http =HttpTools.getInstance();
       http.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/userinfo/sendRegSms", param, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException exception, String msg) {
                showToast(UIUtils.getString(R.string.send_sms_fail));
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
                    if(entity.head.retCode==0){
                        // CheckActivity receives phoneNum as a string and vssid as an int, whereas
                        // getCheckNum keeps vssid as a string.
                        Bundle bundle = new Bundle();
                        bundle.putString("phoneNum", phone);
                        bundle.putInt("vssid", entity.body.vssid);
                        toActivity(CheckActivity.class,bundle);
                    }else if(130001==entity.head.retCode){
                        showToast(UIUtils.getString(R.string.phone_registered));
                    }else{
                        String retMsg = entity.head.retMsg;
                        showToast(entity.head.retMsg);
                    }

                }
            }
        });
    }
    private Handler handler = new Handler();
    /**
     * Seconds left before a new code may be requested; 60 is the idle value the countdown resets
     * to.
     */
    private int timer = 60;
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run decrements timer and reposts itself one second later, so from 60 the button
            // reads 59, 58 and so on down to 0; the run after that finds 0, resets timer to 60 and
            // re-enables the button, about 60 seconds after the first tick.
            if (timer > 0) {
                btnGetCheckNum.setClickable(false);
                timer--;
                btnGetCheckNum.setText(timer + UIUtils.getString(R.string.sec_later_resend));
                handler.postDelayed(this, 1000);
                btnGetCheckNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.rectangle_half_gray_bg));
            } else {
                timer = 60;
                btnGetCheckNum.setBackgroundDrawable(getResources().getDrawable(R.drawable.red_btn_bg));
                btnGetCheckNum.setText(getString(R.string.checknum));
                btnGetCheckNum.setClickable(true);
            }

        }
    };
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending runs stops the countdown from touching the button after the activity is
        // destroyed.
        handler.removeCallbacks(runnable);
        cancelToast();
    }
}
