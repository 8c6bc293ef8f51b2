/*
 * Holds a page of training entries with sum, num and page fields. Each entry describes a group
 * training with its times, hours, capacity and state, plus its class sessions as time and location
 * pairs. EntityClassInfo is Serializable and is also reused by EntityMainDealList.EntityTrain.
 */
package com.selvirix.ledong.entity.deal;

import java.io.Serializable;
import java.util.List;

public class EntityMyTrainList {
    public List<EntityTrainListItem> train_list;
    public String sum;
    public int num;
    public int page;

    public class EntityTrainListItem {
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
        public List<EntityClassInfo> class_info;
    }

    public class EntityClassInfo implements Serializable {
        public String class_time;
        public String location;
    }
}
