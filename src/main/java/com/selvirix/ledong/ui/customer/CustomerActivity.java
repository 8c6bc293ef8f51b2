/*
 * Hosts a CustomerFragment inside the shared fragment activity. It overrides initTitle with an
 * empty body, so no title items are added here, and startIntent launches the screen through CU
 * with the given bundle.
 */
package com.selvirix.ledong.ui.customer;

import android.content.Context;
import android.os.Bundle;

import com.selvirix.ledong.fragment.customer.CustomerFragment;
import com.selvirix.ledong.frgt.base.BaseFragment;
import com.selvirix.ledong.ui.LedongFragmentActivity;
import com.selvirix.ledong.util.CU;

public class CustomerActivity extends LedongFragmentActivity {

    @Override
    public BaseFragment initFragment() {
        final CustomerFragment mFragment = new CustomerFragment();
        return mFragment;
    }

    @Override
    public void initTitle() {
    }

    public static void startIntent(final Context context, final Bundle bundle) {
        CU.startIntent(context, bundle, CustomerActivity.class);
    }
}
