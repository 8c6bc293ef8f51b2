/*
 * A dialog anchored to the bottom of the screen picks a year and month with two wheels, and offers
 * an "until today" choice when isEndTime is set. The constructor parses the initial value into the
 * birthday array, sizes the window, finds the buttons, wires clicks and then positions the wheels,
 * in that order; showDateTimePicker reads birthday, and onClick reads the wheels that
 * showDateTimePicker creates. Confirming writes the wheel positions back into birthday and formats
 * them through getTime. The result goes to the IOnTime callback, or a toast is shown when the
 * month is later than the current one.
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
import android.widget.TextView;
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

public class SelectExpTimeDialog extends Dialog implements android.view.View.OnClickListener {
    private WheelView wv_year;
    private WheelView wv_month;

    private Context context;
    private TextView tvUntilToday;
    /**
     * Lowest year on the year wheel; a wheel item index is the year minus this value, so 1990 sits
     * at item 20.
     */
    private static int START_YEAR = 1970;

    private TextView updateDialogYes;
    /**
     * Passed back unchanged to getTimeStr, and decides, at the moment init runs, whether
     * tv_until_today is made visible.
     */
    private boolean isEndTime;
    /**
     * Holds the year at index 0 and the 1-based month at index 1. It is seeded from the
     * constructor argument and overwritten from the wheels on confirm.
     */
    private int[] birthday = new int[2];
    /**
     * Snapshot of the current time taken at construction. Both getTime and the year wheel's upper
     * bound use it, so comparisons always use the month in which the dialog was created.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Null until setiOnTime is called; onClick invokes it without a check, so it must be set
     * before either button can be tapped.
     */
    private IOnTime iOnTime;

    /**
     * birth is either the to_now string or "year.month" such as "2015.7". The to_now string, a
     * value with no dot, or a part that fails to parse all fall back to the current year and
     * month. A null or empty value also falls back to the current year and month.
     */
    public SelectExpTimeDialog(Context context, String birth, boolean isEndTime) {
        super(context, R.style.custom_dialog);
        calendar = Calendar.getInstance();
        this.isEndTime = isEndTime;
        if (!TextUtils.isEmpty(birth)) {
            if (UIUtils.getString(R.string.to_now).equals(birth)) {
                setDefaultTime();
            } else {
                // "1990.7" splits into "1990" and "7". Only the first two parts are read, so
                // anything after a second dot is ignored.
                String[] bir = birth.split("\\.");
                if (bir.length > 1) {
                    for (int i = 0; i < 2; i++) {
                        try {
                            if (!TextUtils.isEmpty(bir[i].trim())) {
                            }
                            birthday[i] = Integer.parseInt(bir[i]);
                        } catch (Exception e) {
                            setDefaultTime();
                            break;
                        }

                    }
                } else {
                    setDefaultTime();
                }

            }
        } else {
            setDefaultTime();
        }
        // The context is stored before the wheel setup because showDateTimePicker builds its
        // adapters with it.
        this.context = context;
        setContentView(R.layout.select_exp_time_dialog);
        settingDialog();
        init();
        addListener();
        showDateTimePicker();
    }

    /**
     * Changes only the flag sent to getTimeStr; whether tv_until_today is visible was already
     * decided by init in the constructor.
     */
    public void setIsEndTime(boolean isEndTime) {
        this.isEndTime = isEndTime;
    }

    public IOnTime getiOnTime() {
        return iOnTime;
    }

    public void setiOnTime(IOnTime iOnTime) {
        this.iOnTime = iOnTime;
    }

    /**
     * Stores the month 1-based to match the parsed "year.month" form; showDateTimePicker converts
     * it back to 0-based.
     */
    private void setDefaultTime() {
        birthday[0] = calendar.get(Calendar.YEAR);
        birthday[1] = calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Spans the full screen width at the bottom with content height, hides the soft keyboard, and
     * lets a touch outside dismiss the dialog.
     */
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

    /**
     * Converts birthday into wheel positions: the year index is the year minus START_YEAR, and the
     * month index is the month minus 1. For "1990.7" the wheels start at items 20 and 6.
     */
    private void showDateTimePicker() {
        int year;
        int month;
        if (birthday != null) {
            year = birthday[0];
            month = birthday[1] - 1;
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH);
            birthday = new int[3];
            birthday[0] = year;
            birthday[1] = month;
        }
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        String[] months_little = {"4", "6", "9", "11"};

        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // 年
        wv_year = (WheelView) findViewById(R.id.year);
        // The range runs from START_YEAR to the year held in calendar, so no later year can be
        // chosen. Cyclic mode makes scrolling past the current year wrap to START_YEAR.
        NumericWheelAdapter numericWheelAdapter_year = new NumericWheelAdapter(context, START_YEAR, calendar.get(Calendar.YEAR));
        wv_year.setViewAdapter(numericWheelAdapter_year);
        wv_year.setCyclic(true);
        wv_year.setCurrentItem(year - START_YEAR);
        // 月
        wv_month = (WheelView) findViewById(R.id.month);
        NumericWheelAdapter numericWheelAdapter_month = new NumericWheelAdapter(context, 1, 12);
        wv_month.setViewAdapter(numericWheelAdapter_month);
        wv_month.setCyclic(true);
        wv_month.setCurrentItem(month);

        int daySum = 0;
        if (list_big.contains(String.valueOf(month + 1))) {
            daySum = 31;
        } else if (list_little.contains(String.valueOf(month + 1))) {
            daySum = 30;
        } else {
            if (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0)) {
                daySum = 29;
            } else {
                daySum = 28;
            }
        }
        NumericWheelAdapter numericWheelAdapter_day = new NumericWheelAdapter(context, 1, daySum);

        numericWheelAdapter_year.setTextSize(18);
        numericWheelAdapter_year.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));

        numericWheelAdapter_month.setTextSize(18);
        numericWheelAdapter_month.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
        numericWheelAdapter_day.setTextSize(18);
        numericWheelAdapter_day.setTextColor(context.getResources().getColor(com.selvirix.ledong.lib.R.color.support_text));
        // 添加"年"监听
        OnWheelChangedListener wheelListener_year = new OnWheelChangedListener() {
            public void onChanged(WheelView wheel, int oldValue, int newValue) {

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
        updateDialogYes = (TextView) findViewById(R.id.update_dialog_yes);
        tvUntilToday = (TextView) findViewById(R.id.tv_until_today);
        // Only made visible here; otherwise the view keeps whatever visibility the layout gives
        // it.
        if (isEndTime) {
            tvUntilToday.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 添加监听器
     */
    public void addListener() {
        updateDialogYes.setOnClickListener(this);
        tvUntilToday.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the button is handled, so the callback and the error
        // toast both run after it closes; after an invalid pick the user must reopen it.
        cancel();
        switch (v.getId()) {
            case R.id.update_dialog_yes:
                if (birthday != null) {
                    // The wheels are read back with the same offsets used to position them, so
                    // items 20 and 6 give year 1990 and month 7.
                    birthday[0] = wv_year.getCurrentItem() + START_YEAR;
                    birthday[1] = wv_month.getCurrentItem() + 1;
                    String newDay = getTime(birthday);
                    // getTime reports a month later than the current one by returning the literal
                    // string "false" instead of a time.
                    if ("false".equals(newDay)) {
                        Toast.makeText(context, UIUtils.getString(R.string.select_date_error), Toast.LENGTH_SHORT).show();
                    } else {
                        iOnTime.getTimeStr(isEndTime, newDay);
                    }
                }
                break;
            case R.id.tv_until_today:
                // Choosing until today skips the wheels entirely and only notifies the callback.
                iOnTime.setUntilToday();
                break;
        }
    }

    /**
     * Returns "false" only when the year equals the current year and the month is later than the
     * current month. Every other pair is formatted as the year, a dot and the unpadded month, so
     * 1990 and 7 give "1990.7". If the current month is 3, picking month 5 of this year yields
     * "false", while month 3 itself is accepted.
     */
    public String getTime(int[] birthday) {
        String s;
        if (birthday[0] == calendar.get(Calendar.YEAR) && birthday[1] > calendar.get(Calendar.MONTH) + 1) {
            s = "false";
        } else {
            StringBuffer sb = new StringBuffer();
            sb.append(birthday[0]).append(".").append(birthday[1]);
            s = sb.toString();
        }
        return s;
    }

    /**
     * Delegates to DateUtil.getTimeForBirth; nothing in this dialog calls it.
     */
    public String getTimestamp(String time) {
        return DateUtil.getTimeForBirth(time);
    }


    /**
     * Callback for the dialog's two outcomes. getTimeStr receives the isEndTime flag with the
     * chosen "year.month" string, and setUntilToday fires when the until-today text is tapped.
     */
    public interface IOnTime {
        void getTimeStr(boolean isEndTime, String str);

        void setUntilToday();
    }
}
