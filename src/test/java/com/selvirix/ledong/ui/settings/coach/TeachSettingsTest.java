/*
 * Robolectric tests for a coach's teaching settings: the settings screen reached from the Me grid,
 * and the service-range screen with its venues found by search and placed on a Baidu map. They
 * also cover the district and zone picker, both opened from settings and forced by Home on a coach
 * without areas, and the training price form. A test clicks through screens, hands each finished
 * screen's result back to its caller with result(), and then checks toasts, view state and the
 * coach record on the server. Every new screen is reached through next(), which waits 500 ms first
 * so the app does not drop the new screen's request as a repeat.
 */
package com.selvirix.ledong.ui.settings.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.HttpTools;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Teaching settings, service range on the map with its areas, the forced area pick, the price. */
@RunWith(RobolectricTestRunner.class)
public class TeachSettingsTest {
    private StandInServer server;
    /**
     * The Home screen of the current login. teachSet sets it, and openTeachSet reuses it to reach
     * the grid again.
     */
    private HomeActivity home;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in, leaves any screen Home forces aside, and opens Me → teaching settings. */
    private TeachSetActivity teachSet(String tel) {
        home = App.home(tel, "123456");
        // App.started() takes the activity Home started on login, so later follow and started
        // calls see only what the test itself starts.
        App.started();
        return openTeachSet();
    }

