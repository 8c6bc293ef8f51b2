/*
 * A "my certification" menu screen whose seven rows each open a coach-profile editing screen,
 * passing a FROM_SETTING flag of true. On creation it re-requests the user info using the saved
 * session. A retCode of 0 marks the user as logged in and stores the body in AppContext, while
 * 110000 clears the login state and opens the login screen. Each row reads Constant.ISLOGIN at tap
 * time, so taps made before the asynchronous request answers use whatever flag was set earlier.
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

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
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的认证界面
 */
public class MyCertificationActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout ryProfile;// 个人简介

    private RelativeLayout ryExperience;// 從業經驗

    private RelativeLayout ryIdentify;// 我的认证

    private RelativeLayout ryMajor;// 我的技能

    private RelativeLayout ryRange;// 服务范围

    private RelativeLayout ryBank;// 银行卡

    private RelativeLayout ryPrice;// 培训价格

    private HttpTools httpTools;

    /**
     * initViews must come before initData, because initViews assigns the httpTools field that the
     * request in configSavedCookies uses.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_certification);
        addCenter(31, UIUtils.getString(R.string.my_auth));
        addLeftBtn(12);

        initViews();
        initData();
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        httpTools = HttpTools.getInstance();
        ryProfile = (RelativeLayout) getView(R.id.mld_layout_profile);
        ryExperience = (RelativeLayout) getView(R.id.mld_layout_experience);
        ryIdentify = (RelativeLayout) getView(R.id.mld_layout_identify);
        ryMajor = (RelativeLayout) getView(R.id.mld_layout_major);
        ryRange = (RelativeLayout) getView(R.id.mld_layout_range);
        ryBank = (RelativeLayout) getView(R.id.mld_layout_bank);
        ryPrice = (RelativeLayout) getView(R.id.mld_layout_price);

        ryProfile.setOnClickListener(this);
        ryExperience.setOnClickListener(this);
        ryIdentify.setOnClickListener(this);
        ryMajor.setOnClickListener(this);
        ryRange.setOnClickListener(this);
        ryBank.setOnClickListener(this);
        ryPrice.setOnClickListener(this);
    }

    /**
     * 获取数据
     */
    private void initData() {
        configSavedCookies();
    }

    /**
     * 根据保存的cookies获取用户数据
     */
    public void configSavedCookies() {
        showProgDialog(5);

        httpTools.send(HttpRequest.HttpMethod.GET, "http://api.coachapp.example/userinfo/GetUserinfo", new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException e, String s) {
                dismissProgDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();
                String result = responseInfo.result;
                LogUtils.i("result=" + result);
                if (result != null) {
                    EntityLoginBody enb = GsonQuick.fromJsontoBean(result, EntityLoginBody.class);
                    if (enb.head.retCode == 0) {// Session未过期时
                        Constant.ISLOGIN = true;
                        AppContext.getInstance().userInfo = enb.body;
                        // Called after userInfo is assigned, so it runs against the newly received
                        // body.
                        AppContext.getInstance().isCoach();

                    } else if (enb.head.retCode == 110000) {// 登录已失效
                        failAndToLogin();
                    }
                }
            }

        });
    }

    /**
     * Clears the login flag and userInfo first and then calls isCoach(), so that call runs with no
     * user. It then opens the login screen with startIntent rather than for a result, and leaves
     * this screen open underneath.
     */
    private void failAndToLogin() {
        Constant.ISLOGIN = false;
        AppContext.getInstance().userInfo = null;
        AppContext.getInstance().isCoach();

        LoginActivity.startIntent(this, null);
    }


    @Override
    public void onClick(View v) {
        // Builds the same bundle, with FROM_SETTING set to true, for every tap, including ids that
        // fall through to default. Whichever editing screen opens receives it.
        Bundle bundle = new Bundle();
        bundle.putBoolean("FROM_SETTING", true);
        switch (v.getId()) {
            case R.id.mld_layout_profile:
                MobclickAgent.onEvent(this, "22004001");
                if (Constant.ISLOGIN) {
                    toActivity(CoachInfoActivity.class, bundle);
                } else {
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
            default:
                break;
        }
    }

    /**
     * Opens login for a result with request code 1. This activity does not override
     * onActivityResult, so the answer is not examined here.
     */
    private void toLogin(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    public void onLeftBtnClick(int type) {
        finish();
    }

    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // CLEAR_TOP brings an existing instance of this screen forward and finishes the activities
        // above it, instead of stacking a second copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, MyCertificationActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
