/*
 * Converts between hour bitmasks and per-hour boolean lists, builds lists of labelled EntityDate
 * days, and formats ages and course times. The two mask helpers are a pair: bookToLong writes the
 * layout that isHourforBook reads, where a clear bit maps to true and a set bit maps to false.
 * Each date builder walks a Calendar forward one day per entry and fills an EntityDate's display
 * strings and millisecond time. The two static formatters are used only by format, and every call
 * to format shares them.
 */
package com.selvirix.ledong.utils;

import android.text.TextUtils;

import com.selvirix.ledong.entity.EntityDate;
import com.selvirix.ledong.entity.training.EntityTrainDetail;
import com.selvirix.ledong.lib.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

public class LeDongUtils {

    /**
     * Supplies the date-with-weekday part of format's output; format7Data declares a local sdfYear
     * that shadows this field and leaves it untouched.
     */
    static SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy.MM.dd E");
    static SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");

    /**
     * Expands a 24-bit hour mask into a per-hour list; an entry is true when its bit is 0.
     */
    public static List<Boolean> isHourforBook(long bitmask) {
        List<Boolean> lists = new ArrayList<>();
        String binary = "";

        // A zero mask yields a 24-digit all-zero string, so all 24 hours come back true.
        if (bitmask == 0L) {
            for (int i = 0; i < 24; i++) binary += "0";
        } else {
            binary = Long.toBinaryString(bitmask);
        }

        // Left-pads shorter strings to 24 digits, so 255 becomes 16 zeros then 8 ones; a longer
        // string is not trimmed (a negative mask gives 64 digits), and the list then gets one
        // entry per digit.
        if (binary.length() != 24) {
            String fix = "";
            for (int i = 0; i < 24 - binary.length(); i++) {
                fix += "0";
            }
            binary = fix + binary;
        }

        int length = binary.length();

        // Reads from the rightmost digit, so list index i is bit i of the mask; with 255, indices
        // 0-7 are false and 8-23 are true.
        for (int i = 0; i < length; i++) {
            lists.add((binary.charAt(length - i - 1) == '0'));
        }

        return lists;
    }

    /**
     * Packs the per-hour list back into a mask, framed by a leading 1 and eight trailing 1 bits, so list index 0 lands on
     * hour 8 as isHourforBook reads it.
     */
    public static long bookToLong(List<Boolean> books) {

        // The leading 1 keeps the top bit set, and flags are written from the last index down, so
        // index 0 ends up just above the eight trailing 1s.
        String bits = "1";
        int length = books.size();
        for (int i = length - 1; i >= 0; i--) {
            bits += books.get(i) ? "0" : "1";
        }
        // Example: [true, false] builds 1, 1, 0 and then eight 1s, which is 1791;
        // isHourforBook(1791) gives true at index 8 and false at index 9.
        bits += "11111111";
        // Integer.valueOf parses within int range, so more than 22 flags (over 31 digits) throws
        // NumberFormatException; the int is then widened to long.
        long realyIndex = Integer.valueOf(bits, 2);
        return realyIndex;

    }

    /**
     * Returns 14 consecutive days starting on the given date, labelled with localized month and
     * day suffixes; longDate keeps the argument's time of day.
     */
    public static List<EntityDate> format14Data(Date date) {
        List<EntityDate> lists = new ArrayList<>();

        String[] weekDays = UIUtils.getStringArray(R.array.weekdays3);
        final SimpleDateFormat sdf = new SimpleDateFormat("MM" + UIUtils.getString(com.meldalix.trainee.R.string.month) + "dd" + UIUtils.getString(com.meldalix.trainee.R.string.day));
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        for (int i = 1; i <= 14; i++) {
            EntityDate de = new EntityDate();
            de.strDay = calender.get(Calendar.DAY_OF_MONTH) + UIUtils.getString(com.meldalix.trainee.R.string.day);
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so weekdays3 is read
            // Sunday-first at indices 0 to 6.
            de.strWeek = weekDays[calender.get(Calendar.DAY_OF_WEEK) - 1];
            de.strDate = sdf.format(calender.getTime());
            de.longDate = calender.getTimeInMillis();
            // Calendar.MONTH is zero-based, hence the +1; the expression is evaluated left to
            // right, so the sum is taken before the suffix is appended.
            de.strMonth = calender.get(Calendar.MONTH) + 1 + UIUtils.getString(com.meldalix.trainee.R.string.month);
            lists.add(de);
            calender.add(Calendar.DAY_OF_MONTH, 1);
        }

        return lists;
    }

