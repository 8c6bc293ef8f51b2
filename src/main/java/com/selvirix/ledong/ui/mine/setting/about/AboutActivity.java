/*
 * Shows the about screen. initData writes the app name and installed version into a label, and
 * onClick sends each of six rows to the guide screen, an in-app web page, a phone call, the app
 * store, or an update check. checkUpdate posts the installed version, parses the reply into
 * EntityUpdate and stores download_url in the downloadUrl field. The update button of the dialog
 * opened by showNoticeDialog reads downloadUrl later. A must_update flag matching
 * Constant.MUST_UPDATE forces a dialog that cannot be cancelled. Otherwise a differing version
 * offers an optional update, and an equal one shows a toast.
 */
package com.selvirix.ledong.ui.mine.setting.about;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.entity.EntityUpdate;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.GuideActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @ViewInject(R.id.rl_aboutus)
    private RelativeLayout rlAboutUs; // 关于我们

    @ViewInject(R.id.rl_check_update)
    private RelativeLayout rlCheckUpdate; // 检测更新

    @ViewInject(R.id.rl_welcome)
    private RelativeLayout rlWelcome; //使用向导


    @ViewInject(R.id.rl_agreement)
    private RelativeLayout rlAgreement; //服务协议


    @ViewInject(R.id.rl_contact)
    private RelativeLayout rlContact; // 联系我们


    @ViewInject(R.id.rl_go_mark)
    private RelativeLayout rlGoMark; // 去应用商店评分

    @ViewInject(R.id.tv_app_version)
    private TextView tvAPPVersino;

    @ViewInject(R.id.ll_about)
    private LinearLayout llAbout;

    /**
     * Set only by a successful update check and read when the update dialog's positive button is
     * pressed. It stays null until a check succeeds.
     */
    private String downloadUrl; // 更新apk地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_about);
        addCenter(31, UIUtils.getString(R.string.about_meldalix));
        addLeftBtn(12);
        // Injection has to precede initView and initData, which both use the injected views.
        ViewUtils.inject(this);
        initView();
        initData();
    }

    @Override
    public void onLeftBtnClick(int type) {
        super.onLeftBtnClick(type);
        finish();
    }

    private void initView() {
        rlCheckUpdate.setOnClickListener(this);
        rlWelcome.setOnClickListener(this);
        rlAgreement.setOnClickListener(this);
        rlAboutUs.setOnClickListener(this);
        rlContact.setOnClickListener(this);
        rlGoMark.setOnClickListener(this);
    }

    private void initData() {
        // The label is the app name, then " SportsApp ", then the installed version. For version
        // "2.1.0" it reads "<app name> SportsApp 2.1.0".
        String version = UIUtils.getString(me.maxwin.R.string.app_name) + " SportsApp " + LPUtils.getVersion(this);
        tvAPPVersino.setText(version);
    }

    /**
     * description:跳转到AboutActivity
     *
     * @param bundle bundle数据
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, AboutActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }


    /**
     * description:按钮点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 检测更新
            case R.id.rl_check_update:
                checkUpdate();
                break;
            // 使用向导
            case R.id.rl_welcome:
                // Opens GuideActivity with FROM_ABOUT set to true in its extras.
                Bundle welcomeBundle = new Bundle();
                welcomeBundle.putBoolean("FROM_ABOUT", true);
                GuideActivity.startIntent(this, welcomeBundle);
                break;
            // 服务协议
            case R.id.rl_agreement:
                Bundle serviceBundle = new Bundle();
                // Both web rows open WebViewActivity and pass the page address under the key
                // "URL".
                serviceBundle.putString("URL", "http://www.sports-app.example/docs/m/xieyi.html");
                WebViewActivity.startIntent(this, serviceBundle);
                break;
            // 关于我们
            case R.id.rl_aboutus:
                Bundle aboutUsBundle = new Bundle();
                aboutUsBundle.putString("URL", "http://mp.weixin.qq.com/s?__biz=PLACEHOLDER_BIZ&mid=0" +
                        "&idx=1&sn=PLACEHOLDER_SN&scene=5#rd");
                WebViewActivity.startIntent(this, aboutUsBundle);
                break;
            // 联系我们
            case R.id.rl_contact:
                // Hands a fixed number to LPUtils.callPhone.
                LPUtils.callPhone(this, "4000000000");
                break;
            // 去应用商店评分
            case R.id.rl_go_mark:
                goToMarcket();
                break;
            default:
                break;
        }
    }

    /**
     * description:跳转至应用市场给应用评分
     */
    private void goToMarcket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hasAnyMarketInstalled(this)) {
            startActivity(goToMarket);
        } else {
            showToast("");
        }

    }

    /**
     * description:检测是否安装了应用市场
     *
     * @return 是否安装了应用市场
     */
    public static boolean hasAnyMarketInstalled(Context context) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("market://details?id=android.browser"));
        // MATCH_DEFAULT_ONLY keeps only activities that accept CATEGORY_DEFAULT, which are the
        // ones startActivity can launch, and one match is enough to return true.
        List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() != 0;
    }

    /**
     * description:检测更新
     */
    private void checkUpdate() {
        // The request sends a fixed platform value and the installed version string, and the
        // progress dialog is dismissed in both callbacks.
        showProgDialog(5);
        HttpTools http = HttpTools.getInstance();
        RequestParams param = new RequestParams();
        param.addQueryStringParameter("platform", "ad_coach");
        param.addQueryStringParameter("version", LPUtils.getVersion(this));
        http.send(HttpRequest.HttpMethod.POST, "http://api.sports-app.example/config/GetVersionInfo", param, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                dismissProgDialog();

                String response = responseInfo.result;
                if (response != null) {
                    EntityUpdate entityUpdate = GsonQuick.fromJsontoBean(response, EntityUpdate.class);
                    // A body that cannot be parsed, or any nonzero retCode, ends the check with no
                    // message after the dialog closes.
                    if (entityUpdate != null && entityUpdate.head.retCode == 0) {
                        String must_update = entityUpdate.body.must_update;
                        String version_new = entityUpdate.body.version_new;
                        downloadUrl = entityUpdate.body.download_url;

                        boolean flag = existNewVersion(version_new);
                        // equals is called on the constant, so a missing must_update gives false
                        // instead of throwing.
                        boolean mustUpdate = Constant.MUST_UPDATE.equals(must_update) ? true : false;

                        // A forced update takes priority. When must_update matches, the blocking
                        // dialog appears even if version_new equals the installed version.
                        if (mustUpdate) {
                            showNoticeDialog(true);
                        } else if (flag) {
                            showNoticeDialog(false);
                        } else {
                            showToast(UIUtils.getString(R.string.is_last_version));
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                dismissProgDialog();
                showToast(UIUtils.getString(R.string.retry));
            }
        });
    }

    /**
     * description:判断是否有新版本
     *
     * @param version_new 新版本版本号
     * @return 是否有新版本
     */
    private boolean existNewVersion(String version_new) {
        // Versions are compared as strings for inequality only, not ordered. Server "2.0" against
        // installed "2.1", or "2.1" against "2.1.0", both report a new version.
        boolean flag = false;
        String cur_version = LPUtils.getVersion(this);
        if (!version_new.equals(cur_version)) {
            flag = true;
        }
        return flag;
    }

    /**
     * description:是否强制更新
     *
     * @param flag true强制更新，false不强制
     */
    private void showNoticeDialog(Boolean flag) {
        // Both variants share the title, the message and an update button that opens downloadUrl
        // with ACTION_VIEW.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(UIUtils.getString(R.string.soft_update));
        builder.setMessage(UIUtils.getString(R.string.update_warn));
        builder.setPositiveButton(UIUtils.getString(R.string.update_now), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                startActivity(intent);
            }
        });
        // In the forced variant the negative button closes the app through AppManager, and
        // setCancelable(false) stops back presses or outside taps from dismissing it. The optional
        // variant's "later" button only dismisses the dialog.
        if (flag) {
            builder.setNegativeButton(UIUtils.getString(com.selvirix.ledong.lib.R.string.exit),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            AppManager.getInstance().appExit(AboutActivity.this);
                        }
                    });
            Dialog noticeDialog = builder.create();
            noticeDialog.setCancelable(false);
            noticeDialog.show();
        } else {
            builder.setNegativeButton(UIUtils.getString(R.string.update_later),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog noticeDialog = builder.create();
            noticeDialog.show();
        }
    }
}
