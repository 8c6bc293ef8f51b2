/*
 * Holds a list of class-card records, each giving a training date in raw and display form, a
 * location, and start and end hours as strings.
 */
package com.selvirix.ledong.entity.course;

import java.util.List;

public class EntityClassCardRecord {
    public List<EntityRecordItem> deal_list;

    public class EntityRecordItem {
        public String train_date;
        public String train_date_str;
        public String train_location;

        public String start_hour;
        public String end_hour;
    }
}
