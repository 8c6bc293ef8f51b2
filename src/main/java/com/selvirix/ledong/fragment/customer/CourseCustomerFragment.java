/*
 * Reuses the private customer list, with isPrivate false selecting course customers.
 */
package com.selvirix.ledong.fragment.customer;

public class CourseCustomerFragment extends PrivateCustomerFragment {

	@Override
	protected boolean isPrivate() {
		return false;
	}
}
