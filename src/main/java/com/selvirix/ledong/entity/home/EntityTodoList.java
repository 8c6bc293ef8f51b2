/*
 * Holds a page of to-do class entries with user details, location, date, class state and log
 * state, and builds user text from them.
 */
package com.selvirix.ledong.entity.home;

import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.UIUtils;

import java.util.List;

public class EntityTodoList {
    public String sum;
    public int num;
    public int page;
    public List<TOdoListEntity> list;

    public static class TOdoListEntity {
        public int class_state;
        public String age;
        public String deal_id;
        public String gender;
        public String user_name;
        public String head_pic_url;
        public String location;
        public String date;
        public int log_state;
        public String class_time;

        /**
         * gender is parsed and used as the gender array index, so a null or non-numeric value
         * throws NumberFormatException, and the number must be a valid index. The output is the
         * name, gender label and age plus the years-old suffix, separated by spaces.
         */
        public String buildUserStr() {
            return String.format("%s %s %s%s", user_name, UIUtils.getStringArray(R.array.gender)[Integer.parseInt(gender)], age, UIUtils.getString(com.meldalix.trainee.R.string.yearsold));
        }

        /**
         * Gives the same text as buildUserStr without the name, starting with a space.
         */
        public String buildAgeGenderStr() {
            return String.format(" %s %s%s", UIUtils.getStringArray(R.array.gender)[Integer.parseInt(gender)], age, UIUtils.getString(com.meldalix.trainee.R.string.yearsold));
        }
    }
}
