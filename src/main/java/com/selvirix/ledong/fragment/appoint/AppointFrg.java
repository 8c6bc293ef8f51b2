/*
 * Coach-side appointment order screen. When the shared apply state is 2, it inflates the order
 * layout and builds a two-page pager: an appointment list with deal_state "0" and a class-card
 * order list. It also fetches the total, month and week order counts. The radio buttons switch
 * pages and show or hide the totals bar. Results from started activities go to the first page.
 * When the fragment becomes visible after creation and the shared context flags a new appointment
 * or a state change, everything is rebuilt through refresh.
 */
package com.selvirix.ledong.fragment.appoint;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.deal.EntityDealCount;
import com.selvirix.ledong.fragment.BaseFragment;
import com.selvirix.ledong.fragment.CoachStateBaseFragment;
import com.selvirix.ledong.fragment.MineAppointmentOfCoachFragment;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.views.SwipeCtrlViewPager;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 教练端预约订单列表
 */
public class AppointFrg extends CoachStateBaseFragment {
	/**
	 * Set in onCreateView. Holds applyState and the hasNewAppoint and isApplyStateChanged flags
	 * read by this fragment.
	 */
	private AppContext mAppContext;
	Controller mController;

	private LinearLayout mLLBottomAll;
	private RadioGroup rgOpe;
	/*** 全部 **/
	private RadioButton rbAll;
	private RadioButton rbNeedConfirm;
	private RadioButton rbNeedCourse;
	
	private TextView errorTip;

	private SwipeCtrlViewPager mVPList;
	/**
	 * Backing list for the pager adapter. Index 0 is the appointment list and index 1 is the
	 * class-card list. initChildFrgs rebuilds it on every refresh.
	 */
	public List<BaseFragment> mFragments = new ArrayList<BaseFragment>();

	private TextView mTotalTrainTime;
	private TextView mMonthTrainTime;
	private TextView mWeekTrainTime;

	private ClassCardOrderFragment mClassCardFragment;

	public static final int ORDER_ALL = 0;
	public static final int ORDER_NEED_CONFIRM = 2;
	public static final int ORDER_NEED_COURSE = 3;

