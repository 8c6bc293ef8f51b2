/*
 * Builds course-customer detail rows from body.list, one row per record with no per-voucher hour
 * totals, and clears the adapter before the first page.
 */
package com.selvirix.ledong.fragment.customer;

import com.selvirix.ledong.entity.customer.EntityCustomerCourseRecord;

import java.util.ArrayList;
import java.util.List;

public class CourseCustomerDetailFragment extends CustomerDetailFragment {

	@Override
    public synchronized void handleSuccess(EntityCustomerCourseRecord body) throws Exception {
        List<EntityCustomerCourseRecord.ListEntityHelper> data = new ArrayList<>();
        // Unlike the parent, this reads the flat list and ignores voucher grouping.
        for (EntityCustomerCourseRecord.VoucherListEntity.ListEntity item : body.list) {
            data.add(new EntityCustomerCourseRecord.ListEntityHelper(item));
        }
        if(page == 1) {
            adapter.clear();
        }
        adapter.addAll(data);

    }

}
