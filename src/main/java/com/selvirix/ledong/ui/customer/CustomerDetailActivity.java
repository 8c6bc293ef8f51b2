/*
 * Fragment host for customer details: it creates a CustomerDetailFragment, sets the screen title,
 * and forwards each onResume to the fragment's actAsResume. Subclasses replace the fragment
 * through initFragment and must store it in mFragment, because onResume reads that field.
 */
package com.selvirix.ledong.ui.customer;

import android.content.Context;
import android.os.Bundle;

import com.selvirix.ledong.fragment.customer.CustomerDetailFragment;
import com.selvirix.ledong.frgt.base.BaseFragment;
import com.selvirix.ledong.ui.LedongFragmentActivity;
import com.selvirix.ledong.util.CU;
import com.meldalix.trainee.R;

public class CustomerDetailActivity extends LedongFragmentActivity {

    /**
     * onResume dereferences this without a null check, so it must be set before the first resume.
     */
    protected CustomerDetailFragment mFragment;

    @Override
    public BaseFragment initFragment() {
        mFragment = new CustomerDetailFragment();
        return mFragment;
    }

    @Override
    public void initTitle() {
        super.initTitle();
        addCenter(31, getString(R.string.customer_detail));
    }

    public static void startIntent(final Context context, final Bundle bundle) {
        CU.startIntent(context, bundle, CustomerDetailActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
        mFragment.actAsResume();
    }
}
