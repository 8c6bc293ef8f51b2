/*
 * Shows the settings screen with four rows: change password, clear cache, about, and log out.
 * onCreate builds the title bar and content, then initViews routes every row's clicks to onClick.
 * onClick records an analytics event for the row and then either opens another screen, clears the
 * cache, or shows ExitAppDialog. Logging out does not happen in onClick. It runs only when exit(),
 * the ExitAppDialog.ExitInterface callback, calls logout(). logout() ends the chat session, blanks
 * the stored session ids, resets the login flag and cookies, closes open activities and opens the
 * login screen.
 */
package com.selvirix.ledong.ui.mine.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.chatui.ChatManager;
import com.selvirix.ledong.dialog.ExitAppDialog;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.mine.setting.about.AboutActivity;
import com.selvirix.ledong.util.IOUtil;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.SharePreferenceUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener, ExitAppDialog.ExitInterface {

    // 修改密码
    private RelativeLayout mRLUpdatePw;
    // 清除缓存
    private RelativeLayout mRLCleanAche;
    // 关于我们
    private RelativeLayout mRLAboutUs;
    // 退出登录
    private TextView mTVLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_set);
        addCenter(31, UIUtils.getString(com.selvirix.ledong.lib.R.string.setting));
        addLeftBtn(12);
        // initViews runs after setContentLayout so that its findViewById lookups can find the
        // views of activity_set.
        initViews();
        initData();
    }

    private void initViews() {
        mRLUpdatePw = (RelativeLayout) findViewById(R.id.rl_update_password);
        mRLCleanAche = (RelativeLayout) findViewById(R.id.rl_clean_ache);
        mRLAboutUs = (RelativeLayout) findViewById(R.id.rl_aboutus);
        mTVLogout = (TextView) findViewById(R.id.tv_logout);

        // One listener serves all four rows, and onClick tells them apart by view id.
        mRLUpdatePw.setOnClickListener(this);
        mRLCleanAche.setOnClickListener(this);
        mRLAboutUs.setOnClickListener(this);
        mTVLogout.setOnClickListener(this);
    }

    private void initData() {

    }

    /**
     * description:按钮点击事件
     */
    @Override
    public void onClick(View v) {
        // Each branch first sends its own analytics event id, then performs the row's action.
        switch (v.getId()) {
            // 修改密码
            case R.id.rl_update_password:
                MobclickAgent.onEvent(SetActivity.this, "22012001");
                UpdatePassActivity.startIntent(this, null);
                break;
            // 清除缓存
            case R.id.rl_clean_ache:
                MobclickAgent.onEvent(SetActivity.this, "22012002");
                // The cache is cleared in line on the click, and the toast follows without
                // checking any result.
                IOUtil.cleanCache(this);
                showToast(UIUtils.getString(R.string.cleaned_cache));
                break;
            // 关于我们
            case R.id.rl_aboutus:
                MobclickAgent.onEvent(SetActivity.this, "22012003");
                AboutActivity.startIntent(this, null);
                break;
            // 退出登录
            case R.id.tv_logout:
                MobclickAgent.onEvent(SetActivity.this, "22012004");
                // The dialog gets this activity, which implements ExitInterface. Showing it
                // changes no login state by itself.
                ExitAppDialog exitAppDialog = new ExitAppDialog(this);
                exitAppDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * description:跳转到SetActivity
     *
     * @param bundle bundle数据
     */
    public static void startIntent(Context context, Bundle bundle) {
        Intent intent = new Intent();
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing SetActivity in the task is brought forward and
        // the activities above it are closed, so no duplicate is stacked. A null bundle simply
        // adds no extras.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(context, SetActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Entry point for the ExitInterface callback. It is the only path in this class that reaches
     * logout().
     */
    @Override
    public void exit() {
        logout();
    }


    /**
     * description:退出登录
     */
    private void logout() {

        // The chat logout comes first. The stored uid and sid are then overwritten with empty
        // strings rather than removed. Cookies are cleared so later requests carry no old session.
        // The remaining activities are closed before the login screen is started from this
        // context.
        ChatManager.getInstance().logout();
        SharePreferenceUtils.saveString(this.getApplicationContext(),
                "uid", "");
        SharePreferenceUtils.saveString(this.getApplicationContext(),
                "sid", "");
        //更新状态
        Constant.ISLOGIN = false;
        HttpTools.getInstance().clearCookies();
        AppManager.getInstance().appExit(this);
        LoginActivity.startIntent(this, null);
    }
}
