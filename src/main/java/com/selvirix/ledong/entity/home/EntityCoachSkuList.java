/*
 * Holds a page of coach SKUs, each with pictures, names, ids, class time and state, plus a list of
 * training dates given as time and location pairs. Here sum is an int, unlike the string sum of
 * other list pages.
 */
package com.selvirix.ledong.entity.home;

import java.io.Serializable;
import java.util.List;

public class EntityCoachSkuList {
    public int page;
    public int sum;
    public int num;
    public List<CoachSkulistEntity> skulist;

    public static class CoachSkulistEntity {
        public String train_time;
        public String spu_pic_info;
        public String sku_name;
        public String group_id;
        public String class_time;
        public String spu_pic_head;
        public String sku_id;
        public String sub_id;
        public String class_state;
        public List<TrainDateEntity> train_date;

        /**
         * Only this nested date entry is Serializable, not the SKU or the page.
         */
        public static class TrainDateEntity implements Serializable {
            public String time;
            public String location;
        }
    }
}
