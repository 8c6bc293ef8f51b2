/*
 * Variant of the customer detail screen that keeps CustomerDetailActivity's title and resume
 * handling but hosts a CourseCustomerDetailFragment. Storing it in the inherited mFragment lets
 * the parent's onResume call actAsResume on it.
 */
package com.selvirix.ledong.ui.customer;

import android.content.Context;
import android.os.Bundle;

import com.selvirix.ledong.fragment.customer.CourseCustomerDetailFragment;
import com.selvirix.ledong.frgt.base.BaseFragment;
import com.selvirix.ledong.util.CU;

public class CourseCustomerDetailActivity extends CustomerDetailActivity {

    @Override
    public BaseFragment initFragment() {
        mFragment = new CourseCustomerDetailFragment();
        return mFragment;
    }

    public static void startIntent(final Context context, final Bundle bundle) {
        CU.startIntent(context, bundle, CourseCustomerDetailActivity.class);
    }
}
