/*
 * Models a customer's course record page: a health report flag and summary, voucher groups with
 * used and remaining hours, and a flat list of course entries. ListEntityHelper wraps one entry
 * for display by copying its fields. It later carries hour totals that its toString turns into
 * formatted text.
 */
package com.selvirix.ledong.entity.customer;

import com.selvirix.ledong.entity.BasicEntityPage;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;

import java.util.List;

public class EntityCustomerCourseRecord extends BasicEntityPage {
    public int show_health_report;
    public EntityCustomerCourseRecord.HealthReportEntity health_report;
    public List<EntityCustomerCourseRecord.VoucherListEntity> voucher_list;
    public List<VoucherListEntity.ListEntity> list;

    public static class HealthReportEntity {
        public String report_url;
        public EntityCustomerCourseRecord.HealthReportEntity.RecentEntity recent;

        public static class RecentEntity {
            public float weight;
            public int fat_percent;
        }
    }

    public static class VoucherListEntity {
        public int use_hour;
        public int left_hour;
        public List<ListEntity> list;

        public static class ListEntity {
            public String deal_id;
            public String class_time;
            public String location;
            public int log_state;
            public String sku_name;
        }
    }

    /**
     * Extends the entry type, so a helper can stand in wherever a ListEntity is expected.
     */
    public static class ListEntityHelper extends VoucherListEntity.ListEntity {
        public static final int READY_TO_EVALUATE = 1;
        public static final int ALREADY_EVALUATE = 2;
        public String fuck_name;
        public int use_hour;
        public int left_hour;

        public ListEntityHelper(VoucherListEntity.ListEntity item) {
            deal_id = item.deal_id;
            class_time = item.class_time;
            // The sku name is preferred and the location is used only when it is null; location
            // itself is not copied onto the helper.
            fuck_name = item.sku_name == null ? item.location : item.sku_name;
            log_state = item.log_state;
            // -1 marks both hour totals as unset; the caller must assign both a value of zero or
            // more for toString to print anything.
            use_hour = -1;
            left_hour = -1;
        }

        @Override
        public String toString() {
            // With use_hour 3 and left_hour 7, the two ints fill the course_hour_record format in
            // that order; if either is negative, an empty string is returned.
            return use_hour >= 0 && left_hour >= 0 ? String.format(UIUtils.getString(R.string.course_hour_record), use_hour, left_hour) : "";
        }
    }
}
