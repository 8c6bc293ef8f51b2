/*
 * Shows a grid of hour checkboxes for one day of a multi-day schedule, with a header row of day
 * cells to switch days. Hours are bit masks in longs: bit h stands for hour h, the grid covers
 * hours 6 to 21, mDefData holds each day's taken hours and mData the user's pick on the current
 * day. setData must be called first; it fills the masks and header and shows the view. Taps on
 * free hours keep mData one unbroken range, report it as text to an optional HourSelectCallback,
 * and set firstPos and lastPos for the getters.
 */
package com.selvirix.ledong.lib.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.util.CommonUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * 
 * 本类描述:用于显示每周课程时间表的视图.
 */
public class WeekCourseTable extends LinearLayout implements View.OnClickListener {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so index 0 is Sunday.
     */
    private static final String[] weekDayList = new String[]{"周日", "周一", "周二", "周三", "周四", "周五",
            "周六"};
    /**
     * Number of days passed to setData, and the length of mDefData.
     */
    private int size = 0;
    private Calendar c;
    /**
     * Index into mDefData of the day shown in the grid, set from the tapped header cell's tag.
     */
    private int currentDay = 0;
    private BaseAdapter mAdapter;
    private ExtGridView mGridView;
    private Context mContext;
    private long mData = 0;  // bit mask of the selected hours
    private long[] mDefData;  // bit mask of the occupied hours for each day

    public WeekCourseTable(Context context) {
        super(context);
        init(context);
    }

