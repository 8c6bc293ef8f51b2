/*
 * Models a paged main list of trainings and deals, both Serializable, and builds display strings
 * for each. Deal hours and gender are ints here, so the deal formatters use them without parsing.
 * The training helpers concatenate string fields as they are.
 */
package com.selvirix.ledong.entity.deal;

import com.selvirix.ledong.entity.BasicEntityPage;
import com.selvirix.ledong.lib.R;
import com.selvirix.ledong.utils.UIUtils;

import java.io.Serializable;
import java.util.List;

public class EntityMainDealList extends BasicEntityPage implements Serializable{
    public List<EntityTrain> train_list;
    public List<EntityDeal> deal_list;

    public class EntityDeal implements Serializable{
        public String train_date;
        public String coach_tel;
        public String deal_id;
        public String train_person_num;
        public String train_type;
        public String user_age;
        public String user_id;
        public String user_name;
        public String deal_state;
        public String train_location;
        /**
         * Whole hours, which buildTimeStr prints as two-digit clock times.
         */
        public int start_hour;
        public int end_hour;
        public String user_head_pic_url_full_path;
        public String deal_type;
        public String train_date_str;
        public String user_tel;
        public String user_head_pic_url;
        public String deal_price;
        public int user_gender;
        public String left_time;

        public String buildTimeStr() {
            // The end is printed one hour later than end_hour: start 9 with end 10 gives
            // "09:00-11:00", and start 14 with end 14 gives "14:00-15:00".
            return String.format("%02d:00-%02d:00", start_hour, end_hour + 1);
        }

        public String buildUserStr() {
            // user_gender indexes the gender array directly, so it must lie inside that array.
            // Gender 1 and age "30" give the name, element 1 and "30" followed by the years-old
            // suffix, separated by spaces.
            return String.format("%s %s %s%s", user_name, UIUtils.getStringArray(R.array.gender)[user_gender], user_age, UIUtils.getString(com.meldalix.trainee.R.string.yearsold));
        }
    }

    /**
     * Has the same fields as EntityMyTrainList.EntityTrainListItem and reuses that class's
     * EntityClassInfo for its class entries.
     */
    public class EntityTrain implements Serializable{
        public String group_id;
        public String student_left;
        public String start_time;
        public String end_time;
        public String train_hour;
        public String train_name;
        public String home_page_pic;
        public String student_max;
        public String train_state_str;
        public String train_state;
        public String student_class;
        public String train_id;
        public List<EntityMyTrainList.EntityClassInfo> class_info;

        public String getSubtitle() {
            // Appends the student count inside full-width parentheses with a fixed suffix; a null
            // field is concatenated as the text "null".
            return train_state_str + "（" + student_class + "人）";
        }

        public String getTimeAndHours() {
            // Start "09:00", end "10:00" and train_hour "1" give "09:00-10:00 1".
            return start_time + "-" + end_time + " " + train_hour;
        }
    }
}