    private TeachSetActivity openTeachSet() {
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        GridView grid = (GridView) home.findViewById(R.id.setting_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Grid titles are string resource ids, so the autoboxed id is compared with equals.
            if (((Map<?, ?>) grid.getAdapter().getItem(i)).get("title").equals(R.string.teach_setting)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return next(TeachSetActivity.class);
    }

    /** A person's pause: the app drops a request for one of its last three URLs within 500 ms of another. */
    private static void pause() {
        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            // The interruption is rethrown as an AssertionError, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }

    private static <T extends Activity> T next(Class<T> cls) {
        pause();
        return App.follow(cls);
    }

    private static void tap(View root, String text) {
        // The text is used as the assertion message, so a failure names the label that was not
        // found.
        View v = App.withText(root, text);
        assertNotNull(text, v);
        v.performClick();
        App.settle();
    }

    /** The title bar's right button (save, complete, ok). */
    private static void titleRight(Activity a) {
        a.findViewById(R.id.base_tv_right).performClick();
        App.settle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /** Hands the result a finished activity set back to the one that started it. */
    private static void result(Activity from, Activity to) {
        // The request intent is rebuilt from the finished screen's class. The result code and data
        // are whatever that screen set before it finished.
        shadowOf(to).receiveResult(new Intent(to, from.getClass()), shadowOf(from).getResultCode(),
                shadowOf(from).getResultIntent());
        App.settle();
    }

    private JsonObject coach(String tel) {
        return server.user(tel).getAsJsonObject("coach");
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void teachSettingsCompleteTheInfoAndHomeRefreshes() {
        home = App.home("13800000015", "123456");
        App.started();
        // Coach 13800000015's profile is incomplete, so Home shows "立即完善".
        assertNotNull(App.withText(home.getWindow().getDecorView(), "立即完善"));
        coach("13800000015").addProperty("is_d2d", "1");   // areas set as in the forced pick
        // Writing the areas into the server record before the screen opens makes the range tip
        // read "已填写".
        coach("13800000015").addProperty("d2d_zone", "南山区;440305");
        TeachSetActivity set = openTeachSet();
        assertEquals("已填写", text(set, R.id.tv_service_range_tip));
        assertEquals("未设置", text(set, R.id.tv_service_price_tip));
        assertFalse(((CheckBox) set.findViewById(R.id.cb_supply_equipment)).isChecked());

        set.findViewById(R.id.rl_train_price).performClick();
        TrainPriceActivity price = next(TrainPriceActivity.class);
        type(price, R.id.trapri_et_onetoone_price_detail, "150");
        type(price, R.id.trapri_et_onetotwo_price_detail, "200");
        titleRight(price);
        result(price, set);
        // Once the price result is handed back, the price tip changes from "未设置" to "已填写".
        assertEquals("已填写", text(set, R.id.tv_service_price_tip));

        set.findViewById(R.id.cb_supply_equipment).performClick();
        titleRight(set);
        assertEquals("保存成功", toast());
        // Ticking supply_equipment and saving stores it as "1".
        assertEquals("1", coach("13800000015").get("supply_equipment").getAsString());

        set.onBackPressed();
        // Backing out returns RESULT_OK. Handing that to Home refreshes it, so the prompt goes and
        // "我的动态" appears.
        assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
        result(set, home);
        home.findViewById(R.id.ll_home).performClick();
        App.settle();
        assertNull(App.withText(home.getWindow().getDecorView(), "立即完善"));
        assertNotNull(App.withText(home.getWindow().getDecorView(), "我的动态"));
    }

    @Test
    public void serviceRangeAddsAVenueFromTheMapDeletesOneAndSetsAreas() {
        TeachSetActivity set = teachSet("13800000001");
        set.findViewById(R.id.rl_service_range).performClick();
        ServiceRangeActivity range = next(ServiceRangeActivity.class);
        LinearLayout venues = (LinearLayout) range.findViewById(R.id.ll_stadium);
        // There are two seeded venues. The areas label joins the saved areas with "、".
        assertEquals(2, venues.getChildCount());
        assertNotNull(App.withText(range.getWindow().getDecorView(), "南头街道、福田区"));
        venues.getChildAt(0).findViewById(R.id.tv_delete).performClick();
        assertEquals(1, venues.getChildCount());

        range.findViewById(R.id.tv_stadium_add).performClick();
        FondnessStadiumActivity search = next(FondnessStadiumActivity.class);
        type(search, R.id.et_stadium, "游泳");
        App.settle();
        ListView list = (ListView) search.findViewById(R.id.lv_stadium);
        assertNotNull(App.withText(list, "梅林游泳馆"));
        // The test searches for "游泳", and the label check confirms the results list has loaded.
        list.performItemClick(null, 1, 1);   // the nearest, below the list's header
        StadiumMapActivity map = next(StadiumMapActivity.class);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mapview_stadium)).getMap();
        Marker marker = (Marker) baidu.getOverlays().get(0);
        // The marker sits at the venue's latitude, and the map is centred on its longitude at zoom
        // 20.
        assertEquals(22.5372, marker.getPosition().latitude, 1e-6);
        assertEquals(114.0601, baidu.getMapStatus().target.longitude, 1e-6);
        assertEquals(20f, baidu.getMapStatus().zoom, 0f);
        assertEquals("福田游泳馆", text(map, R.id.tv_stadium_name));
        titleRight(map);
        // The results pass back in the order map → search → range, which adds the venue and brings
        // the count back to 2.
        result(map, search);
        result(search, range);
        assertEquals(2, venues.getChildCount());

        venues.getChildAt(0).findViewById(R.id.tv_delete).performClick();   // a row after a deleted one
        assertEquals(1, venues.getChildCount());
        assertNotNull(App.withText(venues, "福田游泳馆"));
        range.findViewById(R.id.coach_rl_set_area).performClick();
        SelectServiceAreaActivity areas = next(SelectServiceAreaActivity.class);
        tap(areas.findViewById(R.id.gv_area), "福田区");   // the saved whole district, ticked on a first visit
        // Because the whole district was saved, each of its zones starts ticked.
        assertTrue(((CheckBox) App.withText(areas.findViewById(R.id.gv_zone), "华富街道")).isChecked());
        tap(areas.findViewById(R.id.gv_area), "南山区");
        tap(areas.findViewById(R.id.gv_zone), "粤海街道");
        tap(areas.findViewById(R.id.gv_zone), "蛇口街道");   // with 南头 already kept, the whole district
        titleRight(areas);
        result(areas, range);
        assertNotNull(App.withText(range.getWindow().getDecorView(), "福田区、南山区"));
        titleRight(range);

        assertEquals("信息更新成功", toast());
        assertTrue(range.isFinishing());
        JsonObject c = coach("13800000001");
        // A venue is stored as "name;lat;lng", and areas as "name;code" pairs joined by "||". 南山区
        // is stored as the whole district.
        assertEquals("福田游泳馆;22.5372;114.0601", c.get("fixed_location_new").getAsString());
        assertEquals("福田区;440304||南山区;440305", c.get("d2d_zone").getAsString());
        assertEquals("1", c.get("is_d2d").getAsString());
    }

    @Test
    public void serviceRangeSaveNeedsAVenueAnAreaAndOneWayOn() {
        TeachSetActivity set = teachSet("13800000015");
        set.findViewById(R.id.rl_service_range).performClick();
        ServiceRangeActivity range = next(ServiceRangeActivity.class);
        // The save checks run in order and stop at the first failure: no service way on, then a
        // fixed venue missing, then door-to-door areas missing.
        titleRight(range);
        assertEquals("请至少设置一种服务方式", toast());
        range.findViewById(R.id.cb_enable_fixed).performClick();
        titleRight(range);
        assertEquals("请添加训练场地", toast());
        range.findViewById(R.id.cb_enable_fixed).performClick();
        range.findViewById(R.id.serrange_cbo_select).performClick();
        titleRight(range);
        assertEquals("请设置上门服务区域", toast());

        range.findViewById(R.id.coach_rl_set_area).performClick();
        SelectServiceAreaActivity areas = next(SelectServiceAreaActivity.class);
        // An empty pick is refused. Both screens stay open, and nothing reaches the server.
        titleRight(areas);
        assertEquals("请至少选择一个区域", toast());
        assertFalse(areas.isFinishing());
        assertFalse(range.isFinishing());
        assertFalse(coach("13800000015").has("enable_fixed"));
    }

    @Test
    public void coachWithoutAreasMustPickOneAndNextStartGoesHome() {
        App.home("13800000015", "123456");
        SelectServiceAreaActivity areas = next(SelectServiceAreaActivity.class);
        // Login opens the picker at once, with its back arrow hidden.
        assertFalse(areas.findViewById(R.id.base_iv_left).isShown());
        tap(areas.findViewById(R.id.gv_area), "福田区");
        tap(areas.findViewById(R.id.gv_zone), "福田区");   // the whole district
        titleRight(areas);
        assertTrue(areas.isFinishing());
        // Ticking the district's own entry stores the whole district and turns door-to-door
        // service on.
        assertEquals("福田区;440304", coach("13800000015").get("d2d_zone").getAsString());
        assertEquals("1", coach("13800000015").get("is_d2d").getAsString());

        pause();
        App.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        next(HomeActivity.class);
        // The coach now has areas, so the next start reaches Home and Home starts nothing further.
        assertNull(App.started());
    }

    @Test
    public void forcedAreaPickLeavesOnlyByDoubleBackLogout() {
        App.home("13800000015", "123456");
        SelectServiceAreaActivity areas = next(SelectServiceAreaActivity.class);
        tap(areas.findViewById(R.id.gv_area), "福田区");
        tap(areas.findViewById(R.id.gv_zone), "福田区");
        HttpTools.getInstance().clearCookies();   // the session has expired: the save is refused
        titleRight(areas);
        // The refused save keeps the picker open.
        assertEquals("请重新登录", toast());
        assertFalse(areas.isFinishing());
        areas.onBackPressed();
        // The first back press only warns. The second finishes the picker and clears the login
        // flag.
        assertEquals("再按一次退出程序", toast());
        assertFalse(areas.isFinishing());
        areas.onBackPressed();
        assertTrue(areas.isFinishing());
        assertFalse(Constant.ISLOGIN);
    }

    @Test
    public void trainPriceShowsRangesAndKeepsYuanAsCents() {
        TeachSetActivity set = teachSet("13800000001");
        set.findViewById(R.id.rl_train_price).performClick();
        TrainPriceActivity price = next(TrainPriceActivity.class);
        // Each field shows the allowed range. The edit fields show yuan from the stored cents; for
        // example, 20000 shows as "200".
        assertEquals("100-500元/小时", text(price, R.id.trapri_tv_onetoone_price));
        assertEquals("150-800元/小时", text(price, R.id.trapri_tv_onetotwo_price));
        assertEquals("200", text(price, R.id.trapri_et_onetoone_price_detail));
        assertEquals("300", text(price, R.id.trapri_et_onetotwo_price_detail));
        type(price, R.id.trapri_et_onetoone_price_detail, "500");   // ranges are inclusive
        type(price, R.id.trapri_et_onetotwo_price_detail, "150");
        // 500 is the top of the 1v1 range and 150 is the bottom of the 1v2 range, and both are
        // accepted.
        titleRight(price);
        assertEquals("训练价格设置成功", toast());
        assertTrue(price.isFinishing());
        // Yuan are stored times 100, so 500 becomes 50000 and 150 becomes 15000.
        assertEquals("50000", coach("13800000001").get("price_1v1").getAsString());
        assertEquals("15000", coach("13800000001").get("price_1v2").getAsString());
    }

    @Test
    public void trainPriceRefusesOutOfRangeAndEmptyPrices() {
        TeachSetActivity set = teachSet("13800000001");
        set.findViewById(R.id.rl_train_price).performClick();
        TrainPriceActivity price = next(TrainPriceActivity.class);
        String[][] cases = {{"99", "300", "价格不在允许的范围内"}, {"200", "801", "价格不在允许的范围内"},
                {"", "300", "请设置1对1价格"}, {"200", "", "请设置1对2价格"}};
        for (String[] c : cases) {
            type(price, R.id.trapri_et_onetoone_price_detail, c[0]);
            type(price, R.id.trapri_et_onetotwo_price_detail, c[1]);
            titleRight(price);
            assertEquals(c[2], toast());
        }
        assertFalse(price.isFinishing());
        // No refused case reached the server, so the stored 1v1 price stays at 20000.
        assertEquals("20000", coach("13800000001").get("price_1v1").getAsString());
    }
}
