/*
 * Implements the change-password form. ViewUtils.inject fills the @ViewInject fields in onCreate,
 * which has to happen before initView attaches the button listener. A click runs updatePass, which
 * validates the three inputs locally and only then posts lowercase MD5 hashes of the old and new
 * passwords. The reply is parsed into EntityBase, and its retCode picks the message shown. On
 * success, exitApp runs after a short delay. It blanks the saved credentials, resets the login and
 * coach flags, clears cookies and opens the login screen.
 */
package com.selvirix.ledong.ui.mine.setting;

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
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 修改密码
 */
public class UpdatePassActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These view fields stay null until ViewUtils.inject(this) runs in onCreate.
     */
    @ViewInject(R.id.et_old_pass)
    private EditText etOldPass;

    @ViewInject(R.id.et_new_pass)
    private EditText etNewPass;

    @ViewInject(R.id.et_sure_pass)
    private EditText etSurePass;

    @ViewInject(R.id.btn_update_pass)
    private Button btnUpdatePass;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_update_pass);
        addCenter(31, getResources().getString(R.string.update_passwd));
        addLeftBtn(12);
        // Must run before initView. Otherwise btnUpdatePass is still null and setOnClickListener
        // throws.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    /**
     * The title bar's left button finishes this screen after the base class handles the click.
     */
    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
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
            case R.id.btn_update_pass:
                updatePass();
                break;
            default:
                break;
        }
    }

    private void updatePass() {
        // All three inputs are trimmed, so " abc " is taken as "abc" and input made only of spaces
        // counts as empty.
        String oldPassStr = etOldPass.getText().toString().trim();
        String newpasswdStr = etNewPass.getText().toString().trim();
        String surePassStr = etSurePass.getText().toString().trim();

        // The checks run in order, and the first failure shows one toast and sends no request. For
        // example, old "a", new "b", confirm "c" passes the empty checks and stops at
        // passwds_unmatch.
        if (TextUtils.isEmpty(oldPassStr)) {
            showToast(UIUtils.getString(R.string.pls_input_current_passwd));
        } else if (TextUtils.isEmpty(newpasswdStr) || TextUtils.isEmpty(surePassStr)) {
            showToast(UIUtils.getString(R.string.pls_input_new_passwd));
        } else if (!TextUtils.equals(newpasswdStr, surePassStr)) {
            showToast(UIUtils.getString(R.string.passwds_unmatch));
        } else {
            // The progress dialog opens before the request, and both callbacks dismiss it.
            showProgDialog(5);
            RequestParams param = new RequestParams();
            // Only the hashes are sent, lowercased so the server gets the same hex case whatever
            // case Md5Utils returns.
            param.addQueryStringParameter("oldpasswd", Md5Utils.MD5(oldPassStr).toLowerCase());
            param.addQueryStringParameter("newpasswd", Md5Utils.MD5(newpasswdStr).toLowerCase());
            HttpTools http = HttpTools.getInstance();
            http.send(HttpRequest.HttpMethod.POST, "http://api.sports-app.example/userinfo/ModifyPasswd", param,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            dismissProgDialog();
                            showToast(UIUtils.getString(R.string.modify_passwd_fail));
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            dismissProgDialog();

                            // A null result, or a body that GsonQuick cannot turn into an
                            // EntityBase, leaves the screen silent apart from the dismissed
                            // dialog.
                            String response = responseInfo.result;
                            if (response != null) {
                                EntityBase entityBase = GsonQuick.fromJsontoBean(response, EntityBase.class);
                                if (entityBase != null) {
                                    dismissProgDialog();
                                    // retCode 0 means success. 130003, 130004 and 110000 each map
                                    // to a fixed local message, and any other code shows the
                                    // server's retMsg as is.
                                    if (entityBase.head.retCode == 0) {
                                        showToast(UIUtils.getString(R.string.passwd_modify_success));
                                        // The 1500 ms delay keeps the success toast visible before
                                        // exitApp opens the login screen.
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                exitApp();
                                            }
                                        }, 1500);
                                    } else if (130003 == entityBase.head.retCode) {
                                        showToast(UIUtils.getString(R.string.passwd_error));
                                    } else if (130004 == entityBase.head.retCode) {
                                        showToast(UIUtils.getString(R.string.user_not_exist));
                                    } else if (110000 == entityBase.head.retCode) {
                                        showToast(UIUtils.getString(R.string.user_not_login));
                                    } else {
                                        showToast(entityBase.head.retMsg);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * description:退出app
     *
     */
    private void exitApp() {
        // The saved username and password are overwritten with empty strings. Unlike
        // SetActivity.logout, this calls neither the chat logout nor AppManager.appExit.
        SharePreferenceUtils.saveString(this.getApplicationContext(),
                "LOGINUSERNAME", "");
        SharePreferenceUtils.saveString(this.getApplicationContext(),
                "LOGINUSERPASS", "");
        //更新状态
        Constant.ISLOGIN = false;
        AppContext.getInstance().isCoach = false;
        HttpTools.getInstance().clearCookies();
        LoginActivity.startIntent(this, null);
    }

    /**
     * description:跳转到UpdatePassActivity
     *
     * @param bundle bundle数据
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_CLEAR_TOP reuses an existing UpdatePassActivity in the task instead of
        // stacking a second one. A null bundle adds no extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, UpdatePassActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    protected void onDestroy() {
        // The toast reference is cancelled after the base class's own teardown.
        super.onDestroy();
        //清除showToast的引用
        cancelToast();
    }
}
