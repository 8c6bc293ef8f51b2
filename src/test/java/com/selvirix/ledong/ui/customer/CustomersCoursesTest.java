/*
 * Robolectric tests that drive the coach app's lesson-log, class-detail, customer and my-courses
 * screens, and check both what the screens show and what the StandInServer from App.server() has
 * stored. Each test logs in through App.home and reaches a screen by clicking views found by text
 * or id. It then follows the Intent that click started with App.follow, or launches it with
 * App.launch, calling App.settle after each action before it checks anything. Helpers find the
 * list row that holds a text, tap it the way the list would, fake a downward pull and look up a
 * stored log by its deal id. The server is taken before each test and stopped after it.
 */
package com.selvirix.ledong.ui.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meldalix.trainee.R;
import com.selvirix.ledong.App;
import com.selvirix.ledong.chatui.ExtChatActivity;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.appointment.ClassCardOrderDetailActivity;
import com.selvirix.ledong.ui.appointment.EvaluateCustomerActivity;
import com.selvirix.ledong.ui.h5.H5Activity;
import com.selvirix.ledong.ui.home.WriteLogActivity;
import com.selvirix.ledong.ui.training.MyTrainingActivity;

import java.time.Duration;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Lesson log, class detail, customers, my courses. */
@RunWith(RobolectricTestRunner.class)
public class CustomersCoursesTest {
    /**
     * Server the screens talk to; tests read its tables back, mainly "logs", to check what a
     * screen sent.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = App.server();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens a cell of the Me tab's grid by its title. */
    private static void openMine(HomeActivity home, int title) {
        // Switches home to the Me tab so that setting_grid is filled, and settles before the grid
        // is read.
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        AdapterView<?> grid = (AdapterView<?>) home.findViewById(R.id.setting_grid);
        for (int i = 0; i < grid.getCount(); i++) {
            // Each grid item is a map whose "title" is compared with the int resource id after
            // autoboxing, so the map must hold an Integer; a match clicks that cell and passes its
            // position as the id too.
            if (((Map<?, ?>) grid.getItemAtPosition(i)).get("title").equals(title)) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        // Settles after the loop so the caller can follow the screen the clicked cell opened.
        App.settle();
    }

    /** The list row that shows the text. */
    private static View row(View root, String text) {
        // Climbs from the view that shows the text to the ancestor that is a direct child of an
        // AdapterView, the view getPositionForView and performItemClick expect.
        View row = App.withText(root, text);
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        return row;
    }

    /** Taps the list row that shows the text. */
    private static void tapRow(View root, String text) {
        View row = row(root, text);
        AdapterView<?> list = (AdapterView<?>) row.getParent();
        // The position comes from the list itself, so header rows are counted the same way the
        // list's item click listener will count them.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, position);
        App.settle();
    }

    /** Pulls a list down from its top and lets go. */
    private static void pull(View list) {
        // All three events share one timestamp; the touch starts at y=5 near the top and moves to
        // y=305, a 300-pixel drag downward at x=50, then lifts there.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, 305, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 305, 0));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Scans the server's "logs" table for the first entry whose deal_id matches; it returns null
     * when none does, so the caller's next .get call fails the test.
     */
    private JsonObject log(String dealId) {
        for (JsonElement e : server.table("logs")) {
            if (e.getAsJsonObject().get("deal_id").getAsString().equals(dealId)) return e.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void writeLessonLogThenViewIt() {
        HomeActivity home = App.home("13800000001", "123456");
        // The first "写日志" button inside home's course_list, kept so that its label can be checked
        // after the log is saved.
        TextView button = (TextView) App.withText(home.findViewById(R.id.course_list), "写日志");
        button.performClick();
        Intent write = App.started();
        // The deal id that home put into the Intent is the key used to find the saved log on the
        // server.
        String dealId = write.getStringExtra("deal_id");
        WriteLogActivity log = (WriteLogActivity) App.launch(write);
        ((EditText) log.findViewById(R.id.et_log_student)).setText("深蹲到位，注意呼吸");
        ((EditText) log.findViewById(R.id.et_log_coach)).setText("下次加负重");
        // base_tv_right is the title bar's right action; settling lets the save request reach the
        // server before the checks.
        log.findViewById(R.id.base_tv_right).performClick();
        App.settle();
        assertTrue(log.isFinishing());
        assertEquals("深蹲到位，注意呼吸", log(dealId).get("msg").getAsString());
        assertEquals("下次加负重", log(dealId).get("ext_msg").getAsString());

        // Robolectric does not send a finished activity's result back, so the writer's result code
        // and data are given to home by hand; only after this does the row's button read "看日志".
        shadowOf(home).receiveResult(write, shadowOf(log).getResultCode(), shadowOf(log).getResultIntent());
        App.settle();
        assertEquals("看日志", button.getText().toString());
        button.performClick();
        // A second click on the same button opens the writer filled with the stored texts, and the
        // student field is disabled there.
        WriteLogActivity view = App.follow(WriteLogActivity.class);
        EditText student = (EditText) view.findViewById(R.id.et_log_student);
        assertEquals("深蹲到位，注意呼吸", student.getText().toString());
        assertEquals("下次加负重", text(view, R.id.et_log_coach));
        assertFalse(student.isEnabled());
    }

    @Test
    public void classDetailEvaluateTraineeOpenTraineeAndChat() {
        HomeActivity home = App.home("13800000001", "123456");
        // The class row sits in home's conversation_list; tapping it opens
        // ClassCardOrderDetailActivity.
        tapRow(home.findViewById(R.id.conversation_list), "周末燃脂训练营");
        ClassCardOrderDetailActivity detail = App.follow(ClassCardOrderDetailActivity.class);
        View root = detail.getWindow().getDecorView();
        assertEquals("进行中", text(detail, R.id.tv_state));
        assertNotNull(App.withText(root, "第2节 周六 09:00-10:30"));
        assertEquals("学员名单（3人）", text(detail, R.id.tv_student_count));

        // The evaluation saved from this screen is stored in the logs table under deal id T101.
        App.withText(root, "写评价").performClick();
        EvaluateCustomerActivity evaluate = App.follow(EvaluateCustomerActivity.class);
        ((EditText) evaluate.findViewById(R.id.et_msg)).setText("出勤积极，动作规范");
        evaluate.findViewById(R.id.base_tv_right).performClick();
        App.settle();
        // The evaluate screen sets RESULT_OK once saved, and that result is passed to detail
        // below.
        assertEquals(Activity.RESULT_OK, shadowOf(evaluate).getResultCode());
        assertEquals("出勤积极，动作规范", log("T101").get("msg").getAsString());
        // A fresh Intent that names EvaluateCustomerActivity is enough for receiveResult to find
        // the request detail made; the code and data passed on are the evaluate screen's own.
        shadowOf(detail).receiveResult(new Intent(detail, EvaluateCustomerActivity.class),
                shadowOf(evaluate).getResultCode(), shadowOf(evaluate).getResultIntent());
        App.settle();
        // On the trainee row, the view with id iv_phone_call is a TextView that now reads "已评价".
        assertEquals("已评价", ((TextView) row(root, "赵敏").findViewById(R.id.iv_phone_call)).getText().toString());
        // After a pull on the trainee list the evaluated mark must still be shown, and the pull
        // must not start any screen.
        pull(detail.findViewById(R.id.lv_trainee_list));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));   // past a tap's pressed state
        App.settle();
        assertNull(App.started());   // a pull opens no row
        assertEquals("已评价", ((TextView) row(root, "赵敏").findViewById(R.id.iv_phone_call)).getText().toString());

        // Tapping the trainee's row opens that trainee's page, which also names the class.
        tapRow(root, "赵敏");
        CourseCustomerDetailActivity trainee = App.follow(CourseCustomerDetailActivity.class);
        assertEquals("赵敏", text(trainee, R.id.orddel_coach_tv_name));
        assertNotNull(App.withText(trainee.getWindow().getDecorView(), "周末燃脂训练营"));

        // The chat button's Intent is only inspected and never launched: it targets
        // ExtChatActivity with chatType 2 and a userId taken from the class.
        detail.findViewById(R.id.tv_chat).performClick();
        Intent chat = App.started();
        assertEquals(ExtChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(2, chat.getIntExtra("chatType", 0));
        assertEquals("1460000000001", chat.getStringExtra("userId"));
    }

    @Test
    public void customersPrivateAndCourseDetails() {
        HomeActivity home = App.home("13800000001", "123456");
        // Opens the customer list from the Me tab grid through the cell's string resource.
        openMine(home, R.string.my_customer);
        CustomerActivity customers = App.follow(CustomerActivity.class);
        View root = customers.getWindow().getDecorView();
        tapRow(root, "刘洋");
        CustomerDetailActivity detail = App.follow(CustomerDetailActivity.class);
        View page = detail.getWindow().getDecorView();
        // Phone, lesson counts and body data are checked as the detail page renders them from the
        // customer record.
        assertEquals("13900000002", text(detail, R.id.orddel_coach_tv_coachphone));
        assertNotNull(App.withText(page, "已上3课时，剩余7课时"));
        assertNotNull(App.withText(page, "体重78.5kg　体脂率22%"));

        // recent_data starts an Intent whose "url" extra is this customer's health page;
        // App.started takes it off the queue without launching it.
        detail.findViewById(R.id.recent_data).performClick();
        assertEquals("http://m.coachapp.example/m/health?user_id=2002",
                App.started().getStringExtra("url"));
        detail.findViewById(R.id.orddel_coach_layout_userinfo).performClick();
        Intent sportLog = App.started();
        assertEquals(H5Activity.class.getName(), sportLog.getComponent().getClassName());
        assertEquals("http://m.coachapp.example/m/sportlog?user_id=2002", sportLog.getStringExtra("url"));
        // The phone row starts an ACTION_DIAL Intent, read from the detail's own shadow, whose
        // data ends with the customer's number.
        detail.findViewById(R.id.orddel_coach_layout_userphone).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertTrue(dial.getDataString().endsWith("13900000002"));
        // Writing a log from the customer page passes the customer's name and deal id 10003 to
        // WriteLogActivity.
        App.withText(page, "写日志").performClick();
        WriteLogActivity write = App.follow(WriteLogActivity.class);
        assertEquals("刘洋", text(write, R.id.orddel_coach_tv_name));
        assertEquals("10003", write.getIntent().getStringExtra("deal_id"));

        // The customer list stays alive under the detail, so its "课程客户" tab can be switched before
        // a course customer's row is tapped.
        App.withText(root, "课程客户").performClick();
        App.settle();
        tapRow(root, "周婷");
        CourseCustomerDetailActivity course = App.follow(CourseCustomerDetailActivity.class);
        assertEquals("周婷", text(course, R.id.orddel_coach_tv_name));
        assertNotNull(App.withText(course.getWindow().getDecorView(), "瑜伽入门小班"));
    }

    @Test
    public void myCoursesOpenClassDetail() {
        HomeActivity home = App.home("13800000001", "123456");
        openMine(home, R.string.my_course);
        MyTrainingActivity courses = App.follow(MyTrainingActivity.class);
        View root = courses.getWindow().getDecorView();
        assertNotNull(App.withText(root, "周末燃脂训练营"));
        // Climbs from the course name to the ll_all row container, whose own click opens the
        // class, instead of going through an AdapterView.
        View row = App.withText(root, "瑜伽入门小班");
        while (row.getId() != R.id.ll_all) row = (View) row.getParent();
        row.performClick();
        ClassCardOrderDetailActivity detail = App.follow(ClassCardOrderDetailActivity.class);
        // The second class lists a single trainee.
        assertEquals("学员名单（1人）", text(detail, R.id.tv_student_count));
        assertNotNull(App.withText(detail.getWindow().getDecorView(), "周婷"));
    }

    @Test
    public void lessonLogNeedsTheStudentText() {
        HomeActivity home = App.home("13800000001", "123456");
        App.withText(home.findViewById(R.id.course_list), "写日志").performClick();
        WriteLogActivity log = App.follow(WriteLogActivity.class);
        // Counts the rows first, so that the later check proves the refused save stored nothing.
        int logs = server.table("logs").size();
        ((EditText) log.findViewById(R.id.et_log_coach)).setText("下次加负重");
        // Only the coach text is filled; with the student text empty, the save is refused with a
        // toast and the screen stays open.
        log.findViewById(R.id.base_tv_right).performClick();
        App.settle();
        assertEquals("评价不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(log.isFinishing());
        assertEquals(logs, server.table("logs").size());
    }

    @Test
    public void olderCustomerListReplyIsDropped() throws Exception {
        HomeActivity home = App.home("13800000001", "123456");
        openMine(home, R.string.my_customer);
        // The list's Intent is taken rather than followed, so that the activity can be built
        // inside the synchronized block.
        Intent intent = App.started();
        View list;
        // The stand-in answers nothing while the test holds it: the first page's request waits,
        // and a pull sends the same request again with a newer request_timestamp.
        synchronized (server) {
            // Built while the server is held, so the first-page request is sent but gets no answer
            // yet.
            CustomerActivity customers = Robolectric.buildActivity(CustomerActivity.class, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            list = customers.findViewById(R.id.list);
            Thread.sleep(600); // past the half second in which a repeated request is dropped
            pull(list);
        }
        // Once the lock is released both requests are answered. The list wraps its adapter in a
        // HeaderViewListAdapter, so the count is read from the wrapped adapter to leave out header
        // and footer rows.
        App.settle();
        // Both replies taken would show every customer twice.
        assertEquals(6, ((HeaderViewListAdapter) ((AdapterView<?>) list).getAdapter()).getWrappedAdapter().getCount());
    }

    @Test
    public void noClassesShowsTheEmptyTip() {
        // A second account that has no classes: the empty tip shows and the course list is hidden.
        HomeActivity home = App.home("13800000003", "654321");
        openMine(home, R.string.my_course);
        MyTrainingActivity courses = App.follow(MyTrainingActivity.class);
        assertEquals(View.VISIBLE, courses.findViewById(R.id.ll_notrain_tip).getVisibility());
        assertEquals(View.GONE, courses.findViewById(R.id.lv_training_course).getVisibility());
    }
}
