/*
 * Sets a new password for a phone number whose SMS code and vssid are passed in as extras under
 * tel, vcode and vssid. startIntent launches the screen with those extras, and initData copies
 * them into fields. setPass checks the two typed passwords against each other, then posts the
 * phone, code, vssid and lowercase MD5 of the new password to the ResetPasswd endpoint. On a zero
 * retCode it shows a success toast and opens LoginActivity 1.5 seconds later; two known error
 * codes get their own messages and everything else gets a generic failure message.
 */
package com.selvirix.ledong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

public class SetNewPassActivity extends BaseActivity implements View.OnClickListener {
    @ViewInject(R.id.et_new_pass)
    private EditText etNewPass;
    @ViewInject(R.id.et_sure_pass)
    private EditText etSurePass;
    @ViewInject(R.id.btn_sure_find_pass)
    private Button btnSureFindPass;
    private String phoneNum,checkNum,vssid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_setnewpass);
        addCenter(31, UIUtils.getString(R.string.find_passwd));
        addLeftBtn(12);
        // inject fills the @ViewInject fields from the activity's views, so it must run before
        // initView dereferences btnSureFindPass.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    private void initView() {
        btnSureFindPass.setOnClickListener(this);
    }

    private void initData(){
        Bundle bundle=getIntent().getExtras();
        phoneNum=bundle.getString("tel");
        checkNum=bundle.getString("vcode");
        vssid=bundle.getString("vssid");
    }
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // If an instance is already in the task, CLEAR_TOP removes the activities above it rather
        // than stacking another copy on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SetNewPassActivity.class);
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sure_find_pass:
                setPass();
                break;
            default:
                break;
        }
    }

    @Override
    public void onLeftBtnClick(int resId) {
        super.onLeftBtnClick(resId);
        finish();
    }

    private void setPass(){
        // Both fields are trimmed before the checks, so leading and trailing spaces never become
        // part of the password or its hash.
        String newPass = etNewPass.getText().toString().trim();
        String surePass = etSurePass.getText().toString().trim();

        if(TextUtils.isEmpty(newPass)||TextUtils.isEmpty(surePass)){
            showToast(UIUtils.getString(R.string.pls_input_new_passwd));
            return;
        }
        if(!TextUtils.equals(newPass,surePass)){
            showToast(UIUtils.getString(R.string.input_passwd_again));
            return;
        }
        // The phone and code must have arrived in the extras; without them the request cannot
        // succeed, so the generic failure message is shown before any network call.
        if(TextUtils.isEmpty(checkNum)||TextUtils.isEmpty(phoneNum)){
            showToast(UIUtils.getString(R.string.modify_passwd_fail));
            return;
        }
        showProgDialog(5);
        HttpTools http = HttpTools.getInstance();
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("tel",phoneNum);
        params.addQueryStringParameter("vcode",checkNum);
        params.addQueryStringParameter("vssid",vssid);
        params.addQueryStringParameter("passwd", Md5Utils.MD5(newPass).toLowerCase());


        http.send(HttpRequest.HttpMethod.POST, "http://api.sportapp.example/userinfo/ResetPasswd", params, new RequestCallBack<String>() {


            @Override
            public void onFailure(HttpException exception, String msg) {
                dismissProgDialog();
                showToast(UIUtils.getString(R.string.modify_passwd_fail));
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                dismissProgDialog();
                if(result!=null){
                    EntityBase entity = GsonQuick.fromJsontoBean(result, EntityBase.class);
                    if(entity!=null){
                        // retCode 0 is success; 130004 and 130003 map to the user-not-found and
                        // wrong-code messages, and any other code, an unparsable body or a null
                        // result gets the generic failure message.
                        if(entity.head.retCode==0){
                            showToast(UIUtils.getString(R.string.modify_passwd_success));
                            Handler handler=new Handler();
                            // The 1500 ms delay keeps the success toast on screen before
                            // LoginActivity opens; this activity is not finished here.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LoginActivity.startIntent(SetNewPassActivity.this,null);
                                }
                            },1500);
                        }else if(130004==entity.head.retCode){
                            showToast(UIUtils.getString(R.string.user_not_exist));
                        }else if(130003==entity.head.retCode){
                            showToast(UIUtils.getString(R.string.verify_code_error));
                        }else{
                            showToast(UIUtils.getString(R.string.modify_passwd_fail));
                        }
                    }else{
                        showToast(UIUtils.getString(R.string.modify_passwd_fail));
                    }
                }else{
                    showToast(UIUtils.getString(R.string.modify_passwd_fail));
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelToast();
    }
}
