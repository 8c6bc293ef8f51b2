/*
 * Holds a customer info page: the health report flag with the latest weight and fat percentage,
 * voucher groups with used and left hours and their class entries, and paging fields. Its shape
 * parallels EntityCustomerCourseRecord. Here weight is a double, entries carry state rather than
 * log_state, and the paging fields are declared directly instead of inherited.
 */
package com.selvirix.ledong.entity.customer;

import java.util.List;

public class EntityCustomerInfo {
    public int show_health_report;
    public EntityCustomerInfo.HealthReportEntity health_report;
    public List<EntityCustomerInfo.VoucherListEntity> voucher_list;
    public String sum;
    public int page;
    public int num;

    public static class HealthReportEntity {
        public String report_url;
        public EntityCustomerInfo.HealthReportEntity.RecentEntity recent;

        public static class RecentEntity {
            public double weight;
            public int fat_percent;
        }
    }

    public static class VoucherListEntity {
        public int use_hour;
        public int left_hour;
        public List<InnerListEntity> list;

        public static class InnerListEntity {
            public String deal_id;
            public String class_time;
            public String location;
            public int state;
        }
    }
}