    /**
     * Performs the same 14-day walk as format14Data, but with bare numbers and an MM-dd date, so
     * no label carries a localized suffix.
     */
    public static List<EntityDate> format14Data2(Date date) {
        List<EntityDate> lists = new ArrayList<>();

        String[] weekDays = UIUtils.getStringArray(R.array.weekdays3);
        final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        Calendar calender = Calendar.getInstance();
        calender.setTime(date);
        for (int i = 1; i <= 14; i++) {
            EntityDate de = new EntityDate();
            de.strDay = calender.get(Calendar.DAY_OF_MONTH) + "";
            de.strWeek = weekDays[calender.get(Calendar.DAY_OF_WEEK) - 1];
            de.strDate = sdf.format(calender.getTime());
            de.longDate = calender.getTimeInMillis();
            de.strMonth = calender.get(Calendar.MONTH) + 1 + "";
            lists.add(de);
            calender.add(Calendar.DAY_OF_MONTH, 1);
        }

        return lists;
    }

    /**
     * Starts from the current moment instead of a given date and returns today plus the next six
     * days, with fixed Sunday-first weekday labels and year, dotted and undotted date forms.
     */
    public static List<EntityDate> format7Data() {
        List<EntityDate> lists = new ArrayList<>();
        String[] weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        final SimpleDateFormat sdf = new SimpleDateFormat("MM.dd");
        final SimpleDateFormat sdfNoDot = new SimpleDateFormat("MMdd");
        // This local formatter shadows the static sdfYear and prints only the year.
        final SimpleDateFormat sdfYear = new SimpleDateFormat("yyyy");
        Calendar calender = Calendar.getInstance();
        for (int i = 0; i < 7; i++) {
            EntityDate de = new EntityDate();
            de.strDay = calender.get(Calendar.DAY_OF_MONTH) + "日";
            de.strWeek = weekDays[calender.get(Calendar.DAY_OF_WEEK) - 1];
            de.strMonth = calender.get(Calendar.MONTH) + 1 + "月";
            de.strYear = sdfYear.format(calender.getTime());
            de.strDate = sdf.format(calender.getTime());
            de.strDateNoDot = sdfNoDot.format(calender.getTime());
            de.longDate = calender.getTimeInMillis();
            lists.add(de);
            calender.add(Calendar.DAY_OF_MONTH, 1);
        }


        return lists;
    }

    /**
     * Takes the first dash-separated segment of DateUtil.getMMddrrForBirth's result as the birth
     * year and counts that year as age 1, so a year 30 below the current one gives 31; an empty
     * result or a non-digit segment gives 0.
     */
    public static int getAge(String time) {
        int result = 0;
        String age = DateUtil.getMMddrrForBirth(time);
        if (!TextUtils.isEmpty(age)) {
            String[] birth = age.split("-");
            if (!TextUtils.isEmpty(birth[0])) {
                Pattern pattern = Pattern.compile("[0-9]*");
                if (pattern.matcher(birth[0]).matches()) {
                    int curYear = Calendar.getInstance().get(Calendar.YEAR);
                    // A digit string too large for an int makes parseInt throw
                    // NumberFormatException.
                    result = curYear - Integer.parseInt(birth[0]) + 1;
                }
            }

        }

        return result;
    }

    /**
     * Renders a course as its start date with weekday, then the start and end clock times joined
     * by a dash; the end date is not printed, so a course ending on a later day shows only its end
     * time.
     */
    public static String format(EntityTrainDetail.EntityTrainCourse course) {
        // stime and etime are in seconds; the long literal makes each product a long before it is
        // used as milliseconds.
        long sTime = course.stime * 1000L;
        long eTime = course.etime * 1000L;

        String start = sdfYear.format(new Date(sTime));
        String shh = sdfHour.format(new Date(sTime));
        String ehh = sdfHour.format(new Date(eTime));

        return start + " " + shh + "-" + ehh;
    }
}
