/*
 * Shows a paged list of evaluations for one coach, whose id comes from the launching bundle's
 * "COACH_ID" extra. onCreate reads that id, wires the pull-to-refresh list to an EvaluateAdapter,
 * then builds one shared callback and requests the first page. Refresh, load-more and the error
 * retry all reuse the same controller call and callback. The page counter m_iIndex is the shared
 * state: a successful response appends its rows and advances the counter, while refresh resets it
 * to 1 and clears the adapter first.
 */
package com.selvirix.ledong.ui.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selvirix.ledong.adapter.EvaluateAdapter;
import com.selvirix.ledong.api.other.ErrorLayoutCallback;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityEvaluateBody;
import com.selvirix.ledong.interfaces.coach.IGetCoachEval;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 评价管理
 * 
 */
public class EvaluateActivity extends BaseActivity implements
		XListView.IXListViewListener {
	@ViewInject(R.id.listview)
	private XListView m_xlistView;
	private EvaluateAdapter m_adapterEvaluate;
	private IGetCoachEval mController;
	private static final int PAGE_COUNT = 10;
	/**
	 * Next page to request, counted from 1; it only advances after a successful page, so a failed
	 * load-more asks for the same page again.
	 */
	private int m_iIndex = 1;
	private int m_iPageCount;
	private int m_iCoachId;
	private Map<String, String> params = new HashMap<String, String>();
	private ErrorLayoutCallback<EntityEvaluateBody> mGenericCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_evaluate);
		ViewUtils.inject(this);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.evaluation));
		mController = Controller.getInstance();
		handleIntent();
		initViews();
		initData();

	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// When the extra or the whole bundle is missing, the id stays 0, and that 0 is still
			// sent to the controller.
			m_iCoachId = bundle.getInt("COACH_ID");
		}
	}

	private void initViews() {
		m_xlistView.setPullLoadEnable(true);
		m_xlistView.setPullRefreshEnable(true);
		m_adapterEvaluate = new EvaluateAdapter(this);
		m_xlistView.setAdapter(m_adapterEvaluate);
		m_xlistView.setXListViewListener(this);
	}

	private void initData() {

		// The TypeToken captures the generic type, so the callback can parse the response wrapper
		// into an EntityEvaluateBody.
		Type type = new TypeToken<BaseEntityBody<EntityEvaluateBody>>() {
		}.getType();
		mGenericCallback = new ErrorLayoutCallback<EntityEvaluateBody>(this,
				type) {

			@Override
			public void onSuccessAfterShowLayout(EntityEvaluateBody body) {
				dismissProgDialog();
				m_adapterEvaluate.addAll(body.eval_list);
				// Load-more stays on only while the page was non-empty and the server total
				// exceeds the rows held. For example, a sum of "23" with 20 rows after two pages
				// of 10 keeps it on, and a third page bringing 23 rows turns it off; a non-numeric
				// sum makes parseInt throw.
				if (body.eval_list.size() != 0
						&& Integer.parseInt(body.sum) > m_adapterEvaluate
								.getCount()) {
					m_xlistView.setPullLoadEnable(true);
				} else {
					m_xlistView.setPullLoadEnable(false);
				}
				// Both indicators are stopped because this one callback serves refresh and
				// load-more alike.
				m_xlistView.stopLoadMore();
				m_xlistView.stopRefresh();
				m_iIndex++;
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity)
					throws Exception {
				dismissProgDialog();
				super.onSuccessWithoutSuccessCode(entity);
				m_xlistView.stopLoadMore();
				m_xlistView.stopRefresh();
			}

			@Override
			public void onFailure(HttpException e, String s)
					throws Exception {
				super.onFailure(e, s);
				dismissProgDialog();
				m_xlistView.stopLoadMore();
				m_xlistView.stopRefresh();
			}

		};

		mController.getCoachEval(m_iIndex, PAGE_COUNT, m_iCoachId,
				mGenericCallback);

		showProgDialog(4);
	}

	@Override
	public void onErrorClick(View view) {
		super.onErrorClick(view);
		// The retry builds a fresh callback and requests the current m_iIndex page, appending to
		// any rows already shown.
		initData();
	}

	// 手动下拉刷新
	@Override
	public void onRefresh() {
		m_iIndex = 1;
		// Clearing before the request leaves the list empty until the response arrives, and it
		// stays empty if that request fails.
		m_adapterEvaluate.clear();
		mController.getCoachEval(m_iIndex, PAGE_COUNT, m_iCoachId,
				mGenericCallback);
		showProgDialog(4);
	}

	// 手动加载更多
	@Override
	public void onLoadMore() {
		mController.getCoachEval(m_iIndex, PAGE_COUNT, m_iCoachId,
				mGenericCallback);
		showProgDialog(4);
	}

	private void stopLoad() {
		m_xlistView.stopLoadMore();
		m_xlistView.stopRefresh();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, EvaluateActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);

	}
}
