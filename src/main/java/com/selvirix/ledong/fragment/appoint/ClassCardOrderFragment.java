/*
 * Paged list of class-card orders. It requests pages of LOAD_COUNT rows from getDealList and
 * appends each page to the adapter. Pull-to-refresh restarts from page 1, and load-more fetches
 * the page held in currentPage. currentPage advances after each response whose sum is nonzero. An
 * empty result or an error shows an error layout, and tapping that layout reloads from page 1.
 */
package com.selvirix.ledong.fragment.appoint;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvirix.ledong.adapter.course.ClassCardOrderAdapter;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.resp.EntityCoachDealListBody;
import com.selvirix.ledong.fragment.ErrorTipNoTitleBaseFragment;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;

import java.lang.reflect.Type;

/**
 * 课时卡订单
 */
public class ClassCardOrderFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener{
	/**
	 * Rows requested per page.
	 */
	private static final int LOAD_COUNT = 10;
	private XListView mLVNotifications;
	private View rootView;

	private ClassCardOrderAdapter mAdapter;
	/**
	 * 1-based number of the next page to request.
	 */
	private int currentPage = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.frg_classcard_order);
		initViews();
		initData();
		return rootView;
	}

	/**
	 * 初始化View
	 */
	private void initViews() {
		mLVNotifications = (XListView) rootView.findViewById(R.id.lv);
		mLVNotifications.setPullRefreshEnable(true);
		mLVNotifications.setPullRefreshEnable(true);
		mAdapter = new ClassCardOrderAdapter(getActivity());
		mLVNotifications.setAdapter(mAdapter);
		// This fragment receives the list's onRefresh and onLoadMore calls.
		mLVNotifications.setXListViewListener(this);
	}

	/**
	 * 设置数据
	 */
	private void initData() {
		final Type type = new TypeToken<BaseEntityBody<EntityCoachDealListBody.EntityJsonCoachDealList>>() {
		}.getType();
		mController.getDealList(currentPage, LOAD_COUNT, 3, 4,
				new GenericCallbackForObj<EntityCoachDealListBody.EntityJsonCoachDealList>(type) {
					@Override
					public synchronized void onSuccessForObj(EntityCoachDealListBody.EntityJsonCoachDealList body)throws Exception 
					{
						if (body == null) {
							showErrorLayout("您还没有课时卡订单");
						} else {
							// sum is the total order count across all pages. Integer.parseInt
							// throws NumberFormatException if sum is null or not numeric.
							int sum = Integer.parseInt(body.sum);
							if (sum == 0) {
								showErrorLayout("您还没有课时卡订单");
							} else {
								showSuccessLayout();
								if (body.deal_list != null) {
									// The first page clears old rows, so a refresh replaces the
									// list instead of appending to it.
									if (currentPage == 1) {
										mAdapter.clear();
									}
									mAdapter.addAll(body.deal_list);
								}
								// Load-more is turned off when a page is empty or the adapter
								// already holds sum rows. For example, with sum 25, pages 1 and 2
								// give 20 rows and load-more stays on; page 3 adds 5 rows,
								// reaching 25, and turns it off.
								if (body.deal_list == null || body.deal_list.size() == 0
										|| sum <= mAdapter.getCount()) {
									mLVNotifications.setPullLoadEnable(false);
								} else {
									mLVNotifications.setPullLoadEnable(true);
									mLVNotifications.setPullRefreshEnable(true);
								}
								mLVNotifications.stopLoadMore();
								mLVNotifications.stopRefresh();
								// Advances only on this nonzero-sum path, so the next load-more
								// asks for the following page.
								currentPage++;
							}
						}
					}

					@Override
					public void onSuccessWithoutSuccessCode(EntityBase entity)
							throws Exception {
						super.onSuccessWithoutSuccessCode(entity);
						showErrorLayout("您还没有课时卡订单");
					}

					@Override
					public void onFailure(HttpException error, String msg)
							throws Exception {
						super.onFailure(error, msg);
						showErrorLayout("请检查网络后重试");
					}
				});
	}

	public void onRefresh() {
		// The page is reset, the rows are cleared and load-more is re-enabled before reloading
		// page 1.
		currentPage = 1;
		if(mAdapter != null) {
			mAdapter.clear();
		}
		mLVNotifications.setPullLoadEnable(true);
		initData();
	}

	public void onLoadMore() {
		// Uses currentPage as already advanced by the last successful load.
		initData();
	}

	@Override
	public void onErrorTipClick() {
		onRefresh();
	}
}