    public WeekCourseTable(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public WeekCourseTable(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        inflate(context, R.layout.weekly_course_layout, this);
        c = Calendar.getInstance();
        mGridView = (ExtGridView) findViewById(R.id.day_hour_grid);
        initAdapter();
        mGridView.setAdapter(mAdapter);
        // Hidden until setData supplies data, since the adapter reads mDefData.
        setVisibility(View.GONE);
    }

    /**
     * 初始化构造的时候调用即可.
     *
     * @param date     从那一天开始
     * @param datas    它的数据集，第一周
     * @param contDays 要显示的天数
     */
    public void setData(Date date, long[] datas, int contDays) {
        setVisibility(View.VISIBLE);
        size = contDays;  //current days
        // Only the first contDays entries of datas are copied, so datas must hold at least that
        // many.
        mDefData = new long[size];
        for (int i = 0; i < size; i++) {
            mDefData[i] = datas[i];
        }
        mData = 0;  //value reset
        // Back to the first day with nothing selected, matching the first header cell selected
        // below.
        currentDay = 0;
        mAdapter.notifyDataSetChanged();
        c.setTime(date);
        int weekDay = c.get(Calendar.DAY_OF_WEEK) - 1;  //Calendarは「日」が「1」から始まるためそれをメモリで再表現するために「1」を引いている
        LinearLayout mHead = (LinearLayout) findViewById(R.id.table_head);
        for (int i = 0; i < mHead.getChildCount(); i++) {
            TextView tv = (TextView) mHead.getChildAt(i);
            String txt = "";
            // Header cell i shows the weekday i days after date, wrapping past Saturday. E.g. a
            // Wednesday gives weekDay 3, so the cells read 周三, 周四 and so on, and cell 4 wraps to
            // index 0, 周日.
            txt += weekDayList[(weekDay + i) % 7];
            txt += "\n";
            txt += CommonUtil.buildDateFromS(c.getTimeInMillis() / 1000 + i * 24 * 60 * 60 + "", "MM.dd")
                    + "";
            SpannableString text = new SpannableString(txt);
            text.setSpan(new RelativeSizeSpan(0.9f), 2, text.length(), 0);  // shrink the date part
            tv.setText(text);
            tv.setTag(i);
            tv.setOnClickListener(this);
        }
        if (prevSelectItem != null) {
            prevSelectItem.setSelected(false);
        }
        mHead.getChildAt(0).setSelected(true);
        prevSelectItem = mHead.getChildAt(0);
    }
    /**
     * Bounds of the selected range: firstPos is its first hour and lastPos the hour it ends at,
     * one past the last selected hour; -1 until computed.
     */
    private int firstPos = -1;
    private int lastPos = -1;

    private void initAdapter() {
        mAdapter = new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckBox mTime = (CheckBox) LayoutInflater.from(mContext).inflate(R.layout.hour_checkbox, null);
                mTime.setText((position + 6) + ":00");
                // The tag holds the cell position, from which the listener derives the bit
                // position + 6.
                mTime.setTag((position));
                mTime.setOnCheckedChangeListener(mHourRadioButtonCheckedListener);
                long pos = position + 6;
                // an already occupied hour cannot be selected
                if ((mDefData[currentDay] & (1l << pos)) != 0) {
                    mTime.setBackgroundColor(mContext.getResources().getColor(R.color.color_d1));
                    mTime.setTextColor(mContext.getResources().getColor(R.color.white));  // cant click
                    mTime.setClickable(false);
                } else {  // free hour, can be clicked
                    boolean isChecked = (mData & (1l << pos)) != 0;
                    Drawable d = getResources().getDrawable(R.drawable.success_img);
                    int mainColor = getResources().getColor(R.color.main_color);
                    int whiteColor = getResources().getColor(android.R.color.white);
                    // The check mark drawable is shifted 20 pixels left of its natural bounds and
                    // attached only when the hour is selected.
                    d.setBounds(-20, 0, d.getMinimumWidth() - 20,
                            d.getMinimumHeight());
                    if (!isChecked){
                        d= null;
                    }
                    mTime.setCompoundDrawables(null, null, d, null);
                    mTime.setBackgroundColor(isChecked ? mainColor : whiteColor);
                    mTime.setChecked(isChecked);
                }
                return mTime;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                // Sixteen cells, hours 6 through 21, all within bits 6 to 21 of a long.
                return 16;
            }
        };
    }

    private CompoundButton.OnCheckedChangeListener mHourRadioButtonCheckedListener = new CompoundButton.OnCheckedChangeListener() {


        @Override
        public synchronized void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only user taps count; the setChecked calls made in getView also fire this listener
            // and are filtered out here.
            if (buttonView.isPressed()) {
                firstPos = -1;
                lastPos = -1;
                int data = (Integer) buttonView.getTag();
                if (isChecked) {
                    mData += (1l << (data + 6));
                } else {
                    mData -= (1l << (data + 6));  //uncheckするときは値をマイナスする
                }
                //				总是选择一个连续的区间
                if (!isSerial(mData)) {
                    // A gap would form, so a check restarts the selection at the tapped hour alone
                    // and an uncheck keeps only the hours below it. E.g.
                    // with 9-11 selected, tapping 14 leaves only bit 14.
                    mData = isChecked ? 1l << (data + 6) : mData & ((1l << (data + 6)) - 1);
                }
                if (mCallback != null) {
                    if (mData != 0) {
                        String day = CommonUtil.buildDateFromS(c.getTimeInMillis() / 1000 + currentDay * 24 * 60 * 60 + "",
                                "MM月dd日");
                        int n = 0;  //その人が選択した時間をmDataにどのような順位で格納されているかをnが数えます
                        long tmp = mData;
                        while (true) {
                            // tmp % 2 == 1 tests the lowest bit; the loop shifts right until tmp
                            // is 0, so n then equals one past the highest set bit. E.g. hours 9 to
                            // 11 set give firstPos 9 and lastPos 12, reported as 9:00-12:00.
                            if (firstPos < 0 && tmp % 2 == 1) {
                                firstPos = n;
                            }
                            if (tmp == 0) {
                                lastPos = n;
                                break;
                            }
                            n++;
                            tmp = tmp >>> 1;
                        }
                        String iTime = firstPos + ":00" + "-" + lastPos + ":00";
                        // The callback gets the day as MM月dd日, a space and the range, or an empty
                        // string once nothing is selected.
                        mCallback.getTimeStr(day + " " + iTime);
                    } else {
                        mCallback.getTimeStr("");
                    }
                }
                mAdapter.notifyDataSetChanged();  //各itemを再描画させる(例：クリックしたらボタンが色々変わる)
            }
        }

        /**
         * Whether the selected hours form one contiguous range.
         */
        private boolean isSerial(long mData) {
            // Removes the first run of 1s from the binary text, then all 0s; anything left means a
            // second run. E.g. 111000 leaves nothing and gives true; 1011 leaves 11 and gives
            // false. Zero gives true.
            String s = Long.toBinaryString(mData)
                    .replaceFirst("1+", "")
                    .replaceAll("0", "");
            return TextUtils.isEmpty(s);
        }
    };
    private View prevSelectItem = null;

    @Override
    public void onClick(View v) {
        if (prevSelectItem != null) {
            prevSelectItem.setSelected(false);
        }
        v.setSelected(true);
        prevSelectItem = v;
        // Switching days drops the selection, and the callback is told with an empty string.
        currentDay = (Integer) v.getTag();
        mData = 0;  //change day, mData init
        if (mCallback != null) {
            mCallback.getTimeStr("");
        }
        mAdapter.notifyDataSetChanged();
    }

    private HourSelectCallback mCallback;

    public void setHourSelectCallback(HourSelectCallback callback) {
        mCallback = callback;
    }

    public interface HourSelectCallback {
        public void getTimeStr(String timeStr);
    }

    public boolean isHourSelected() {
        return mData != 0;
    }

    /**
     * Set by the last tap or by getTimeStr; -1 before any tap and after a tap that cleared the
     * selection.
     */
    public int getStartTime() {
        return firstPos;
    }

    public int getLastTime() {
        return lastPos;
    }

    public long getTime() {
        return mData;
    }

    /**
     * Same scan as the tap listener, but firstPos is only set while negative, so a value left by
     * the last tap is kept.
     */
    public String getTimeStr() {
        String day = CommonUtil.buildDateFromS(c.getTimeInMillis() / 1000 + currentDay * 24 * 60 * 60 + "",
                "MM月dd日");
        int n = 0;  //その選択した時間を配列mDataのどのbitに格納されているかnを利用する
        long tmp = mData;
        while (true) {  //to get starting time
            if (firstPos < 0 && tmp % 2 == 1) {
                firstPos = n;
            }
            if (tmp == 0) {
                lastPos = n;
                break;
            }
            n++;
            tmp = tmp >> 1;  //shift one by one
        }
        String iTime = firstPos + ":00" + "-" + lastPos + ":00";
        // Hour count is lastPos - firstPos, e.g. 9:00-12:00 gives 3.
        String string = day + " " + iTime + " 共" + (lastPos - firstPos) + "小时";
        return string;
    }

    private static final long oneday = 24 * 60 * 60;

    public long getSelectedDay() {
        // Start of the shown day in milliseconds: the setData time plus currentDay whole days,
        // carrying over any time of day in that date.
        return c.getTimeInMillis() + currentDay * 24 * 60 * 60 * 1000;
    }

    public long getSelectedDayTime() {
        // Taken hours of the current day merged with the user's pick into one mask.
        return mDefData[currentDay] | mData;
    }

    /**
     * True only when the selected start, the day from getSelectedDay plus getStartTime hours, lies
     * more than one hour after now.
     */
    public boolean shouldShowInsu() {
        long after48LongTime = Calendar.getInstance().getTimeInMillis() + 1 * 60 * 60 * 1000;
        long ordertime = getSelectedDay() + getStartTime() * 60 * 60 * 1000;
        return ordertime > after48LongTime;
    }
}
