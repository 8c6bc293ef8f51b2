/*
 * Drives sharing to WeChat through ShareDialog under Robolectric, against a fresh StandInServer
 * from App.server(). Each test logs in through App, reaches a screen with a share button, opens
 * the dialog and taps one of its WeChat buttons. WXAPIFactory.sent holds, in order, the requests
 * the app handed to WeChat, and the tests read it by index. While ShareDialog.isAuth is false a
 * tap yields a SendAuth.Req, and only after WXEntryActivity is followed does a tap yield a
 * SendMessageToWX.Req. The static sign-in flag, the sent list and the installed property are reset
 * around every test so no test inherits another's state.
 */
package com.meldalix.trainee.share;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldalix.trainee.R;
import com.meldalix.trainee.wxapi.WXEntryActivity;
import com.selvirix.ledong.App;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.appointment.CoachDetailActivity;
import com.selvirix.ledong.ui.h5.H5Activity;
import com.selvirix.ledong.ui.mineledong.BusinessCardActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sharing the card, the profile page or an H5 page to WeChat through ShareDialog. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
        // ShareDialog.isAuth is static, so a sign-in left over from an earlier test would skip the
        // SendAuth step that signIn asserts.
        ShareDialog.isAuth = false;
        // shared(before) reads this list by position, so it must start empty. In the card test the
        // sign-in request is index 0 and the share is index 1.
        WXAPIFactory.sent.clear();
    }

    @After
    public void tearDown() {
        // withoutWeChatTheDialogSaysSo sets this property to false; clearing it keeps that setting
        // from reaching the next test.
        System.clearProperty("standin.wechat.installed");
        server.stop();
    }

    /** Logs in as the seeded coach and opens the Me tab. */
    private static HomeActivity me() {
        HomeActivity home = App.home("13800000001", "123456");
        // Empties the queue of activities HomeActivity asked for while starting, so a later
        // App.follow sees only what the taps below start.
        App.started();
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        return home;
    }

    private static BusinessCardActivity card() {
        // Each grid item is a map whose "title" holds a string resource id. The loop clicks every
        // item titled with the business-card string, and follow then requires BusinessCardActivity
        // to be the last activity started.
        GridView grid = (GridView) me().findViewById(R.id.setting_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((Map<?, ?>) grid.getAdapter().getItem(i)).get("title").equals(R.string.my_bussiness_card)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        App.settle();
        return App.follow(BusinessCardActivity.class);
    }

    /** Taps a share button of the dialog last shown. */
    private static ShareDialog tap(int button) {
        // Takes the latest dialog, so the share dialog must be the one shown last; the cast fails
        // otherwise.
        ShareDialog dialog = (ShareDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        App.settle();
        return dialog;
    }

    /** Taps a share button while WeChat is not signed in: WeChat asks, then answers the app. */
    private static void signIn(int button) {
        tap(button);
        // On an unsigned tap the newest request must be a SendAuth.Req with state "weixin_login".
        // Following WXEntryActivity then plays WeChat's answer, which must leave
        // ShareDialog.isAuth true.
        assertEquals("weixin_login", ((SendAuth.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1)).state);
        App.follow(WXEntryActivity.class);
        assertTrue(ShareDialog.isAuth);
    }

    /** The share request WeChat receives next (the dialog builds it off the main thread). */
    private static SendMessageToWX.Req shared(int before) throws InterruptedException {
        // The share request is added off the main thread, so this polls for up to 20 s until the
        // list grows past before, then reads index before. If nothing arrives in time, get(before)
        // throws IndexOutOfBoundsException and the test fails.
        long end = System.currentTimeMillis() + 20000;
        while (WXAPIFactory.sent.size() == before && System.currentTimeMillis() < end) Thread.sleep(20);
        return (SendMessageToWX.Req) WXAPIFactory.sent.get(before);
    }

    private static byte[] icon() {
        // Encodes the app icon through WXMediaMessage.setThumbImage and returns its thumbData. The
        // card test expects the share's thumbnail to equal these bytes; the H5 test expects it to
        // differ.
        WXMediaMessage m = new WXMediaMessage(null);
        m.setThumbImage(BitmapFactory.decodeResource(RuntimeEnvironment.getApplication().getResources(), R.drawable.icon));
        return m.thumbData;
    }

    @Test
    public void cardSharedToAFriendOnceWeChatSignedIn() throws Exception {
        BusinessCardActivity card = card();
        // The card must show the seeded coach's name and a QR code before sharing; base_iv_right
        // opens the share dialog.
        assertEquals("张伟", ((TextView) card.findViewById(R.id.mineord_slv_item_tv_name)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.qrcode)).getDrawable());
        card.findViewById(R.id.base_iv_right).performClick();
        App.settle();

        // The first tap on the friend button only signs in (sent index 0); the second sends the
        // share, hence shared(1).
        signIn(R.id.iv_wx1);
        ShareDialog dialog = tap(R.id.iv_wx1);
        SendMessageToWX.Req share = shared(1);
        assertFalse(dialog.isShowing());
        // WXSceneSession is a chat with one friend; the next test's iv_wx2 sends with
        // WXSceneTimeline, i.e. Moments.
        assertEquals(SendMessageToWX.Req.WXSceneSession, share.scene);
        assertEquals("张伟教练的名片", share.message.title);
        assertEquals("专业私教，上门授课，欢迎预约体验课", share.message.description);
        assertEquals("http://m.coachapp.example/m/coach/detail?coach_id=1001", ((WXWebpageObject) share.message.mediaObject).webpageUrl);
        // the head picture's host can't be reached from here: the app icon stands in
        assertArrayEquals(icon(), share.message.thumbData);
    }

    @Test
    public void profileToMomentsAndAnH5PageWithItsPicture() throws Exception {
        HomeActivity home = me();
        home.findViewById(R.id.mld_layout_logininfo).performClick();
        App.settle();
        // The login-info area of the Me tab leads to the coach's detail page, whose share button
        // opens the same dialog.
        CoachDetailActivity page = App.follow(CoachDetailActivity.class);
        page.findViewById(R.id.share).performClick();
        App.settle();
        signIn(R.id.iv_wx2);
        tap(R.id.iv_wx2);
        SendMessageToWX.Req moments = shared(1);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, moments.scene);
        assertEquals("张伟教练的名片", moments.message.title);

        // an H5 page's share link names its own page and picture
        page.finish();
        ((ViewPager) home.findViewById(R.id.vp_header)).getChildAt(0).performClick();
        // The header pager's first child opens H5Activity; webView searches its decor view
        // depth-first for the first WebView.
        H5Activity h5 = App.follow(H5Activity.class);
        WebView web = webView(h5.getWindow().getDecorView());
        String link = "ledongcoach://com.ledong.meldalix?action=wxshare&webUrl=" + URLEncoder.encode("http://m.coachapp.example/m/rank", "UTF-8")
                + "&title=" + URLEncoder.encode("教练排行", "UTF-8") + "&desc=" + URLEncoder.encode("本周榜单", "UTF-8")
                + "&imageUrl=" + URLEncoder.encode(server.url() + "/h5_rank.png", "UTF-8");
        // Calling the client's shouldOverrideUrlLoading directly plays the page navigating to the
        // link, which makes the app open the share dialog.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link);
        App.settle();
        tap(R.id.iv_wx1);
        // This test already signed in (index 0) and shared to Moments (index 1), so isAuth is
        // still true and one tap yields index 2.
        SendMessageToWX.Req page2 = shared(2);
        assertEquals("教练排行", page2.message.title);
        assertEquals("本周榜单", page2.message.description);
        assertEquals("http://m.coachapp.example/m/rank", ((WXWebpageObject) page2.message.mediaObject).webpageUrl);
        // A thumbnail unlike the icon bytes shows that the picture from imageUrl was used.
        assertFalse(java.util.Arrays.equals(icon(), page2.message.thumbData));
    }

    @Test
    public void withoutWeChatTheDialogSaysSo() {
        // With WeChat reported missing, neither button reaches WeChat. An unsigned tap and a
        // signed-in tap show different toasts, which is why isAuth is set between them; the sent
        // list stays empty throughout.
        System.setProperty("standin.wechat.installed", "false");
        card().findViewById(R.id.base_iv_right).performClick();
        App.settle();
        tap(R.id.iv_wx1);
        assertEquals("未安装微信客户端", ShadowToast.getTextOfLatestToast());
        ShareDialog.isAuth = true; // signed in earlier, WeChat since removed
        tap(R.id.iv_wx2);
        assertEquals("请先安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.sent.isEmpty());
    }

    /**
     * Returns v if it is a WebView; otherwise it returns the first WebView among v's descendants
     * in child order, or null.
     */
    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = webView(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }
}
