/*
 * Lists a coach's deals, filtered by state through three radio tabs. Each tab change and every
 * onResume posts deal_state, page and num to the deal-list endpoint. The shared callback parses
 * the JSON into EntityCoachDealListBody, stores it in userDealListBody, and has
 * CoachDealStateAdapter show the fragment for curIndex with the new list. The checked-change
 * listener sets deal_state and curIndex together, which keeps the adapter position and the request
 * filter paired. A non-zero retCode with no body hides the container and shows the server's
 * message instead.
 */
package com.selvirix.ledong.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CoachDealStateAdapter;
import com.selvirix.ledong.entity.resp.EntityCoachDealListBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

/** 我的约训（教练版） */
public class MineAppointmentOfCoachActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These are tab positions for showFragment and initRadioButton, not the server's state codes;
	 * for example, ORDER_NEED_COURSE pairs with deal_state "3".
	 */
	public static final int ORDER_ALL = 0;
	public static final int ORDER_NEED_CONFIRM = 1;
	public static final int ORDER_NEED_COURSE = 2;

	private RadioGroup rgOpe;
	private RadioButton rbAll, rbNeedConfirm, rbNeedCourse;

	/**
	 * Server filter code; "0" matches the All tab, so the first onResume loads every state.
	 */
	private String deal_state = "0";

	/**
	 * Every request asks for page 1 with up to 100 rows; nothing here changes these values.
	 */
	private String page = "1";
	private String num = "100";

	private CoachDealStateAdapter fragmentPagerAdapter;
	private FrameLayout mContainer;
	private TextView errorTip;

	private int curIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_mine_appointment_ofcoach);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.teach_order));
		initView();
		initData();
	}

	public void initView() {
		rgOpe = (RadioGroup) getView(R.id.mineord_coach_rg_ope);
		rbAll = (RadioButton) getView(R.id.mineord_coach_rb_all);
		rbNeedConfirm = (RadioButton) getView(R.id.mineord_coach_rb_needpay);
		rbNeedCourse = (RadioButton) getView(R.id.mineord_coach_rb_needaffirm);
		mContainer = (FrameLayout) getView(R.id.mineord_coach_layout_content);
		errorTip = (TextView) getView(com.selvirix.ledong.lib.R.id.mineord_tv_errortip);
		rgOpe.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.mineord_coach_rb_all:
					curIndex = ORDER_ALL;
					deal_state = "0";
					break;
				case R.id.mineord_coach_rb_needpay:
					curIndex = ORDER_NEED_CONFIRM;
					deal_state = "1";
					break;
				case R.id.mineord_coach_rb_needaffirm:
					curIndex = ORDER_NEED_COURSE;
					deal_state = "3";
					break;
				}
				// The switch has no default, so an unknown id keeps the previous filter and still
				// sends a request.
				requestCoachDealList(deal_state, page, num);

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume follows onCreate, so this is also the first load, and the list reloads whenever
		// the screen returns to the front.
		requestCoachDealList(deal_state, page, num);
	}

	public void initData() {
		// The adapter must exist before the first response arrives; onResume runs after onCreate,
		// so it already does.
		fragmentPagerAdapter = new CoachDealStateAdapter(
				getSupportFragmentManager());
	}

	public void initRadioButton(int position) {
		// All tabs are painted black first, then only the one at position is checked and painted
		// white. Checking a button fires the group listener, which sends a new request.
		for (int i = 0; i < rgOpe.getChildCount(); i++) {
			((RadioButton) rgOpe.getChildAt(i))
					.setTextColor(Color.parseColor("#000000"));
		}
		for (int i = 0; i < rgOpe.getChildCount(); i++) {
			if (i == position) {
				RadioButton rb = (RadioButton) rgOpe.getChildAt(i);
				rb.setChecked(true);
				rb.setTextColor(Color.parseColor("#ffffff"));
			}
		}
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MineAppointmentOfCoachActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int type) {
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		}
	}

	public void refrestDataSource(int index) {
		// This requires userDealListBody to be set; it is called only from the success path, right
		// after that assignment.
		fragmentPagerAdapter
				.setDealList(userDealListBody.getBody().getDeal_list());
		fragmentPagerAdapter.showFragment(mContainer, index);
	}

	/**
	 * Latest parsed response; null until the first one is parsed.
	 */
	private EntityCoachDealListBody userDealListBody;

	public void requestCoachDealList(String deal_state, String page, String num) {
		// Both the success and failure callbacks dismiss this dialog.
		showProgDialog(5);

		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deal_state", deal_state);
		params.addQueryStringParameter("page", page);
		params.addQueryStringParameter("num", num);

		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.sportsapp.example/coachdeal/GetDealList", params,
				coachDealListCallBack);
	}

	private RequestCallBack<String> coachDealListCallBack = new RequestCallBack<String>() {
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dismissProgDialog();
			Log.i("result", "==" + (String) responseInfo.result);
			EntityCoachDealListBody entityBody = (EntityCoachDealListBody) GsonQuick
					.fromJsontoBean((String) responseInfo.result,
							EntityCoachDealListBody.class);
			// A null result from GsonQuick is treated like a failed request.
			if (entityBody == null) {
				showErrorLayout();
			} else {
				userDealListBody = entityBody;
				if (userDealListBody.head.retCode == 0) {
					refrestDataSource(curIndex);

					// This restores the container if an earlier error had hidden it.
					if (mContainer.getVisibility() == View.GONE) {
						mContainer.setVisibility(View.VISIBLE);
						errorTip.setVisibility(View.GONE);
					}

				} else {
					// A non-zero retCode that still carries a body leaves the current view
					// unchanged.
					if (userDealListBody.getBody() == null) {
						mContainer.setVisibility(View.GONE);
						errorTip.setVisibility(View.VISIBLE);
						errorTip.setText(entityBody.head.retMsg);
					}
				}
			}
		}

		@Override
		public void onFailure(HttpException exc, String msg) {
			// The dialog is dismissed and the error layout is shown, as for an unreadable response.
			dismissProgDialog();
			showErrorLayout();
		}
	};

}
