/*
 * Holds a paged list of course-card deals plus a pic_fix string. Every deal field, including
 * hours, prices, dates and gender, is kept as a raw string. Callers must parse any numeric value
 * themselves and handle nulls for absent keys.
 */
package com.selvirix.ledong.entity.deal;

import com.selvirix.ledong.entity.BasicEntityPage;

import java.util.List;

public class EntityCourseCardDealList extends BasicEntityPage {
    public List<EntityDeal> deal_list;
    public String pic_fix;

    public class EntityDeal {
        public String train_location;
        public String train_type;
        public String deal_type;
        public String voucher_hour;
        public String coach_tel;
        public String train_person_num;
        public String user_age;
        public String deal_state;
        public String user_id;
        public String user_name;
        public String user_head_pic_url;
        public String train_date;
        public String deal_id;
        public String voucher_stock_hour;
        public String voucher_price;
        public String train_date_str;
        public String user_gender;
        public String start_hour;
        public String user_tel;
        public String left_time;
        public String deal_price;
        public String end_hour;
        /**
         * Kept beside user_head_pic_url as a separate field; nothing here derives one from the
         * other or from pic_fix.
         */
        public String user_head_pic_url_full_path;
    }
}
