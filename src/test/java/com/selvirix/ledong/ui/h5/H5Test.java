/*
 * Robolectric tests for H5Activity, the in-app web page screen. They check how it loads a page
 * with the login session set as cookies, and how its WebViewClient handles tel:, http and
 * ledongcoach action links. They also cover the incoming ledongcoach link that opens login or the
 * splash screen, and the page's file chooser. Links are fed straight to the client's
 * shouldOverrideUrlLoading, and the results of screens the page starts for a result are handed
 * back with receiveResult. Checks read the WebView's last loaded URL from its shadow.
 */
package com.selvirix.ledong.ui.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.meldalix.trainee.R;
import com.meldalix.trainee.share.ShareDialog;
import com.selvirix.ledong.App;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.LoginActivity;
import com.selvirix.ledong.ui.SplashActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** H5 pages, their schema links, the incoming ledongcoach link and the file chooser. */
@RunWith(RobolectricTestRunner.class)
public class H5Test {
    /**
     * Common prefix of the app's action links; tests append the action name and its query
     * parameters.
     */
    private static final String SCHEMA = "ledongcoach://com.ledong.meldalix?action=";
    private StandInServer server;

    @Before
    public void setUp() {
        // Taken before each test and stopped after it.
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in and opens the home banner's first page. */
    private static H5Activity bannerPage() {
        HomeActivity home = App.home("13800000001", "123456");
        // Takes whatever home started while loading, so that the next follow gets the banner page.
        App.started();
        ((ViewPager) home.findViewById(R.id.vp_header)).getChildAt(0).performClick();
        return App.follow(H5Activity.class);
    }

    private static String loaded(H5Activity page) {
        // page.web is the activity's WebView; its shadow records the last URL given to loadUrl,
        // javascript: URLs included.
        return shadowOf(page.web).getLastLoadedUrl();
    }

    /** The page asks for a link, as a tap on it in the page would. */
    private static void link(H5Activity page, String url) {
        // The return value is ignored; effects are read from started intents, reload counts and
        // the last loaded URL.
        shadowOf(page.web).getWebViewClient().shouldOverrideUrlLoading(page.web, url);
        App.settle();
    }

    @Test
    public void bannerOpensItsPageWithTheSession() {
        H5Activity page = bannerPage();
        assertEquals("http://m.coachapp.example/m/activity/summer", loaded(page));
        assertEquals("夏季燃脂季", ((TextView) page.findViewById(R.id.base_tv_center)).getText().toString());
        assertTrue(page.web.getSettings().getJavaScriptEnabled());
        String cookies = CookieManager.getInstance().getCookie("http://api.sportsapp.example");
        assertTrue(cookies, cookies.contains("uid=501") && cookies.contains("sid=") && cookies.contains("market=Xiaomi"));
    }

    @Test
    public void schemaLinksAndLoadErrors() {
        H5Activity page = bannerPage();
        ShadowActivity shadow = shadowOf(page);
        WebViewClient client = shadowOf(page.web).getWebViewClient();

        // A tel: link starts a dialer Intent instead of loading in the WebView.
        link(page, "tel:4000000000");
        Intent dial = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
        // A plain http link loads in the same WebView.
        link(page, "http://m.coachapp.example/m/rank");
        assertEquals("http://m.coachapp.example/m/rank", loaded(page));
        // The reload action calls WebView.reload once, checked against the count taken just
        // before.
        int reloads = shadowOf(page.web).getReloadInvocations();
        link(page, SCHEMA + "reload");
        assertEquals(reloads + 1, shadowOf(page.web).getReloadInvocations());
        // wxshare takes url-encoded webUrl, title, desc and imageUrl, and opens a ShareDialog.
        link(page, SCHEMA + "wxshare&webUrl=http%3A%2F%2Fm.coachapp.example%2Fm%2Frank&title=T&desc=D&imageUrl=x.png");
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The login action starts LoginActivity for a result with request code 101 and keeps
        // callback and callback_url until that result arrives.
        link(page, SCHEMA + "login&callback=onLogin&callback_url=http%3A%2F%2Fm.coachapp.example%2Fdone");
        ShadowActivity.IntentForResult login = shadow.getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(101, login.requestCode);
        // On RESULT_OK the page loads a javascript: URL that decodes callback_url and navigates to
        // it.
        shadow.receiveResult(login.intent, Activity.RESULT_OK, null);
        assertEquals("javascript:location.href=decodeURIComponent('http%3A%2F%2Fm.coachapp.example%2Fdone')", loaded(page));
        // When that page finishes loading, the named callback is called with a JSON object that
        // holds uid and the current sid.
        client.onPageFinished(page.web, "http://m.coachapp.example/done");
        assertTrue(loaded(page), loaded(page).matches("javascript:onLogin\\(\\{.*\"uid\":\"501\".*\\}\\);")
                && loaded(page).contains("\"sid\":\"" + SharePreferenceUtils.getString(page, "sid")));
        link(page, "http://elsewhere.example/p");   // another site's page gets no session
        // Without a callback_url, the callback runs when the current page finishes, and it is
        // given JavaScriptInterface's default result.
        link(page, SCHEMA + "login&callback=onLogin");
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        client.onPageFinished(page.web, "http://elsewhere.example/p");
        assertEquals("javascript:onLogin(" + JavaScriptInterface.getDefaultCallbackResult() + ");", loaded(page));

        // A host lookup error swaps in the error page bundled in the app's assets.
        client.onReceivedError(page.web, WebViewClient.ERROR_HOST_LOOKUP, "no host", "http://m.coachapp.example/x");
        assertEquals("file:///android_asset/error.html", loaded(page));

        Constant.ISLOGIN = false; // logged out: a share link asks for the login first
        link(page, SCHEMA + "wxshare&webUrl=u&title=T&desc=D&imageUrl=x.png");
        // The logged-out share asks for login with the same request code, 101, as the login
        // action.
        assertEquals(101, shadow.getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void incomingLinkOpensLoginOrTheStart() {
        // An ACTION_VIEW Intent with the app's scheme resolves to H5Activity through the
        // manifest's filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(SCHEMA + "login"));
        link.setComponent(link.resolveActivity(RuntimeEnvironment.getApplication().getPackageManager()));
        assertEquals(H5Activity.class.getName(), link.getComponent().getClassName());
        // Setting up with the login action starts LoginActivity at once.
        ActivityController<H5Activity> page = Robolectric.buildActivity(H5Activity.class, link).setup();
        assertEquals(LoginActivity.class.getName(), App.started().getComponent().getClassName());
        page.pause().stop().restart().start().resume();   // back from the login screen
        assertNull(App.started());
        // The open action on a new launch starts SplashActivity instead.
        link.setData(Uri.parse(SCHEMA + "open"));
        App.launch(link);
        assertEquals(SplashActivity.class.getName(), App.started().getComponent().getClassName());
    }

    @Test
    public void fileChooserHandsThePickedFileToThePage() {
        H5Activity page = bannerPage();
        // Sets a callback_url before the chooser opens; the last check shows that the file result
        // does not load it.
        link(page, SCHEMA + "reload&callback_url=http%3A%2F%2Fm.coachapp.example%2Fdone");
        // Holder array, so that the anonymous callback can store what it receives.
        final Uri[][] got = new Uri[1][];
        shadowOf(page.web).getWebChromeClient().onShowFileChooser(page.web, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                got[0] = value;
            }
        }, null);
        // The chrome client starts an ACTION_CHOOSER for a result; the picked content Uri in the
        // result is passed to the callback as a one-element array.
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(page).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, got[0][0]);
        assertEquals("http://m.coachapp.example/m/activity/summer", loaded(page));
    }
}
