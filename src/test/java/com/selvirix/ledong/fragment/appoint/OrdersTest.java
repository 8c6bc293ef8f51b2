/*
 * Exercises the orders tab of the home screen against App.server(): listing and paging appointment
 * orders, opening their detail pages, confirming, cancelling and deleting them, the panels shown
 * to coaches who cannot take orders, and the class-card list with its detail. Every tap goes
 * through a helper that first calls pause(), so a repeated request is not dropped. Details are
 * launched with App.launch from the intent the list click produced. back() then hands their result
 * to the home activity so the list reacts as it would on return. Server rows are read and extended
 * through deal() and addDeal().
 */
package com.selvirix.ledong.fragment.appoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.entity.resp.EntityCoachDeal;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.appointment.ClassCardOrderActivity;
import com.selvirix.ledong.ui.appointment.OrderDetailOfCoachActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.mine.setting.about.WebViewActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.views.XListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Appointment orders and class-card orders, from the orders tab of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
    private StandInServer server;
    /**
     * The intent of the detail most recently opened by open(); back() delivers the detail's result
     * as the reply to it.
     */
    private Intent opened;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A person's pause: BaseApi drops a repeated call that comes within 500 ms of the last one by
     * the wall clock, which SystemClock.sleep (Robolectric's clock only) does not move.
     */
    private static void pause() {
        // 600 ms on each clock clears the 500 ms window with room to spare.
        SystemClock.sleep(600);
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
            // Wraps the interruption so callers need not declare it.
            throw new AssertionError(e);
        }
    }

    private static void tap(View v) {
        pause();
        v.performClick();
        App.settle();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * The orders button is tapped before the search, so the fragment is looked for after the
     * switch has settled.
     */
    private static AppointFrg ordersTab(String tel, String password) {
        HomeActivity home = App.home(tel, password);
        tap(home.findViewById(R.id.ll_appoint));
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof AppointFrg) return (AppointFrg) f;
        }
        throw new AssertionError("no orders tab");
    }

    private JsonObject deal(String id) {
        for (int i = 0; i < server.table("deals").size(); i++) {
            JsonObject d = server.table("deals").get(i).getAsJsonObject();
            // Matches deal_id as a string. Returns null when no row has the id, so addDeal and the
            // callers that chain on the result need the id to exist.
            if (d.get("deal_id").getAsString().equals(id)) return d;
        }
        return null;
    }

    /** A copy of an order under a new id, the given days later. */
    private void addDeal(String from, String id, int days) {
        JsonObject d = deal(from).deepCopy();
        d.addProperty("deal_id", id);
        // train_date is in seconds, so a day is 86400; days = -1 moves the copy one day earlier.
        d.addProperty("train_date", "" + (d.get("train_date").getAsLong() + 86400L * days));
        server.table("deals").add(d);
    }

    private static int rows(XListView list) {
        // Two adapter positions are not orders, so the count drops by 2 and orders are read at
        // positions 1 through rows.
        return list.getAdapter().getCount() - 2;
    }

    /** The state of the order the list shows under the id, or null. */
    private static String shown(XListView list, String id) {
        // Position 0 is skipped because it does not hold an order.
        for (int i = 1; i <= rows(list); i++) {
            EntityCoachDeal d = (EntityCoachDeal) list.getAdapter().getItem(i);
            if (d.getDeal_id().equals(id)) return d.getDeal_state();
        }
        return null;
    }

    private OrderDetailOfCoachActivity open(XListView list, String id) {
        for (int i = 1; i <= rows(list); i++) {
            if (((EntityCoachDeal) list.getAdapter().getItem(i)).getDeal_id().equals(id)) {
                pause();
                // The list's item listener starts the detail; the view argument is null and the
                // position doubles as the row id.
                list.performItemClick(null, i, i);
                opened = App.started();
                // The detail is started from the real intent so its views can be checked, and the
                // intent is kept in opened for back().
                return (OrderDetailOfCoachActivity) App.launch(opened);
            }
        }
        throw new AssertionError("no order " + id);
    }

    /** Leaves the detail (back, unless it finished itself) and hands its result to the home screen. */
    private void back(AppointFrg tab, Activity detail) {
        // A detail that already finished itself after an action is not sent a back press.
        if (!detail.isFinishing()) detail.onBackPressed();
        pause();
        // Hands the detail's result code and data to the tab's activity as the reply to opened, so
        // the tab can update its list.
        shadowOf(tab.getActivity()).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        App.settle();
    }

    /** Drags the list down from its top and lets go. */
    private static void pull(XListView list) {
        pause();
        // All events share one down time. y goes from 10 to 150 to 400, then releases at 400: a
        // 390-pixel drag down at x = 100.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 150}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        App.settle();
    }

    @Test
    public void appointmentOrders() {
        // Copies of 10009 one and two days earlier lift the total to 12, more than the 10 on the
        // first page.
        addDeal("10009", "10012", -1);
        addDeal("10009", "10013", -2);
        AppointFrg tab = ordersTab("13800000001", "123456");
        View root = tab.getView();
        XListView list = (XListView) root.findViewById(R.id.lv_appointment);
        assertEquals("12", text(root, R.id.total_order_num));
        assertEquals(10, rows(list));
        // getChildAt counts from the first visible position, so this is the view at list position
        // 1, the first order.
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("吴磊", text(row, R.id.mineord_slv_item_tv_name));
        assertEquals("健身", text(row, R.id.mineord_slv_item_tv_train_type));
        assertEquals("教练已取消", text(row, R.id.mineord_slv_item_tv_deal_state));
        assertEquals("总价：200", text(row, R.id.mineord_slv_item_tv_total_price));
        assertTrue(text(row, R.id.mineord_slv_item_tv_date).endsWith(" 16:00-17:00"));

        // Scrolling to the footer first shows the "more" item; its page adds the remaining 2
        // orders, making 12.
        list.setSelection(list.getCount() - 2);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        tap((View) App.withText(list, "查看更多").getParent());
        assertEquals(12, rows(list));
        // A 13th order is added after loading; the pull reloads page one, so rows fall back to 10
        // and the total reads 13.
        addDeal("10009", "10014", -3);
        list.setSelection(0);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        pull(list);
        assertEquals(10, rows(list));
        assertEquals("13", text(root, R.id.total_order_num));

        OrderDetailOfCoachActivity d = open(list, "10003");
        assertTrue(d.findViewById(R.id.ll_state_3).isSelected());
        assertFalse(d.findViewById(R.id.ll_state_4).isSelected());
        assertEquals("课时卡订单", text(d, R.id.tv_order_type));
        String idcard = server.user("13800000001").getAsJsonObject("coach").get("idcard").getAsString();
        // The detail's idcard text, spaces trimmed, must match the coach's idcard on the server.
        assertEquals(idcard, text(d, R.id.tv_idcard).trim());
        tap(d.findViewById(R.id.iv_insurance_explain));
        Intent web = App.started();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The extra key here is the upper-case URL, unlike the url key the home tab's pages use.
        assertEquals("http://m.coachapp.example/m/app/secureProtocal", web.getStringExtra("URL"));

        d = open(list, "10005");
        assertEquals("教练很专业，动作讲解细致。", text(d, R.id.item_tv_msg));
        // Order 10005 carries a review; its text shows and the star row holds five child views.
        assertEquals(5, ((android.view.ViewGroup) d.findViewById(R.id.ll_orderdetail_star)).getChildCount());
    }

    @Test
    public void confirmCancelAndDeleteFollowTheServer() {
        // A copy of 10001 four days later gives a second order in the same state, which the test
        // cancels; the total becomes 11.
        addDeal("10001", "10012", 4);
        AppointFrg tab = ordersTab("13800000001", "123456");
        View root = tab.getView();
        XListView list = (XListView) root.findViewById(R.id.lv_appointment);
        assertEquals("11", text(root, R.id.total_order_num));

        OrderDetailOfCoachActivity d = open(list, "10001");
        // The countdown shows two digits, a colon and two digits.
        assertTrue(text(d, R.id.orddel_coach_tv_left_time).matches("\\d\\d:\\d\\d"));
        tap(d.findViewById(R.id.orddel_coach_btn_confirm));
        // Confirming sets the server's deal_state to 2 right away.
        assertEquals("2", deal("10001").get("deal_state").getAsString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);   // the countdown, set to 0, fetches the order again
        App.settle();
        assertEquals("待付款", text(d, R.id.orddel_coach_tv_deal_state));
        // After the detail's result is handed back, the list shows state 2 for the order.
        back(tab, d);
        assertEquals("2", shown(list, "10001"));

        d = open(list, "10012");
        tap(d.findViewById(R.id.orddel_coach_btn_cancel));
        // Cancelling sets state 8, which the page labels as cancelled by the coach; the page stays
        // open, so delete is tapped there.
        assertEquals("8", deal("10012").get("deal_state").getAsString());
        assertEquals("教练已取消", text(d, R.id.orddel_coach_tv_deal_state));
        tap(d.findViewById(R.id.btn_delete));
        // Deletion marks the row with _deleted instead of removing it, so deal() still finds it.
        assertTrue(deal("10012").has("_deleted"));
        back(tab, d);
        // The deleted order leaves the list and the total falls from 11 to 10.
        assertNull(shown(list, "10012"));
        assertEquals("10", text(root, R.id.total_order_num));

        d = open(list, "10006");
        tap(d.findViewById(R.id.btn_delete));
        back(tab, d);
        assertTrue(deal("10006").has("_deleted"));
        assertNull(shown(list, "10006"));
        assertEquals(9, rows(list));
        // A pull refresh reloads from the server and still gives 9 rows and a total of 9.
        pull(list);
        assertEquals(9, rows(list));
        assertEquals("9", text(root, R.id.total_order_num));
    }

    @Test
    public void outsideStateTwoTheTabOffersToApply() {
        AppointFrg tab = ordersTab("13800000010", "123456");
        // For this coach the state panel shows and the orders list is never in the view tree, so
        // findViewById returns null.
        assertTrue(tab.getView().findViewById(R.id.tv_state_message).isShown());
        assertNull(tab.getView().findViewById(R.id.lv_appointment));
        tap(tab.getView().findViewById(R.id.tv_apply_action));
        assertEquals(ApplyBeCoachActivity.class.getName(), App.started().getComponent().getClassName());
    }

    @Test
    public void refusedCoachAppliesAgainFromTheTab() {
        AppointFrg tab = ordersTab("13800000013", "123456");
        assertEquals("重新申请", text(tab.getView(), R.id.tv_apply_action));
        tap(tab.getView().findViewById(R.id.tv_apply_action));
        assertEquals(ApplyBeCoachActivity.class.getName(), App.started().getComponent().getClassName());
    }

    @Test
    public void noOrdersThenSessionLost() {
        AppointFrg tab = ordersTab("13800000003", "654321");
        // mFragments holds the tab's pages: index 0 the appointment list, index 1 the class-card
        // list.
        View list = tab.mFragments.get(0).getView();
        assertEquals("您还没有私教订单", text(list, R.id.tv_errortip));
        assertTrue(list.findViewById(R.id.tv_errortip).isShown());
        assertEquals("0", text(tab.getView(), R.id.total_order_num));

        // Clearing cookies drops the session, so the retry tap gets a login-required reply; the
        // page shows it and Constant.ISLOGIN turns false.
        HttpTools.getInstance().clearCookies();
        tap(list.findViewById(R.id.ll_errortip));
        assertEquals("请重新登录", text(list, R.id.tv_errortip));
        assertFalse(Constant.ISLOGIN);
    }

    @Test
    public void classCardOrders() {
        AppointFrg tab = ordersTab("13800000001", "123456");
        // The needpay button switches the tab to the class-card page.
        tap(tab.getView().findViewById(R.id.mineord_coach_rb_needpay));
        XListView list = (XListView) tab.mFragments.get(1).getView().findViewById(R.id.lv);
        assertEquals(1, rows(list));
        View row = list.getChildAt(1 - list.getFirstVisiblePosition());
        assertEquals("总价1500元", text(row, R.id.tv_price));
        // The card totals 10 hours with 7 left; the detail repeats this as 3 used and 7 left.
        assertEquals("10小时  剩余7小时", text(row, R.id.tv_hour));

        tap(row.findViewById(R.id.ll_all));
        ClassCardOrderActivity card = App.follow(ClassCardOrderActivity.class);
        assertEquals("男", text(card, R.id.orddel_coach_tv_gender));
        assertEquals("31岁", text(card, R.id.orddel_coach_tv_age));
        assertEquals("使用了3小时  剩余7小时", text(card, R.id.tv_use_time));
        XListView records = (XListView) card.findViewById(R.id.lv_use_record);
        assertEquals(2, rows(records));
        // Record dates are train_date seconds times 1000, formatted yyyy.MM.dd in the default time
        // zone, then three spaces and the hour range.
        String day = new SimpleDateFormat("yyyy.MM.dd").format(deal("10003").get("train_date").getAsLong() * 1000);
        assertNotNull(App.withText(records, day + "   8:00-9:00"));
    }
}
