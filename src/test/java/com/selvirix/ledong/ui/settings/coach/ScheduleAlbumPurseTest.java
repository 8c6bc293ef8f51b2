/*
 * Robolectric tests that drive a coach's Home screen through four areas: the weekly schedule grid,
 * the photo album, the purse and the bank card form. Each test checks what the screens show and
 * what the server from App.server() has stored. A test logs in through App.home, clicks views, and
 * calls App.settle so that posted work runs before it asserts. The helpers cover repeated moves:
 * opening a cell of the Me tab's grid, faking camera and gallery results, polling until an upload
 * finishes, and handing a finished screen's result back by hand. setUp takes the server for each
 * test, and tearDown stops it.
 */
package com.selvirix.ledong.ui.settings.coach;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meldalix.trainee.R;
import com.readystatesoftware.viewbadger.BadgeView;
import com.selvirix.ledong.App;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.mineledong.AccountsDetailActivity;
import com.selvirix.ledong.ui.mineledong.MyPurseActivity;
import com.selvirix.ledong.ui.settings.coach.album.MyPhotoActivity;
import com.selvirix.ledong.utils.LeDongUtils;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.SharePreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Weekly schedule, album, purse, bank card. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAlbumPurseTest {
    /**
     * Holds the coach records and tables that the assertions read back. Some tests also edit them
     * directly before the app reloads them.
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

    // ---- helpers ----

    /** The next start of the app, with the session kept. */
    private static HomeActivity restart() {
        // Relaunching with the package's launch intent, without clearing preferences or cookies,
        // makes a new start that keeps the login. App.follow then returns the HomeActivity that
        // the start leads to.
        App.launch(RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return App.follow(HomeActivity.class);
    }

    /** Another run of the app, without the kept session, logged in as another coach. */
    private static HomeActivity relogin(String tel, String password) {
        // Blanking the saved uid and clearing the HTTP cookies before App.freshProcess removes
        // both parts of the kept session. App.home then has to log in with the given credentials.
        SharePreferenceUtils.saveString(RuntimeEnvironment.getApplication(), "uid", "");
        HttpTools.getInstance().clearCookies();
        App.freshProcess();
        return App.home(tel, password);
    }

    /** Taps a cell of the Me tab's grid by its title, at a person's pace (BaseApi drops fast repeats). */
    private static void grid(HomeActivity home, int title) throws InterruptedException {
        // The Me tab is opened first so that setting_grid is on screen. The 600 ms sleep spaces
        // this click from the previous request.
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        Thread.sleep(600);
        AdapterView<?> g = (AdapterView<?>) home.findViewById(R.id.setting_grid);
        for (int i = 0; i < g.getAdapter().getCount(); i++) {
            // Each grid item is a map whose "title" is a string resource id, so the autoboxed
            // title is compared with equals. Every matching cell is clicked, not only the first.
            if (((Map<?, ?>) g.getAdapter().getItem(i)).get("title").equals(title)) {
                g.performItemClick(g.getChildAt(i), i, i);
            }
        }
        App.settle();
    }

    private static CheckBox cell(HomeActivity home, int row, int column) {
        // Cells are found by a "row-column" tag; for example, row 5 in column 0 is "5-0". As the
        // tests use it, row r is hour 8 + r: row 0 is 8:00, row 5 is 13:00 and row 6 is 14:00.
        return (CheckBox) home.findViewById(R.id.table).findViewWithTag(row + "-" + column);
    }

    /** Column of the first day from today that is not a Sunday (Sunday is outside the seeded week). */
    private static int weekdayColumn() {
        // On a Sunday, column 0 is today, which the seeded week excludes, so column 1 (Monday) is
        // used. On any other day, column 0 (today) is used.
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 1 : 0;
    }

    private static long daySchedule(StandInServer server, String tel, int column) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // Keys in the coach's "_days" map are local midnights in Unix seconds, so the time is
        // zeroed and each column adds a day. For example, column 1 is today's midnight + 86400.
        // The stored long is what LeDongUtils.isHourforBook expands into per-hour flags.
        long day = c.getTimeInMillis() / 1000 + 86400L * column;
        return server.user(tel).getAsJsonObject("coach").getAsJsonObject("_days").get("" + day).getAsLong();
    }

    private static void picture(File f, int color) throws Exception {
        f.getParentFile().mkdirs();
        // Writes an 8x8 PNG of one colour, so the camera and gallery results point at a real,
        // decodable file. mkdirs runs first because the camera's target folder may not exist yet.
        Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Chooses camera (0) or gallery (1) in the picture dialog; returns the intent the screen started. */
    private static Intent choose(Activity a, int which) {
        // The latest dialog must be the picture-source dialog opened by the click just before this
        // call. Item 0 is the camera and item 1 is the gallery.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(which);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /** The camera writes a picture where it was asked to and returns OK. */
    private static void takePhoto(Activity a, int color) throws Exception {
        Intent camera = choose(a, 0);
        // The picture is written to the path of the EXTRA_OUTPUT Uri before RESULT_OK is sent with
        // null data. This acts like a camera that saved where it was asked.
        picture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), color);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Runs the main looper until the condition holds (uploads run on their own thread). */
    private static void await(Callable<Boolean> done) throws Exception {
        // Polls up to 100 times, 30 ms apart, which is at least three seconds. Settling on each
        // round lets callbacks that the upload thread posts reach the main looper. The final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 100 && !done.call(); i++) {
            Thread.sleep(30);
            App.settle();
        }
        assertTrue(done.call());
    }

    private static boolean dot(View target) {
        // The badge is searched for among the target's siblings in its parent. A badge that exists
        // but is hidden counts as no dot.
        ViewGroup frame = (ViewGroup) target.getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View v = frame.getChildAt(i);
            if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) return true;
        }
        return false;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Sets only the three text fields and leaves the city picker alone, so one test can check the
     * rule for a missing city.
     */
    private static void fillCard(Activity b, String name, String card, String bank) {
        ((EditText) b.findViewById(R.id.setbc_et_truename)).setText(name);
        ((EditText) b.findViewById(R.id.setbc_et_bankcard)).setText(card);
        ((EditText) b.findViewById(R.id.setbc_et_bank)).setText(bank);
    }

    private static void save(Activity a) {
        // base_tv_right is the title bar's right-hand action. On the bank card form it saves; on
        // the purse, tests use it to open CoachSetBankCardActivity.
        a.findViewById(R.id.base_tv_right).performClick();
        App.settle();
    }

    // ---- weekly schedule ----

    @Test
    public void scheduleHourClosedIsSavedOnLeavingTabAndReadsBack() {
        // Clicking the 13:00 cell is only a local change until the move to the Me tab pushes it to
        // the server.
        int col = weekdayColumn();
        HomeActivity home = App.home("13800000001", "123456");
        home.findViewById(R.id.ll_course).performClick();
        App.settle();
        CheckBox hour13 = cell(home, 5, col);
        assertFalse(hour13.isChecked());
        hour13.performClick();
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();

        // The flags are indexed by hour. Only hour 13 must be closed, and hours 12 and 14 staying
        // free shows that exactly one hour changed.
        List<Boolean> free = LeDongUtils.isHourforBook(daySchedule(server, "13800000001", col));
        assertFalse(free.get(13));
        assertTrue(free.get(12) && free.get(14));
        // After a restart, the cell reads back as checked (closed). It stays enabled because no
        // booking holds it, and the 12:00 cell beside it is unchanged.
        HomeActivity again = restart();
        assertTrue(cell(again, 5, col).isChecked());
        assertTrue(cell(again, 5, col).isEnabled());
        assertFalse(cell(again, 4, col).isChecked());
    }

    @Test
    public void scheduleBookedAndOffDayHoursLockedSaveActionAndTabStaysUntilSaved() {
        int col = weekdayColumn();
        // Counts the days from today to the Sunday column. For example, Wednesday (DAY_OF_WEEK 4)
        // gives (8 - 4) % 7 = 4, Saturday (7) gives 1, and Sunday (1) gives 0.
        int sunday = (8 - Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) % 7;
        HomeActivity home = App.home("13800000001", "123456");
        home.findViewById(R.id.ll_course).performClick();
        App.settle();
        // the deal of tomorrow at 8 is booked; Sunday is outside the default week
        assertEquals("已约", cell(home, 0, 1).getText().toString());
        // The booked cell cannot be toggled. Sunday's hours show as checked (closed) and disabled,
        // so neither kind of cell takes input.
        assertFalse(cell(home, 0, 1).isEnabled());
        assertTrue(cell(home, 3, sunday).isChecked());
        assertFalse(cell(home, 3, sunday).isEnabled());

        cell(home, 6, col).performClick();
        // trapri_tv_settingstate saves straight away, without leaving the tab, so hour 14 is
        // closed on the server right after this click.
        home.findViewById(R.id.trapri_tv_settingstate).performClick();
        App.settle();
        assertFalse(LeDongUtils.isHourforBook(daySchedule(server, "13800000001", col)).get(14));
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewpager);
        cell(home, 6, col).performClick();
        // The first tap on Me with an unsaved change saves it (hour 14 is free again) and leaves
        // the pager on page 2. Only a second tap, with nothing pending, moves to page 3.
        home.findViewById(R.id.ll_my_setting).performClick();
        App.settle();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(LeDongUtils.isHourforBook(daySchedule(server, "13800000001", col)).get(14));
        home.findViewById(R.id.ll_my_setting).performClick();
        assertEquals(3, pager.getCurrentItem());
    }

    // ---- album ----

    @Test
    public void albumAddCoverDeleteThenComplete() throws Exception {
        HomeActivity home = App.home("13800000001", "123456");
        grid(home, R.string.my_album);
        MyPhotoActivity a = App.follow(MyPhotoActivity.class);
        assertEquals("张伟", text(a, R.id.tv_name));
        assertEquals("200", text(a, R.id.tv_price));
        assertEquals("南头街道   福田区", text(a, R.id.tv_service_range));
        AdapterView<?> photos = (AdapterView<?>) a.findViewById(R.id.gv_img_photo);
        // Two seeded photos plus a trailing add cell make three items. Item 2 is the add cell,
        // which opens the picture dialog.
        assertEquals(3, photos.getAdapter().getCount());

        photos.performItemClick(photos.getChildAt(2), 2, 2);
        takePhoto(a, 0xffff0000);
        // The upload runs on its own thread, so the test waits until the new photo appears as a
        // fourth item.
        await(() -> photos.getAdapter().getCount() == 4);

        // Clearing the toasts first means an earlier toast cannot satisfy the wait for the upload
        // message.
        ShadowToast.reset();
        a.findViewById(R.id.tv_upload_cover).performClick();
        Intent gallery = choose(a, 1);
        File picked = new File(a.getCacheDir(), "picked.png");
        picture(picked, 0xff0000ff);
        // The gallery result carries the picked file's Uri as its data.
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        await(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));

        // Tapping photo 0 starts its detail screen. The started intent is launched as its own
        // activity, and the detail screen's delete result is passed back to the album by hand.
        photos.performItemClick(photos.getChildAt(0), 0, 0);
        Intent detail = App.started();
        Activity d = App.launch(new Intent(detail));
        d.findViewById(R.id.tv_delete).performClick();
        shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        save(a);

        JsonObject coach = server.user("13800000001").getAsJsonObject("coach");
        // pic_list joins file names with "||". After the first seeded photo is deleted, the second
        // seeded one ("c1001_p2.jpg") comes first and the uploaded one follows.
        String[] pics = coach.get("pic_list").getAsString().split("\\|\\|");
        assertEquals(2, pics.length);
        assertEquals("c1001_p2.jpg", pics[0]);
        assertNotNull(server.picture(pics[1]));
        String banner = coach.get("banner_pic").getAsString();
        // banner_pic ends in the stored picture's name, so the text after the last '/' is looked
        // up on the server.
        assertNotNull(server.picture(banner.substring(banner.lastIndexOf('/') + 1)));
        grid(home, R.string.my_album);
        MyPhotoActivity reopened = App.follow(MyPhotoActivity.class);
        // The reopened album shows two saved photos plus the add cell.
        assertEquals(3, ((AdapterView<?>) reopened.findViewById(R.id.gv_img_photo)).getAdapter().getCount());
    }

    @Test
    public void albumCancelledCameraUploadsNothingAndEmptiedAlbumIsSaved() throws Exception {
        HomeActivity home = App.home("13800000001", "123456");
        grid(home, R.string.my_album);
        MyPhotoActivity a = App.follow(MyPhotoActivity.class);
        AdapterView<?> photos = (AdapterView<?>) a.findViewById(R.id.gv_img_photo);
        photos.performItemClick(photos.getChildAt(2), 2, 2);
        // A cancelled camera returns no file, so nothing uploads and the count stays at 3.
        shadowOf(a).receiveResult(choose(a, 0), Activity.RESULT_CANCELED, null);
        App.settle();
        assertEquals(3, photos.getAdapter().getCount());

        // Tapping item 0 twice removes both seeded photos. Each result is delivered before the
        // next tap, so item 0 is a photo again by then.
        for (int i = 0; i < 2; i++) {
            photos.performItemClick(photos.getChildAt(0), 0, 0);
            Intent detail = App.started();
            Activity d = App.launch(new Intent(detail));
            d.findViewById(R.id.tv_delete).performClick();
            shadowOf(a).receiveResult(detail, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
        }
        save(a);
        // An emptied album is stored as an empty pic_list. Reopening it shows only the add cell.
        assertEquals("", server.user("13800000001").getAsJsonObject("coach").get("pic_list").getAsString());
        grid(home, R.string.my_album);
        assertEquals(1, ((AdapterView<?>) App.follow(MyPhotoActivity.class).findViewById(R.id.gv_img_photo))
                .getAdapter().getCount());
    }

    // ---- purse ----

    @Test
    public void purseShowsTotalsAndPaidBatchesWhichOpenDetails() throws Exception {
        HomeActivity home = App.home("13800000001", "123456");
        grid(home, R.string.my_wallet);
        MyPurseActivity purse = App.follow(MyPurseActivity.class);
        // Seeded totals: 500.0 earned and 400.0 not yet paid. One paid batch, "B1", sums to 500.0.
        assertEquals("500.0", text(purse, R.id.purse_tv_totalincome));
        assertEquals("400.0", text(purse, R.id.purse_tv_notpay));
        ListView batches = (ListView) purse.findViewById(R.id.purse_lv_paybatch);
        assertEquals(1, batches.getAdapter().getCount());
        assertEquals("B1", ((TextView) batches.getChildAt(0).findViewById(R.id.item_batch_id)).getText().toString());
        assertEquals("500.0", ((TextView) batches.getChildAt(0).findViewById(R.id.item_purse_tv_batch_sum)).getText().toString());

        batches.getChildAt(0).findViewById(R.id.rl_all).performClick();
        AccountsDetailActivity b1 = App.follow(AccountsDetailActivity.class);
        // B1's detail lists two deals, 300.0 and 200.0, which add up to the batch sum.
        assertNotNull(App.withText(b1.getWindow().getDecorView(), "总价：300.0"));
        assertNotNull(App.withText(b1.getWindow().getDecorView(), "总价：200.0"));
        purse.findViewById(R.id.rl_waitpay_sum).performClick();
        AccountsDetailActivity waiting = App.follow(AccountsDetailActivity.class);
        // lv_accounts has two rows beyond the deals, one of them the footer at the end, so
        // subtracting 2 counts the deals. Here that is the single unpaid deal of 400.0.
        assertEquals(1, ((ListView) waiting.findViewById(R.id.lv_accounts)).getAdapter().getCount() - 2);
        assertNotNull(App.withText(waiting.getWindow().getDecorView(), "总价：400.0"));
    }

    @Test
    public void purseNoCardTipUnsetAccountLinkAndDetailsTenAPage() throws Exception {
        HomeActivity home = App.home("13800000003", "654321");
        grid(home, R.string.my_wallet);
        MyPurseActivity noCard = App.follow(MyPurseActivity.class);
        // Coach 13800000003 has no bank card, so the purse shows the set-now tip instead of
        // ll_purse.
        assertTrue(noCard.findViewById(R.id.tv_set_now).isShown());
        assertFalse(noCard.findViewById(R.id.ll_purse).isShown());

        home = relogin("13800000001", "123456");
        // Removing the bank record after the relogin, and before the purse opens, gives a coach
        // with a paid batch but no account. That coach gets the set-card link instead of the batch
        // list.
        server.user("13800000001").remove("bank");
        for (int i = 0; i < 12; i++) {
            // Adds twelve finished deals (deal_state 4, price 1000) for coach 1001, dated
            // yesterday. Together with the seeded unpaid deal, that makes 13.
            server.table("deals").add(JsonParser.parseString("{deal_id:'3000" + i
                    + "',coach_id:'1001',user_id:'2001',deal_type:'1',deal_state:'4',deal_price:'1000',train_date:'"
                    + (System.currentTimeMillis() / 1000 - 86400) + "',start_hour:'9',end_hour:'9'}"));
        }
        grid(home, R.string.my_wallet);
        MyPurseActivity unset = App.follow(MyPurseActivity.class);
        assertTrue(unset.findViewById(R.id.purse_tv_setbankcard).isShown());
        assertFalse(unset.findViewById(R.id.purse_lv_paybatch).isShown());
        unset.findViewById(R.id.purse_tv_setbankcard).performClick();
        App.follow(CoachSetBankCardActivity.class);

        unset.findViewById(R.id.rl_waitpay_sum).performClick();
        AccountsDetailActivity details = App.follow(AccountsDetailActivity.class);
        ListView list = (ListView) details.findViewById(R.id.lv_accounts);
        // The first page holds 10 of the 13 deals. Tapping the footer loads the remaining 3.
        assertEquals(10, list.getAdapter().getCount() - 2);
        // getView on the last position builds the footer. Its first child row holds the label as
        // that row's second child, and clicking the row loads the next page.
        ViewGroup footer = (ViewGroup) list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("查看更多", ((TextView) ((ViewGroup) footer.getChildAt(0)).getChildAt(1)).getText().toString());
        footer.getChildAt(0).performClick();
        App.settle();
        assertEquals(13, list.getAdapter().getCount() - 2);
    }

    // ---- bank card ----

    @Test
    public void bankCardSetFromPurseTipThenPurseShowsAccountAndDotsGo() throws Exception {
        HomeActivity home = App.home("13800000003", "654321");
        // A coach without a card has a dot on the Me tab's icon. Opening the purse clears it.
        assertTrue(dot(home.findViewById(R.id.iv_setting)));
        grid(home, R.string.my_wallet);
        assertFalse(dot(home.findViewById(R.id.iv_setting)));
        MyPurseActivity purse = App.follow(MyPurseActivity.class);
        purse.findViewById(R.id.tv_set_now).performClick();
        Intent setCard = App.started();
        Activity b = App.launch(new Intent(setCard));

        fillCard(b, "王强", "6222000011112222", "招商银行");
        b.findViewById(R.id.setbc_tv_city).performClick();
        Dialog cities = ShadowDialog.getLatestDialog();
        ((WheelView) cities.findViewById(R.id.province)).setCurrentItem(1);
        ((WheelView) cities.findViewById(R.id.city)).setCurrentItem(2);
        // Province wheel index 1 and city wheel index 2 pick the city. The label joins province
        // and city, while the server keeps only the city in bankcity.
        cities.findViewById(R.id.tv_ok).performClick();
        assertEquals("浙江省温州市", text(b, R.id.setbc_tv_city));
        save(b);

        // The form returns RESULT_OK. Handing that result to the purse makes it show the account
        // view and hide both tips.
        assertEquals(Activity.RESULT_OK, shadowOf(b).getResultCode());
        JsonObject bank = server.user("13800000003").getAsJsonObject("bank");
        assertEquals("6222000011112222", bank.get("card").getAsString());
        assertEquals("温州市", bank.get("bankcity").getAsString());
        shadowOf(purse).receiveResult(setCard, shadowOf(b).getResultCode(), shadowOf(b).getResultIntent());
        App.settle();
        assertTrue(purse.findViewById(R.id.ll_purse).isShown());
        assertFalse(purse.findViewById(R.id.ll_nobank_tip).isShown());
        assertFalse(purse.findViewById(R.id.purse_tv_setbankcard).isShown());
        // After a restart the dot stays gone, because the coach now has a card.
        assertFalse(dot(restart().findViewById(R.id.iv_setting)));
    }

    @Test
    public void bankCardRefusesSpecialCharsAndMissingCityKeptCardChangesPaidCardNeedsService() throws Exception {
        HomeActivity home = App.home("13800000002", "123456");
        grid(home, R.string.my_wallet);
        MyPurseActivity purse = App.follow(MyPurseActivity.class);
        // With a card already set, the purse's title-right action opens the form filled with the
        // stored number.
        save(purse);
        Activity b = App.follow(CoachSetBankCardActivity.class);
        assertEquals("6217000011112222333", text(b, R.id.setbc_et_bankcard));
        for (String[] bad : new String[][]{{"李娜!", "6217000099998888", "建设银行"},
                {"李娜", "6217 0000 9999", "建设银行"}, {"李娜", "6217000099998888", "建设银行。"}}) {
            // Each bad case puts a special character in one field: "!" in the name, spaces in the
            // card number, "。" in the bank name. Every one is refused with the same toast.
            fillCard(b, bad[0], bad[1], bad[2]);
            save(b);
            assertEquals("不能输入特殊字符", ShadowToast.getTextOfLatestToast());
        }
        // None of the three refused saves reached the server.
        assertEquals("6217000011112222333", server.user("13800000002").getAsJsonObject("bank").get("card").getAsString());
        fillCard(b, "李娜", "6217000099998888", "建设银行");
        save(b);
        assertEquals("6217000099998888", server.user("13800000002").getAsJsonObject("bank").get("card").getAsString());
        // Coach 13800000002 has a saved city, so saving without choosing one keeps 广州.
        assertEquals("广州", server.user("13800000002").getAsJsonObject("bank").get("bankcity").getAsString());

        home = relogin("13800000003", "654321");
        grid(home, R.string.my_wallet);
        App.follow(MyPurseActivity.class).findViewById(R.id.tv_set_now).performClick();
        Activity none = App.launch(App.started());
        fillCard(none, "王强", "6222000011112222", "招商银行");
        save(none);
        // A coach with no saved city who chooses none is refused.
        assertEquals("请选择开户城市", ShadowToast.getTextOfLatestToast());

        home = relogin("13800000001", "123456");
        grid(home, R.string.my_wallet);
        save(App.follow(MyPurseActivity.class));
        Activity paid = App.follow(CoachSetBankCardActivity.class);
        fillCard(paid, "张伟", "6222000000000000", "工商银行");
        save(paid);
        // Coach 13800000001 already has paid batches, so the form refuses the change and shows the
        // service notice. The seeded card number stays stored.
        assertEquals("已有打款记录，修改收款账户请联系客服，点击拨打客服电话", text(paid, R.id.tv_call_service));
        assertEquals("6222020200112233445", server.user("13800000001").getAsJsonObject("bank").get("card").getAsString());
    }
}