	/**
	 * Set only in onCreateView. Guards setUserVisibleHint, which can run before the view exists
	 * and before mAppContext is assigned.
	 */
	protected boolean isCreated = false;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		removeTitle();
		isCreated = true;
		mAppContext = AppContext.getInstance();
		mController = Controller.getInstance();
		// Must run after mAppContext is assigned, because it reads applyState.
		checkCoachState();
		return rootView;
	}

	/**
	 * 检测教练的认证状态
	 */
	public void checkCoachState() {
		// Any applyState other than 2 shows the error layout and skips view and data setup, so the
		// view fields and mFragments stay unset.
		if (mAppContext.applyState != 2) {
			showErrorLayout();
		} else {
			// The content layout is set before initViews because initViews looks up these ids
			// under rootView.
			setContentLayout(R.layout.frg_appoint);
			initViews();
			initData();
		}
	}

	/**
	 * 页面刷新操作：检测教练认证状态，重新加载界面
	 */
	public void refresh() {
		// Reruns the whole setup: content layout, listener, new child fragments and adapter, and a
		// fresh count request.
		checkCoachState();
	}

	/**
	 * 初始化视图
	 */
	private void initViews() {
		mLLBottomAll = (LinearLayout) rootView.findViewById(R.id.ll_total);
		rgOpe = (RadioGroup) rootView.findViewById(R.id.mineord_coach_rg_ope);
		rbAll = (RadioButton) rootView.findViewById(R.id.mineord_coach_rb_all);
		rbNeedConfirm = (RadioButton) rootView
				.findViewById(R.id.mineord_coach_rb_needpay);
		errorTip = (TextView) rootView.findViewById(com.selvirix.ledong.lib.R.id.mineord_tv_errortip);
		
		mVPList = (SwipeCtrlViewPager) rootView.findViewById(R.id.vp_appointment_list);
		mTotalTrainTime = getView(rootView, R.id.total_order_num);
		mMonthTrainTime = getView(rootView, R.id.month_order_num);
		mWeekTrainTime = getView(rootView, R.id.week_order_num);

		// "All" shows page 0 with the totals bar. The needpay button shows page 1, the class-card
		// list, and hides the bar. Any other id is ignored.
		rgOpe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mineord_coach_rb_all: {
					MobclickAgent.onEvent(getActivity(), "22015002");
					mLLBottomAll.setVisibility(View.VISIBLE);
					mVPList.setCurrentItem(0);
					break;
				}
				case R.id.mineord_coach_rb_needpay:{
					MobclickAgent.onEvent(getActivity(), "22015001");
					mLLBottomAll.setVisibility(View.GONE);
					mVPList.setCurrentItem(1);
					break;
				}

				}
			}
		});

	}

	/**
	 * 设置数据
	 */
	private void initData() {
		initChildFrgs();
		initOrderNum();
	}

	/**
	 * 初始化viewpager里的子Fragment
	 */
	private void initChildFrgs() {
		// Cleared first so repeated refreshes replace the two pages instead of appending more.
		mFragments.clear();
		mFragments.add(getAppointListFragment(0));
		mClassCardFragment = new ClassCardOrderFragment();
		mFragments.add(mClassCardFragment);
		// Swiping is turned off, so only the radio group changes pages.
		mVPList.setPagingEnabled(false);
		mVPList.setAdapter(new MyStatePagerAdapter(getChildFragmentManager()));
		// A limit of 2 keeps both pages alive off screen.
		mVPList.setOffscreenPageLimit(2);
		// Only the pager is reset to page 0. The radio group's checked button is left as it was.
		mVPList.setCurrentItem(0);
	}

	/**
	 * 获取订单的数量
	 */
	public void initOrderNum() {
		// The TypeToken captures the generic type BaseEntityBody<EntityDealCount> so the callback
		// can parse the response.
		final Type type = new TypeToken<BaseEntityBody<EntityDealCount>>() {
		}.getType();
		mController.getDealCount(new GenericCallbackForObj<EntityDealCount>(
				getActivity(), type) {
			@Override
			public void onSuccessForObj(EntityDealCount body) throws Exception {
				// Each count is turned into text by concatenating it with an empty string, for
				// example 12 becomes "12".
				mTotalTrainTime.setText(body.count + "");
				mMonthTrainTime.setText(body.month_count + "");
				mWeekTrainTime.setText(body.week_count + "");
			}

			@Override
			public void onFailure(HttpException error, String msg)
					throws Exception {
				super.onFailure(error, msg);
				// On a network failure, after the base handling, all three counters fall back to
				// "0".
				mTotalTrainTime.setText("0");
				mMonthTrainTime.setText("0");
				mWeekTrainTime.setText("0");
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity)
					throws Exception {
				// A reply without a success code also resets the counters to "0".
				super.onSuccessWithoutSuccessCode(entity);
				mTotalTrainTime.setText("0");
				mMonthTrainTime.setText("0");
				mWeekTrainTime.setText("0");
			}
		});
	}

	/***
	 * 教练端获取订单列表Fragment
	 * 
	 * @param deal_state
	 *            订单状态
	 */
	private MineAppointmentOfCoachFragment getAppointListFragment(
			int deal_state) {
		MineAppointmentOfCoachFragment fragment = new MineAppointmentOfCoachFragment();
		Bundle bundle = new Bundle();
		// The state is passed as a string, for example 0 becomes "0".
		bundle.putString("deal_state", String.valueOf(deal_state));
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 with RESULT_OK is forwarded to page 0 and stops here. Request 1 with RESULT_OK
		// refreshes page 0 if it is the appointment list. Any other combination only reaches the
		// base class.
		if (requestCode == 0) {
			if (resultCode == getActivity().RESULT_OK) {
				mFragments.get(0).onActivityResult(requestCode, resultCode, data);
				return ;
			}
		}
		if (requestCode == 1) {
			if (resultCode == getActivity().RESULT_OK) {
				BaseFragment mFragment = mFragments.get(0);
				if (mFragment instanceof MineAppointmentOfCoachFragment) {
					((MineAppointmentOfCoachFragment) mFragment).onRefresh();
				}
			}
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Acts only once the view has been created and the page is visible to the user.
		if (isCreated && isVisibleToUser) {
			if (mAppContext.hasNewAppoint || mAppContext.isApplyStateChanged) {
				refresh();
				// Only hasNewAppoint is cleared here. isApplyStateChanged is left as it is.
				mAppContext.hasNewAppoint = false;
			}
		}
	}

	/***
	 * viewpager的适配器
	 */
	private class MyStatePagerAdapter extends FragmentStatePagerAdapter {

		public MyStatePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the prebuilt instances from mFragments rather than creating new fragments.
			return mFragments.get(position);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

		// 不销毁页面，保留子Fragment
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}
	}
}
