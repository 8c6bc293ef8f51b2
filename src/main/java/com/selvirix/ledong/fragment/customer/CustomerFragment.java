/*
 * Two-tab customer screen: the left tab holds the private customer list and the right tab the
 * course customer list, each titled from a string resource.
 */
package com.selvirix.ledong.fragment.customer;

import android.support.v4.app.Fragment;

import com.selvirix.ledong.frgt.base.BaseTwoFragment;
import com.meldalix.trainee.R;

public class CustomerFragment extends BaseTwoFragment {

    @Override
	public Fragment getLeftFragment() {
		return new PrivateCustomerFragment();
	}

    @Override
	public Fragment getRightFragment() {
		return new CourseCustomerFragment();
	}

    @Override
	public int getLeftTitle() {
		return R.string.private_customer;
	}

    @Override
	public int getRightTitle() {
		return R.string.course_customer;
	}
}
