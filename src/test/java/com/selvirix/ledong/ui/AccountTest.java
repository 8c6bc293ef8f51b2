/*
 * Walks the account screens (login, registration with an SMS code, password reset) against
 * App.server(), checking both the screen and what the server stored. Taps go through the shared
 * static helpers: click() returns the latest toast, and its three-argument form also follows to
 * the next activity. Server effects are read back through server.user, server.lastSmsCode and
 * server.hits. Each refused step is checked by the toast it raises.
 */
package com.selvirix.ledong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.utils.Md5Utils;
import com.selvirix.ledong.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Log in, register with an SMS code, reset a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * setText fires any TextWatcher on the field, just as typing would.
     */
    public static void set(Activity a, int field, String text) {
        ((EditText) a.findViewById(field)).setText(text);
    }

    /** Clicks the view, waits for the reply and returns the toast shown last. */
    public static String click(Activity a, int view) {
        a.findViewById(view).performClick();
        App.settle();
        // This is the latest toast of the whole test, so a click that raises none returns an
        // earlier toast or null.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and follows the activity it starts. */
    public static <T extends Activity> T click(Activity a, int view, Class<T> next) {
        click(a, view);
        return App.follow(next);
    }

    @Test
    public void loginKeepsSessionAndOpensHome() {
        HomeActivity home = App.home("13800000001", "123456");
        JsonObject user = server.user("13800000001");
        String uid = user.get("uid").getAsString();
        // The server's uid is stored in preferences, and the chat login uses the cid, an
        // underscore and the uid as its user name.
        assertEquals(uid, SharePreferenceUtils.getString(home, "uid"));
        assertEquals(user.get("cid").getAsString() + "_" + uid, EMChatManager.getInstance().getCurrentUser());
        // The server keeps the location sent at login under _location.
        assertEquals("114.0579", user.getAsJsonObject("_location").get("lon").getAsString());
        assertNotNull(AppContext.getInstance().coachInfo);

        // Launching the login screen again shows the last account already filled in.
        Activity again = App.launch(new Intent(home, LoginActivity.class));
        assertEquals("13800000001", ((TextView) again.findViewById(R.id.et_login_account)).getText().toString());
    }

    @Test
    public void registerWithSmsCode() {
        RegisterActivity reg = click(App.startToLogin(), R.id.btn_register, RegisterActivity.class);
        Spanned agreement = (Spanned) ((TextView) reg.findViewById(R.id.register_agreement)).getText();
        // Takes the first link span in the agreement text and checks both the linked words and the
        // URL.
        URLSpan link = agreement.getSpans(0, agreement.length(), URLSpan.class)[0];
        assertEquals("《运动教练服务协议》", agreement.subSequence(agreement.getSpanStart(link), agreement.getSpanEnd(link)).toString());
        assertEquals("http://www.vendor.example/docs/m/meldalix_xieyi.html", link.getURL());   // About's 用户协议
        set(reg, R.id.et_login_account, "13900000009");
        click(reg, R.id.btn_get_checknum);
        // After a code is sent, the button shows a countdown from 59 seconds and stops taking
        // clicks.
        assertEquals("59秒后重新发送", ((TextView) reg.findViewById(R.id.btn_get_checknum)).getText().toString());
        assertFalse(reg.findViewById(R.id.btn_get_checknum).isClickable());
        set(reg, R.id.check_et_verifycode, server.lastSmsCode("13900000009"));
        set(reg, R.id.pad_et_password, "abc123");
        // The eye icon switches the field to visible-password text.
        reg.findViewById(R.id.iv_show_password).performClick();
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD,
                ((EditText) reg.findViewById(R.id.pad_et_password)).getInputType());
        assertEquals("注册成功", click(reg, R.id.reg_btn_register));
        App.follow(LoginActivity.class);
        // The server stores the password as the lower-case MD5 hex of what was typed.
        assertEquals(Md5Utils.MD5("abc123").toLowerCase(), server.user("13900000009").get("passwd").getAsString());
    }

    @Test
    public void resetForgottenPassword() {
        LoginActivity login = App.startToLogin();
        App.withText(login.getWindow().getDecorView(), "找回密码").performClick();
        FindPassActivity find = App.follow(FindPassActivity.class);
        set(find, R.id.et_phonenum, "13800000002");
        assertEquals("发送成功", click(find, R.id.btn_get_checknum));
        set(find, R.id.et_check_num, server.lastSmsCode("13800000002"));
        // Entering the code makes the check button clickable.
        assertTrue(find.findViewById(R.id.btn_Check).isClickable());
        click(find, R.id.btn_Check);
        SetNewPassActivity next = App.follow(SetNewPassActivity.class);
        set(next, R.id.et_new_pass, "abc123");
        set(next, R.id.et_sure_pass, "abc123");
        assertEquals("密码修改成功", click(next, R.id.btn_sure_find_pass));
        // 1.5 s of looper time lets the success screen move on to login by itself.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        login = App.follow(LoginActivity.class);
        set(login, R.id.et_login_account, "13800000002");
        set(login, R.id.et_login_pass, "123456");
        // The old password is now refused, and the new one leads to the home screen.
        assertEquals("密码错误", click(login, R.id.btn_login));
        set(login, R.id.et_login_pass, "abc123");
        click(login, R.id.btn_login, HomeActivity.class);
    }

    @Test
    public void loginRefusesEmptyFieldsAndShowsServerErrors() {
        LoginActivity login = App.startToLogin();
        assertEquals("请输入手机号", click(login, R.id.btn_login));
        set(login, R.id.et_login_account, "13800000001");
        assertEquals("请输入密码", click(login, R.id.btn_login));
        // Empty fields are refused on the device: no login request has reached the server.
        assertEquals(0, server.hits("userinfo/login"));
        set(login, R.id.et_login_pass, "654321");
        assertEquals("密码错误", click(login, R.id.btn_login));
        set(login, R.id.et_login_account, "13900000009");
        assertEquals("该用户不存在", click(login, R.id.btn_login));
        // None of the failed logins started an activity.
        assertNull(App.started());
    }

    /** The countdown of a refused code request ends at its next tick; a second tap needs half a second. */
    static void waitForResend() {
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        try {
            // 500 ms of wall-clock time, the window in which a repeated URL is dropped.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void registerRefusesTakenPhoneShortPasswordWrongCode() {
        RegisterActivity reg = click(App.startToLogin(), R.id.btn_register, RegisterActivity.class);
        set(reg, R.id.et_login_account, "13800000001");
        // A phone that is already registered is refused at the code request.
        assertEquals("该手机号已注册", click(reg, R.id.btn_get_checknum));
        waitForResend();
        set(reg, R.id.et_login_account, "13900000009");
        // A digit appended to the real code makes a code that must fail; the five-character
        // password is refused first.
        click(reg, R.id.btn_get_checknum);
        set(reg, R.id.check_et_verifycode, server.lastSmsCode("13900000009") + "0");
        set(reg, R.id.pad_et_password, "12345");
        // The length check runs before the code is examined, so only the length error shows.
        assertEquals("密码长度为6-18位", click(reg, R.id.reg_btn_register));
        set(reg, R.id.pad_et_password, "abc123");
        assertEquals("验证码错误或已失效", click(reg, R.id.reg_btn_register));
        // No account was created for the new phone.
        assertNull(server.user("13900000009"));
    }

    @Test
    public void resetRefusesUnknownUserWrongCodeChangedPhoneMismatch() {
        LoginActivity login = App.startToLogin();
        App.withText(login.getWindow().getDecorView(), "找回密码").performClick();
        FindPassActivity find = App.follow(FindPassActivity.class);
        set(find, R.id.et_phonenum, "13900000009");
        // An unknown phone is refused at the code request.
        assertEquals("用户不存在", click(find, R.id.btn_get_checknum));
        waitForResend();
        set(find, R.id.et_phonenum, "13800000002");
        click(find, R.id.btn_get_checknum);
        set(find, R.id.et_check_num, server.lastSmsCode("13800000002") + "0");
        assertEquals("验证码错误或已失效", click(find, R.id.btn_Check));
        set(find, R.id.et_check_num, server.lastSmsCode("13800000002"));
        set(find, R.id.et_phonenum, "13800000003");
        // A correct code checked against a different phone is refused as a changed number.
        assertEquals("该手机号已修改，请使用新手机号", click(find, R.id.btn_Check));
        set(find, R.id.et_phonenum, "13800000002");
        click(find, R.id.btn_Check);
        SetNewPassActivity next = App.follow(SetNewPassActivity.class);
        set(next, R.id.et_new_pass, "abc123");
        set(next, R.id.et_sure_pass, "abc124");
        // Unequal new passwords are refused, and the stored hash stays that of the old password.
        assertEquals("请再次输入新密码", click(next, R.id.btn_sure_find_pass));
        assertEquals(Md5Utils.MD5("123456").toLowerCase(), server.user("13800000002").get("passwd").getAsString());
    }
}
