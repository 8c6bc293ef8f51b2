/*
 * Coach order screen that, once its view is created, reads the shared apply state and shows either
 * the base error layout or the frg_appoint content layout, without wiring any views or loading
 * data.
 */
package com.selvirix.ledong.fragment.appoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.fragment.CoachStateBaseFragment;
import com.selvirix.ledong.ui.AppContext;
import com.meldalix.trainee.R;

/**
 * 教练订单
 */
public class CoachOrderFragment extends CoachStateBaseFragment {
	protected AppContext mAppContext;
	protected Controller mController;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		mAppContext = AppContext.getInstance();
		mController = Controller.getInstance();
		// Must follow the mAppContext assignment, because checkCoachState reads applyState.
		checkCoachState();
		return rootView;
	}

	/**
	 * 检测教练的认证状态
	 */
	public void checkCoachState() {
		// Only applyState 2 gets the content layout. Any other value shows the error layout.
		if (mAppContext.applyState != 2) {
			showErrorLayout();
		} else {
			setContentLayout(R.layout.frg_appoint);
		}
	}

}
