package com.selvirix.ledong.ui.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.entity.EntityEvaluateList;
import com.selvirix.ledong.ui.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import ru.truba.touchgallery.GalleryWidget.GalleryViewPager;
import standin.StandInServer;

/** The coach's own profile page from the Me tab, its full-screen pictures and the evaluations. */
@RunWith(RobolectricTestRunner.class)
public class CoachProfileTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in as the seeded coach and taps the Me tab's header. */
    private static CoachDetailActivity profile() {
        HomeActivity home = App.home("13800000001", "123456");
        App.started();
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        home.findViewById(R.id.mld_layout_logininfo).performClick();
        App.settle();
        return App.follow(CoachDetailActivity.class);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Whether each hour of the booking grid can be tapped on the day whose header contains `day`. */
    private static boolean[] hours(CoachDetailActivity page, String day) {
        RadioGroup days = (RadioGroup) page.findViewById(R.id.rg_date_header);
        // Every day header whose text contains the given day is clicked before the table is read.
        for (int i = 0; i < days.getChildCount(); i++) {
            if (((RadioButton) days.getChildAt(i)).getText().toString().contains(day)) days.getChildAt(i).performClick();
        }
        TableLayout table = (TableLayout) page.findViewById(R.id.ll_table);
        boolean[] open = new boolean[14];
        // Cells are read four per row, so cell i is at row i / 4, column i % 4; for example, cell
        // 13 is row 3, column 1. Fourteen cells match the seeded Saturday hours from 8:00 to
        // 22:00.
        for (int i = 0; i < 14; i++) open[i] = ((TableRow) table.getChildAt(i / 4)).getChildAt(i % 4).isClickable();
        return open;
    }

    /** The full-screen picture pager of the dialog last shown. */
    private static GalleryViewPager gallery() {
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The pager is the first child of the dialog's content frame.
        return (GalleryViewPager) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void ownPageShowsTheProfileScheduleAndEvaluations() {
        CoachDetailActivity page = profile();
        assertEquals("张伟", text(page, R.id.tv_coach_name));
        assertEquals("180 cm|75 kg", text(page, R.id.tv_height_weight));
        assertEquals("每一滴汗水都算数", text(page, R.id.tv_signature));
        assertEquals("1对1：200元/小时　1对2：300元/小时", text(page, R.id.tv_price_lv));
        assertEquals("南头街道    福田区", text(page, R.id.tv_d2d_location));
        assertEquals("深圳湾体育中心\n莲花山公园\n", text(page, R.id.tv_fixed_location));
        assertEquals("资料已认证", text(page, R.id.coach_detail_tvauth));
        assertEquals("3人", text(page, R.id.coach_detail_tvnum));
        assertEquals("5小时", text(page, R.id.coach_detail_tvteachnum));
        assertEquals("4.7", text(page, R.id.coach_detail_tvevaluate));
        assertEquals(2, ((ViewPager) page.findViewById(R.id.coach_detail_viewpager)).getAdapter().getCount());
        assertNotNull(App.withText(page.findViewById(R.id.fl_coach_mark), "金牌教练"));
        assertEquals("学员评价(3)", text(page, R.id.tv_evaluate_sum));

        // the next 7 days; the seeded week closes Sundays and opens Saturdays from 8:00 to 22:00
        assertEquals(7, ((RadioGroup) page.findViewById(R.id.rg_date_header)).getChildCount());
        for (boolean open : hours(page, "周日")) assertFalse(open);
        for (boolean open : hours(page, "周六")) assertTrue(open);

        page.findViewById(R.id.ll_evaluation).performClick();
        EvaluateActivity evaluations = App.follow(EvaluateActivity.class);
        ListAdapter list = ((android.widget.ListView) evaluations.findViewById(R.id.listview)).getAdapter();
        assertEquals(3 + 2, list.getCount()); // header and footer of the list around the rows
        // Position 1 is the first evaluation row, after the header at position 0.
        assertEquals("孙浩", ((EntityEvaluateList) list.getItem(1)).user_name);
    }

    @Test
    public void picturesOpenFullScreenAndEvaluationsComeInPages() {
        // Nine evaluations for coach 1001 are added before the page opens, making 3 seeded + 9 =
        // 12, each with a rising insert_time.
        for (int i = 0; i < 9; i++) {
            JsonObject e = new JsonObject();
            e.addProperty("coach_id", "1001");
            e.addProperty("user_name", "学员" + i);
            e.addProperty("star_level", "5");
            e.addProperty("insert_time", String.valueOf(1000 + i));
            e.addProperty("detail_eval", "好");
            server.table("evals").add(e);
        }
        CoachDetailActivity page = profile();

        // a photo: the pager of both pictures, full size (thumbnail parameters cut off)
        ViewPager photos = (ViewPager) page.findViewById(R.id.coach_detail_viewpager);
        photos.getChildAt(0).findViewById(R.id.coach_detail_pic).performClick();
        App.settle();
        GalleryViewPager big = gallery();
        assertEquals(2, big.getAdapter().getCount());
        assertNotNull(((ImageView) big.getChildAt(0)).getDrawable());
        ShadowDialog.getLatestDialog().dismiss();
        // the head picture
        page.findViewById(R.id.mld_iv_headPic).performClick();
        App.settle();
        // The head picture opens a pager of just one picture.
        assertEquals(1, gallery().getAdapter().getCount());

        assertEquals("学员评价(12)", text(page, R.id.tv_evaluate_sum));
        page.findViewById(R.id.ll_evaluation).performClick();
        EvaluateActivity evaluations = App.follow(EvaluateActivity.class);
        android.widget.ListView list = (android.widget.ListView) evaluations.findViewById(R.id.listview);
        // The first page holds 10 of the 12 evaluations plus header and footer, so 12 items;
        // loading more gives 12 + 2 = 14.
        assertEquals(10 + 2, list.getAdapter().getCount());
        // The footer is the adapter's last view; its first child is the clickable group, whose
        // second child carries the load-more text.
        ViewGroup footer = (ViewGroup) ((ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list)).getChildAt(0);
        assertEquals("查看更多", ((TextView) footer.getChildAt(1)).getText().toString());
        footer.performClick();
        App.settle();
        assertEquals(12 + 2, list.getAdapter().getCount());
        assertEquals(View.GONE, footer.getVisibility()); // all are shown: no more to load
    }
}
