/*
 * A dialog anchored to the bottom of the screen picks a birth date with year, month and day wheels
 * and reports it through IOnAge. The constructor converts the incoming birth string into year,
 * month and day in the birthday array. It then sizes the window, wires the confirm button and
 * positions the wheels. Listeners on the year and month wheels resize the day wheel to the chosen
 * month's length. Confirming reads all three wheels and rejects a date after today with a toast;
 * otherwise it converts "y-m-d" through DateUtil.getTimeForBirth and passes the result to getAge.
 */
package com.selvirix.ledong.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.selvirix.ledong.utils.DateUtil;
import com.selvirix.ledong.utils.PxAndDip;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class UpdateAgeDialog extends Dialog implements android.view.View.OnClickListener {
    private WheelView wv_year;
    private WheelView wv_month;
    private WheelView wv_day;

    private Context context;
    /**
     * Lowest selectable year; a wheel index equals the year minus this value.
     */
    private static int START_YEAR = 1970;

    private LinearLayout updateDialogYes;
    /**
     * Index 0 holds the year, 1 the 1-based month and 2 the day. A year of 0 marks that no birth
     * value was given.
     */
    private int[] birthday = new int[3];
    private Calendar calendar = Calendar.getInstance();
    /**
     * Must be set through setiOnAge before confirm is tapped, because onClick calls it without a
     * null check.
     */
    private IOnAge iOnAge;

    /**
     * Null or empty birth starts the wheels at today's date.
     */
    public UpdateAgeDialog(Context context, String birth) {
        super(context, R.style.custom_dialog);
        calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(birth)) {
            // The converted string is read as year, month and day in that order. No catch
            // surrounds the parse, so a non-numeric part propagates NumberFormatException out of
            // the constructor.
            String[] bir = DateUtil.getMMddrrForBirth(birth).split("-");
            for (int i = 0; i < bir.length; i++) {
                birthday[i] = Integer.parseInt(bir[i]);
            }
        }
        this.context = context;

        setContentView(R.layout.update_age_dialog);
        settingDialog();
        init();
        addListener();
        showDateTimePicker();
    }

    public IOnAge getiOnAge() {
        return iOnAge;
    }

    public void setiOnAge(IOnAge iOnAge) {
        this.iOnAge = iOnAge;
    }

    private void settingDialog() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels;
        WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
        localLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        localLayoutParams.x = width;
        localLayoutParams.y = LinearLayout.LayoutParams.WRAP_CONTENT;
        localLayoutParams.width = width;
        localLayoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(localLayoutParams);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    private void showDateTimePicker() {
        int year;
        int month;
        int day;
        // A year of 0 means the constructor parsed nothing, so the wheels start at today's date
        // instead.
        if (birthday != null && birthday[0] != 0) {
            year = birthday[0];
            month = birthday[1] - 1;
            day = birthday[2];
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            day = calendar.get(Calendar.DATE);
            birthday = new int[3];
            birthday[0] = year;
            birthday[1] = month;
            birthday[2] = day;
        }
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // 年
        wv_year = (WheelView) findViewById(R.id.year);
        // Years run from START_YEAR to the current year, so a future year cannot be chosen; only
        // the current year can therefore hold a future date. Cyclic scrolling wraps back to
        // START_YEAR.
        NumericWheelAdapter numericWheelAdapter_year = new NumericWheelAdapter(context, START_YEAR, calendar.get(Calendar.YEAR));
        wv_year.setViewAdapter(numericWheelAdapter_year);
        wv_year.setCyclic(true);
        wv_year.setCurrentItem(year - START_YEAR);

        // 月
        wv_month = (WheelView) findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter_month = new NumericWheelAdapter(context, 1, 12);
        wv_month.setViewAdapter(numericWheelAdapter_month);
        wv_month.setCyclic(true);
        // The month wheel is 0-based, so a parsed month 7 sits at item 6.
        wv_month.setCurrentItem(month);

        // 日
        wv_day = (WheelView) findViewById(R.id.day);
        wv_day.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        int daySum = 0;
        // Months in list_big have 31 days and months in list_little have 30. February has 29 days
        // only in a leap year, meaning a year divisible by 4 but not by 100, or divisible by 400;
        // 2000 gives 29 and 2001 gives 28.
        if (list_big.contains(String.valueOf(month + 1))) {
            daySum = 31;
        } else if (list_little.contains(String.valueOf(month + 1))) {
            daySum = 30;
        } else {
            // 闰年
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                daySum = 29;
            } else {
                daySum = 28;
            }
        }
        NumericWheelAdapter numericWheelAdapter_day = new NumericWheelAdapter(context, 1, daySum);
        wv_day.setViewAdapter(numericWheelAdapter_day);
        // The day wheel is 0-based, so day 15 sits at item 14.
        wv_day.setCurrentItem(day - 1);
        numericWheelAdapter_year.setTextSize(18);
        numericWheelAdapter_year.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
        numericWheelAdapter_month.setTextSize(18);
        numericWheelAdapter_month.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
        numericWheelAdapter_day.setTextSize(18);
        numericWheelAdapter_day.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                // Pairs the new year with the current month to recompute February, the only month
                // whose length depends on the year.
                int year_num = newValue + START_YEAR;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int daySum = 0;
                if (list_big.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    daySum = 31;
                } else if (list_little.contains(String.valueOf(wv_month.getCurrentItem() + 1))) {
                    daySum = 30;
                } else {
                    daySum = ((year_num % 4 == 0) && (year_num % 100 != 0))
                            || (year_num % 400 == 0) ? 29 : 28;
                }
                NumericWheelAdapter numericWheelAdapterNew = new NumericWheelAdapter(context, 1, daySum);
                wv_day.setViewAdapter(numericWheelAdapterNew);
                // Clamps the day to the new month's length. Day 29 (item 28), for example, moves
                // to item 27, day 28, when the year changes to a non-leap year while February is
                // selected.
                if (wv_day.getCurrentItem() >= daySum) {
                    wv_day.setCurrentItem(daySum - 1);
                }
                numericWheelAdapterNew.setTextSize(18);
                numericWheelAdapterNew.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
            }
        };

        // 添加"月"监听
        OnWheelChangedListener wheelListener_month = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

                int month_num = newValue + 1;
                // 判断大小月及是否闰年,用来确定"日"的数据
                int daySum = 0;
                if (list_big.contains(String.valueOf(month_num))) {
                    daySum = 31;
                } else if (list_little.contains(String.valueOf(month_num))) {
                    daySum = 30;
                } else {
                    daySum = ((wv_year.getCurrentItem() + START_YEAR) % 4 == 0
                            && (wv_year.getCurrentItem() + START_YEAR) % 100 != 0)
                            || (wv_year.getCurrentItem() + START_YEAR) % 400 == 0 ? 29
                            : 28;
                }
                NumericWheelAdapter numericWheelAdapterNew = new NumericWheelAdapter(context, 1, daySum);
                wv_day.setViewAdapter(numericWheelAdapterNew);
                // Switching from a 31-day month to April moves item 30 to item 29, so day 31
                // becomes day 30.
                if (wv_day.getCurrentItem() >= daySum) {
                    wv_day.setCurrentItem(daySum - 1);
                }
                numericWheelAdapterNew.setTextSize(18);
                numericWheelAdapterNew.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
            }
        };
        wv_year.addChangingListener(wheelListener_year);
        wv_month.addChangingListener(wheelListener_month);
        PxAndDip.sp2px(getContext(), 20);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 初始化
     */
    public void init() {
        updateDialogYes = (LinearLayout) findViewById(R.id.update_dialog_yes);
    }

    /**
     * 添加监听器
     */
    public void addListener() {
        updateDialogYes.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before the date is checked, so an error toast appears after it is gone
        // and the user must reopen it.
        cancel();
        switch (v.getId()) {
            case R.id.update_dialog_yes:
                if (birthday != null) {
                    // Each wheel is read back with the offset used to position it, so items 20, 6
                    // and 14 give 1990, 7 and 15.
                    birthday[0] = wv_year.getCurrentItem() + START_YEAR;
                    birthday[1] = wv_month.getCurrentItem() + 1;
                    birthday[2] = wv_day.getCurrentItem() + 1;
                    String newDay = getTime(birthday);
                    if ("false".equals(newDay)) {
                        Toast.makeText(context, UIUtils.getString(R.string.born_date_error), Toast.LENGTH_SHORT).show();
                    } else {
                        // The "y-m-d" string from getTime is converted by DateUtil.getTimeForBirth
                        // before being handed to getAge.
                        iOnAge.getAge(getTimestamp(newDay));
                    }
                }
                break;
        }
    }

    /**
     * Returns "false" when the date falls in the current year and either its month is later than
     * the current month, or the months match and its day is later. Otherwise it joins the parts
     * with dashes and no padding, so 1990, 7 and 5 give "1990-7-5". A date in a past year is never
     * rejected.
     */
    public String getTime(int[] birthday) {
        String s;
        if (birthday[0] == calendar.get(Calendar.YEAR) && (birthday[1] > calendar.get(Calendar.MONTH) + 1 || (birthday[1] == calendar.get(Calendar.MONTH) + 1 && birthday[2] > calendar.get(Calendar.DAY_OF_MONTH)))) {
            s = "false";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(birthday[0]).append("-").append(birthday[1]).append("-").append(birthday[2]);
            s = sb.toString();
        }
        return s;
    }

    public String getTimestamp(String time) {
        return DateUtil.getTimeForBirth(time);
    }


    /**
     * getAge receives the value produced by getTimestamp, not the raw "y-m-d" string.
     */
    public interface IOnAge {
        void getAge(String str);
    }
}
