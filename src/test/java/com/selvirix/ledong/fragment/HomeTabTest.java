/*
 * Drives the coach app's home screen under Robolectric against the server from App.server(), whose
 * tables a test may extend before logging in. Each test logs in through home(), which waits out
 * the request de-duplication and blanks the stored sid first. It then reaches a tab's view with
 * tab() and reads list counts, badges and texts through the small helpers. Taps that start another
 * screen are checked through the intent App.started() returns, and tearDown stops the server after
 * every test.
 */
package com.selvirix.ledong.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.selvirix.ledong.App;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.appointment.CoachDetailActivity;
import com.selvirix.ledong.ui.customer.CustomerActivity;
import com.selvirix.ledong.ui.h5.H5Activity;
import com.selvirix.ledong.ui.mine.setting.SetActivity;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.selvirix.ledong.ui.mineledong.BusinessCardActivity;
import com.selvirix.ledong.ui.mineledong.MyPurseActivity;
import com.selvirix.ledong.ui.settings.coach.SelectServiceAreaActivity;
import com.selvirix.ledong.ui.settings.coach.album.MyPhotoActivity;
import com.selvirix.ledong.ui.training.MyTrainingActivity;
import com.selvirix.ledong.utils.SharePreferenceUtils;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The home tab, its badges and the door-to-door check; the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {
    /**
     * Set anew in every setUp; copy() and some tests append rows to its tables to shape what the
     * app loads after login.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        // JUnit runs this after every test, pass or fail, so the server is stopped even when an
        // assertion throws.
        server.stop();
    }

    /** Logs in as tel, dropping a kept session first. */
    private static HomeActivity home(String tel) throws InterruptedException {
        // BaseApi drops a request repeating one of its last three URLs within 500 ms.
        Thread.sleep(500);
        // Blanking sid makes App.home perform a real login each time, including on every pass of a
        // loop over accounts.
        SharePreferenceUtils.saveString(RuntimeEnvironment.getApplication(), "sid", "");
        // Only the account 13800000003 logs in with the second password; every other account here
        // uses the first.
        return App.home(tel, tel.equals("13800000003") ? "654321" : "123456");
    }

    private static View tab(HomeActivity home, Class<? extends Fragment> cls) {
        // Takes the first fragment of the class the activity's manager holds; when none matches,
        // the test fails with the class name instead of a null view.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    private static String text(View root, int id) {
        // Fails with a ClassCastException if the id names a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static int rows(View root, int id) {
        // Counts the adapter's items, so rows scrolled off screen are included.
        return ((ListView) root.findViewById(id)).getAdapter().getCount();
    }

    /** The badge on a view, or null when none is showing. */
    private static BadgeView badge(View target) {
        // Searches only the target's siblings. A badge that exists but is not shown, itself or
        // through an ancestor, counts as none.
        ViewGroup box = (ViewGroup) target.getParent();
        for (int i = 0; i < box.getChildCount(); i++) {
            if (box.getChildAt(i) instanceof BadgeView && box.getChildAt(i).isShown()) {
                return (BadgeView) box.getChildAt(i);
            }
        }
        return null;
    }

    /** Opens the Me tab and taps the cell with the given title. */
    private static void cell(HomeActivity home, String title) {
        // The Me tab button is tapped first, so cell() works whichever tab is showing.
        home.findViewById(R.id.ll_my_setting).performClick();
        GridView grid = (GridView) tab(home, GridSettingFrg.class).findViewById(R.id.setting_grid);
        View cell = App.withText(grid, title);
        // performItemClick needs the adapter position, so it is taken from the cell's view, and
        // the same number is passed as the row id.
        int position = grid.getPositionForView(cell);
        grid.performItemClick(cell, position, position);
        // Lets the click's requests and posted work finish before the caller reads the started
        // intent or the toast.
        App.settle();
    }

    /** Adds a copy of the table's first row, with some values changed, to the server. */
    private void copy(String table, String... changes) {
        // Changes are name/value pairs: copy("deals", "deal_id", "10098", "deal_state", "3")
        // copies row 0 and sets those two fields. An odd count makes changes[i + 1] throw on the
        // last name. deepCopy keeps row 0 itself unchanged.
        JsonObject row = server.table(table).get(0).getAsJsonObject().deepCopy();
        for (int i = 0; i < changes.length; i += 2) row.addProperty(changes[i], changes[i + 1]);
        server.table(table).add(row);
    }

    @Test
    public void homeShowsTheServersDashboard() throws Exception {
        HomeActivity home = home("13800000001");
        View v = tab(home, HomeFrg.class);
        ViewPager banner = (ViewPager) v.findViewById(R.id.vp_header);
        assertEquals(2, banner.getAdapter().getCount());
        // Four seconds of looper time move the banner from page 0 to page 1 without a touch.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(1, banner.getCurrentItem());

        assertEquals(View.GONE, v.findViewById(R.id.ll_apply).getVisibility());
        assertEquals("2", badge(v.findViewById(R.id.view_moments_sum)).getText().toString());
        assertEquals(4, rows(v, R.id.course_list));
        assertEquals(2, rows(v, R.id.conversation_list));
        assertEquals(View.GONE, v.findViewById(R.id.ll_todo_more).getVisibility());

        ((View) App.withText(v, "教练排行").getParent()).performClick();
        Intent page = App.started();
        assertEquals(H5Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://m.coachapp.example/m/rank", page.getStringExtra("url"));
        // Tapping banner page 0 opens that page's own URL in the H5 page.
        banner.getChildAt(0).performClick();
        assertEquals("http://m.coachapp.example/m/activity/summer", App.started().getStringExtra("url"));
    }

    @Test
    public void listsPageByFiveAndSwipeRefreshReloads() throws Exception {
        // Two extra deals in state 3 take the course list from 4 to 6 orders, and four extra skus
        // take the conversation list from 2 to 6; each first shows a page of 5.
        for (int i = 8; i <= 9; i++) copy("deals", "deal_id", "1009" + i, "deal_state", "3");
        for (int i = 2; i <= 5; i++) copy("skus", "sku_id", "K9" + i, "sub_id", "K9" + i + "-1");
        HomeActivity home = home("13800000001");
        View v = tab(home, HomeFrg.class);
        assertEquals(5, rows(v, R.id.course_list));
        assertEquals(5, rows(v, R.id.conversation_list));
        // Each "more" tap loads the next page, which holds the one remaining row; with every row
        // shown, both "more" rows hide.
        v.findViewById(R.id.tv_todo_more).performClick();
        v.findViewById(R.id.tv_sku_more).performClick();
        App.settle();
        assertEquals(6, rows(v, R.id.course_list));
        assertEquals(6, rows(v, R.id.conversation_list));
        assertEquals(View.GONE, v.findViewById(R.id.ll_todo_more).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.ll_sku_more).getVisibility());

        // A third notice lets the refresh show itself in the banner count going from 2 to 3.
        server.table("notices").add(server.table("notices").get(0).deepCopy());
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) v.findViewById(R.id.sp_refresh);
        // The spinner is turned on by hand and onRefresh is called directly because no drag
        // happens; the check below then shows the refresh turned it off.
        refresh.setRefreshing(true);
        ((HomeFrg) home.getSupportFragmentManager().getFragments().get(0)).onRefresh();
        App.settle();
        assertEquals(3, ((ViewPager) v.findViewById(R.id.vp_header)).getAdapter().getCount());
        // The refresh starts again from the first page, so the course list drops back to 5 and its
        // "more" row returns.
        assertEquals(5, rows(v, R.id.course_list));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_todo_more).getVisibility());
        // The spinner is checked only after four seconds of looper time have passed.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(refresh.isRefreshing());
    }

    @Test
    public void applyPanelFollowsTheCoachsState() throws Exception {
        // Each row holds an account, the expected state message and the expected action label; a
        // null label means the action is hidden in that state.
        String[][] states = {
                {"13800000010", "您还不是认证教练，申请通过后即可接单授课", "立即申请"},
                {"13800000011", "您的申请正在审核中", null},
                {"13800000013", "身份证照片不清晰，请重新上传", "重新申请"},
                {"13800000015", "您已下线，请完善资料后重新上线", "立即完善"}};
        for (String[] s : states) {
            View v = tab(home(s[0]), HomeFrg.class);
            // Reads away any intent the login started, so the intent read after the action's click
            // is the one it started.
            App.started();
            assertEquals(s[1], text(v, R.id.tv_state_message));
            assertEquals(View.GONE, v.findViewById(R.id.ll_moments).getVisibility());
            View action = v.findViewById(R.id.tv_apply_action);
            assertEquals(s[2] == null ? View.GONE : View.VISIBLE, action.getVisibility());
            if (s[2] == null) continue;
            assertEquals(s[2], text(v, R.id.tv_apply_action));
            action.performClick();
            // Only the account ending in 5 is sent to teach settings; every other row goes to the
            // apply screen.
            assertEquals((s[0].endsWith("5") ? TeachSetActivity.class : ApplyBeCoachActivity.class).getName(),
                    App.started().getComponent().getClassName());
        }
    }

    @Test
    public void startChecksAreaBankCardAndNewOrders() throws Exception {
        // This account's login starts the service-area picker at once, with FROM_HOMEACTIVITY set
        // to true.
        home("13800000015");
        Intent area = App.started();
        assertEquals(SelectServiceAreaActivity.class.getName(), area.getComponent().getClassName());
        assertTrue(area.getBooleanExtra("FROM_HOMEACTIVITY", false));

        // This account starts nothing at login, but carries a badge on both the Me button and the
        // wallet cell; opening the wallet clears both.
        HomeActivity home = home("13800000003");
        assertNull(App.started());
        assertTrue(badge(home.findViewById(R.id.iv_setting)) != null);
        home.findViewById(R.id.ll_my_setting).performClick();
        View me = tab(home, GridSettingFrg.class);
        assertTrue(badge(me.findViewById(R.id.mld_tv_purse)) != null);
        cell(home, "我的钱包");
        assertEquals(MyPurseActivity.class.getName(), App.started().getComponent().getClassName());
        assertNull(badge(home.findViewById(R.id.iv_setting)));
        assertNull(badge(me.findViewById(R.id.mld_tv_purse)));

        // This account shows no Me badge and a new-order badge of 1 on the orders button; tapping
        // the button clears it and stores last_time_stamp under coachinfo.
        home = home("13800000001");
        assertNull(badge(home.findViewById(R.id.iv_setting)));
        View appoint = home.findViewById(R.id.iv_appoint);
        assertEquals("1", badge(appoint).getText().toString());
        home.findViewById(R.id.ll_appoint).performClick();
        assertNull(badge(appoint));
        assertTrue(new LocalDataBase(home, "coachinfo").get("last_time_stamp").length() > 0);
        // Pausing and resuming runs the new-order check again; with no deal newer than the stored
        // stamp, the badge stays gone.
        Instrumentation system = new Instrumentation();
        system.callActivityOnPause(home);
        system.callActivityOnResume(home);
        App.settle();
        assertNull(badge(appoint));
        // deal_gen_time is in seconds, so dividing by 1000 and adding 5 dates the deal five
        // seconds into the future, newer than the stored stamp; the next resume shows a badge of
        // 1.
        copy("deals", "deal_id", "10098", "deal_gen_time", "" + (System.currentTimeMillis() / 1000 + 5));
        // Without this wait, the second check's request repeats the first within 500 ms and is
        // dropped.
        Thread.sleep(500);
        system.callActivityOnPause(home);
        system.callActivityOnResume(home);
        App.settle();
        assertEquals("1", badge(appoint).getText().toString());
    }

    @Test
    public void meTabShowsTheCoachAndOpensEachCell() throws Exception {
        HomeActivity home = home("13800000001");
        // Reads away any intent the login started, so the intents read below belong to the taps.
        App.started();
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        View me = tab(home, GridSettingFrg.class);
        // Name, auth state, income, hours and stars come from the logged-in coach's record, with
        // their units appended.
        assertEquals("张伟", text(me, R.id.mld_tv_name));
        assertEquals("已认证", text(me, R.id.coach_detail_tvauth));
        assertEquals("500元", text(me, R.id.tv_total_income));
        assertEquals("5小时", text(me, R.id.tv_total_hours));
        assertEquals("4.7星", text(me, R.id.tv_total_star));

        // The login-info header opens the coach's detail page.
        me.findViewById(R.id.mld_layout_logininfo).performClick();
        assertEquals(CoachDetailActivity.class.getName(), App.started().getComponent().getClassName());
        // The agreement cell is checked by the url extra it carries, not by an activity class.
        cell(home, "教练协议");
        assertEquals("http://m.coachapp.example/m/app/coachProtocol", App.started().getStringExtra("url"));
        Object[][] cells = {{"我的钱包", MyPurseActivity.class}, {"我的认证", ApplyBeCoachActivity.class},
                {"教学设置", TeachSetActivity.class}, {"我的客户", CustomerActivity.class},
                {"我的相册", MyPhotoActivity.class}, {"我的课程", MyTrainingActivity.class},
                {"我的名片", BusinessCardActivity.class}, {"设置", SetActivity.class}};
        // Each pair is a cell title and the activity its tap must start; cell() taps the Me tab
        // button before each lookup.
        for (Object[] c : cells) {
            cell(home, (String) c[0]);
            assertEquals(((Class<?>) c[1]).getName(), App.started().getComponent().getClassName());
        }
    }

    @Test
    public void meTabGatesCellsByState() throws Exception {
        // For the account under review, the gated cells show the review message as a toast.
        HomeActivity home = home("13800000011");
        View me = tab(home, GridSettingFrg.class);
        cell(home, "我的相册");
        assertEquals("未认证", text(me, R.id.coach_detail_tvauth));
        assertEquals("您的申请正在审核中", ShadowToast.getTextOfLatestToast());
        // The agreement cell is missing from the grid in this state, so withText finds nothing.
        assertNull(App.withText(me, "教练协议"));
        for (String c : new String[]{"我的钱包", "教学设置", "我的名片"}) {
            // Resetting toasts before each tap proves that this cell raised the message, not an
            // earlier one.
            ShadowToast.reset();
            cell(home, c);
            assertEquals("您的申请正在审核中", ShadowToast.getTextOfLatestToast());
        }
        // None of the gated taps started an activity.
        assertNull(App.started());

        // The offline account is refused the courses cell but may open teach settings.
        home = home("13800000015");
        App.started();
        cell(home, "我的课程");
        assertEquals("您已下线，请完善资料后重新上线", ShadowToast.getTextOfLatestToast());
        assertNull(App.started());
        cell(home, "教学设置");
        assertEquals(TeachSetActivity.class.getName(), App.started().getComponent().getClassName());
    }
}
