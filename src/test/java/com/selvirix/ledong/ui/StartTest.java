package com.selvirix.ledong.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.utils.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The start, with its version check, the first-run guide and a kept session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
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
     * Uses the package's own launch intent rather than a named activity, so the app's start logic
     * decides which screen opens.
     */
    private void launch() {
        App.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
    }

    @Test
    public void freshStartShowsGuideThenLogin() {
        launch();
        GuideActivity guide = App.follow(GuideActivity.class);
        App.withText(guide.getWindow().getDecorView(), "立即体验").performClick();
        App.follow(LoginActivity.class);
        // Tapping the guide's button must both open login and finish the guide.
        assertTrue(guide.isFinishing());
    }

    @Test
    public void keptSessionOpensHomeWithFourTabs() {
        HomeActivity first = App.home("13800000001", "123456");
        String uid = SharePreferenceUtils.getString(first, "uid");
        assertTrue(uid.length() > 0);

        // The second launch should find the uid saved by the first login; the home screen opening
        // with a four-page pager shows the login was kept.
        App.freshProcess();
        launch();
        HomeActivity home = App.follow(HomeActivity.class);
        assertEquals(4, ((ViewPager) home.findViewById(R.id.viewpager)).getAdapter().getCount());
    }

    @Test
    public void newerVersionShowsUpdateDialog() {
        server.config().addProperty("version_new", "9.9.9");
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // With version_new set above the app's version, the update dialog is showing and no next
        // screen has been started.
        assertEquals(null, App.started());
    }
}
