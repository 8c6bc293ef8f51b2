/*
 * Robolectric tests for the Settings screen and the About screen it opens: changing the password,
 * clearing the cache, logging out, checking for updates and the links that About offers.
 * settings() logs in and opens Settings from the Me tab's grid. AccountTest's set helper fills
 * fields and its click helper presses a view, then returns either the followed screen of a given
 * class or the message text the tests compare. Results are checked against the server's user
 * record and hit counts, the session id in HttpTools and the stored preferences. The server is
 * taken before each test and stopped after it.
 */
package com.selvirix.ledong.ui.mine.setting;

import static com.selvirix.ledong.ui.AccountTest.click;
import static com.selvirix.ledong.ui.AccountTest.set;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.ui.GuideActivity;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.mine.setting.about.AboutActivity;
import com.selvirix.ledong.ui.mine.setting.about.WebViewActivity;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Change the password, clear the cache and log out, the About screen. */
@RunWith(RobolectricTestRunner.class)
public class SetTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens Settings from the Me tab's grid. */
    private static SetActivity settings() {
        HomeActivity home = App.home("13800000001", "123456");
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        GridView grid = (GridView) home.findViewById(R.id.setting_grid);
        TextView cell = (TextView) App.withText(grid, "设置");
        // The cell is found by its label, and its position comes from the grid itself.
        grid.performItemClick(cell, grid.getPositionForView(cell), 0);
        return App.follow(SetActivity.class);
    }

    /** The next screen the app asked for and no one followed yet, with or without a component. */
    private static Intent next() {
        // Each call takes one Intent off the queue, so a later call returns the next one or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void changePasswordLogsOutAndNewOneLogsIn() {
        UpdatePassActivity update = click(settings(), R.id.rl_update_password,
                UpdatePassActivity.class);
        set(update, R.id.et_old_pass, "123456");
        set(update, R.id.et_new_pass, "abc123");
        set(update, R.id.et_sure_pass, "abc123");
        // After the success message, the move to login is delayed; idling the main looper for 1.5
        // seconds lets it run.
        assertEquals("密码修改成功", click(update, R.id.btn_update_pass));
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        LoginActivity login = App.follow(LoginActivity.class);
        // The session id is cleared, and the server holds the lowercase MD5 of the new password.
        assertNull(HttpTools.getInstance().getSID());
        assertEquals(Md5Utils.MD5("abc123").toLowerCase(), server.user("13800000001").get("passwd").getAsString());
        set(login, R.id.et_login_pass, "abc123");
        // Logging in with the new password reaches HomeActivity.
        click(login, R.id.btn_login, HomeActivity.class);
    }

    @Test
    public void changePasswordRefusesWrongOldAndMismatch() {
        UpdatePassActivity update = click(settings(), R.id.rl_update_password,
                UpdatePassActivity.class);
        set(update, R.id.et_old_pass, "654321");
        set(update, R.id.et_new_pass, "abc123");
        set(update, R.id.et_sure_pass, "abc124");
        // A mismatch is caught before any request: the server sees no ModifyPasswd call.
        assertEquals("两次输入的新密码不一致", click(update, R.id.btn_update_pass));
        assertEquals(0, server.hits("userinfo/ModifyPasswd"));
        set(update, R.id.et_sure_pass, "abc123");
        // With matching new passwords, the wrong old one is refused and the stored hash is
        // unchanged.
        assertEquals("当前密码错误", click(update, R.id.btn_update_pass));
        assertEquals(Md5Utils.MD5("123456").toLowerCase(), server.user("13800000001").get("passwd").getAsString());
    }

    @Test
    public void clearCacheThenLogOut() throws IOException {
        SetActivity settings = settings();
        // A file made in the cache dir must be gone after clearing.
        File cached = new File(settings.getCacheDir(), "picture");
        assertTrue(cached.createNewFile());
        assertEquals("缓存已清除", click(settings, R.id.rl_clean_ache));
        assertFalse(cached.exists());

        settings.findViewById(R.id.tv_logout).performClick();
        // Confirming in the logout dialog finishes Settings, opens login and clears the chat user,
        // the stored uid and the session id.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sureexit).performClick();
        App.follow(LoginActivity.class);
        assertTrue(settings.isFinishing());
        assertNull(EMChatManager.getInstance().getCurrentUser());
        assertEquals("", SharePreferenceUtils.getString(settings, "uid"));
        assertNull(HttpTools.getInstance().getSID());
    }

    @Test
    public void aboutShowsVersionChecksUpdatesAndOpensItsPages() {
        AboutActivity about = click(settings(), R.id.rl_aboutus, AboutActivity.class);
        assertEquals("运动教练 SportsApp 2.5.1", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        assertEquals("当前已是最新版本", click(about, R.id.rl_check_update));
        // Raising version_new in the server's config makes the next check show a dialog whose
        // positive button starts a view Intent for the apk download.
        server.config().addProperty("version_new", "9.9.9");
        click(about, R.id.rl_check_update);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        App.settle();
        assertEquals("http://www.sports-app.example/download/coach.apk", next().getDataString());

        // Welcome opens the guide, and its last button only finishes it without starting anything.
        GuideActivity guide = click(about, R.id.rl_welcome, GuideActivity.class);
        App.withText(guide.getWindow().getDecorView(), "立即体验").performClick();
        assertTrue(guide.isFinishing());
        assertNull(next());

        WebViewActivity page = click(about, R.id.rl_agreement, WebViewActivity.class);
        // The agreement page's WebView is the first child of base_layout_content.
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.base_layout_content)).getChildAt(0);
        assertEquals("http://www.sports-app.example/docs/m/xieyi.html", shadowOf(web).getLastLoadedUrl());
        page = click(about, R.id.rl_aboutus, WebViewActivity.class);
        // The about-us entry opens WebViewActivity with an article address in the "URL" extra.
        assertTrue(page.getIntent().getStringExtra("URL").startsWith("http://mp.weixin.qq.com/s?"));

        click(about, R.id.rl_contact);
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());

        // With nothing installed to handle market links, the rating entry starts nothing.
        click(about, R.id.rl_go_mark);
        assertNull(next());
        // Registering a resolver for a market intent makes the same entry start a market link for
        // this app's package.
        ResolveInfo market = new ResolveInfo();
        market.activityInfo = new android.content.pm.ActivityInfo();
        market.activityInfo.packageName = "market";
        market.activityInfo.name = "Market";
        shadowOf(about.getPackageManager()).addResolveInfoForIntent(
                new Intent().setData(Uri.parse("market://details?id=android.browser")), market);
        click(about, R.id.rl_go_mark);
        assertEquals("market://details?id=com.meldalix.trainee", next().getDataString());
    }
}
