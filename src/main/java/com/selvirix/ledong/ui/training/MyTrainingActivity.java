/*
 * Lists the user's training items page by page in a pull-to-refresh XListView. onCreate sets up
 * the title bar and the list, fills the shared params map and loads page 1. onRefresh resets
 * m_iIndex to 1 first, while onLoadMore keeps the current m_iIndex; both rebuild the map before
 * calling initData. initData turns the map into a query string and sends a GET request; its
 * success callback appends the returned skulist, advances m_iIndex and turns off load-more once
 * every page has been fetched. A failed request or an empty result shows the no-training tip
 * instead of the list.
 */
package com.selvirix.ledong.ui.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.selvirix.ledong.adapter.course.MyMainTrainAdapter;
import com.selvirix.ledong.entity.home.EntityCoachSkuList;
import com.selvirix.ledong.entity.training.EntityCoachSkuListHead;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的培训课程
 * 
 */
public class MyTrainingActivity extends BaseActivity implements
		XListView.IXListViewListener {

	private XListView lvMyTraining;
	/**
	 * Query parameters shared by every request; initParams overwrites the same keys each time, so
	 * "page" always matches the current m_iIndex.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private MyMainTrainAdapter adapter;
	private RelativeLayout ryNoTrainTip;
	private int m_iIndex = 1; // 加载页的索引
	private int m_iPageSize = 10; // 每页加载信息的多少
	private int m_iPageCount; // 总共有多少页

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_my_training);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.my_train));
		addRightBtn(25,
				UIUtils.getString(R.string.contact_us));
		initViews();
		initParams();
		initData(params);
	}

	/**
	 * 请求参数
	 */
	private void initParams() {
		params.put("page", m_iIndex + "");
		params.put("num", m_iPageSize + "");
		params.put("type", "all");
	}

	/**
	 * 拨打客服热线
	 */
	@Override
	public void onRightBtnClick(int id) {
		super.onRightBtnClick(id);
		LPUtils.callPhone(this, "4000000000");
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		lvMyTraining = (XListView) getView(R.id.lv_training_course);
		ryNoTrainTip = (RelativeLayout) getView(R.id.ll_notrain_tip);
		// Load-more stays off until a first page arrives, and the success path turns it on.
		lvMyTraining.setPullLoadEnable(false);
		lvMyTraining.setPullRefreshEnable(true);
		adapter = new MyMainTrainAdapter(this);
		lvMyTraining.setXListViewListener(this);
		lvMyTraining.setAdapter(adapter);
	}

	/**
	 * 请求数据
	 */
	private void initData(Map<String, String> param) {
		showProgDialog(4);

		// Builds a string like "?page=1&num=10&type=all&" with a trailing ampersand; the key order
		// follows HashMap iteration and is not fixed.
		StringBuilder paramsParse = new StringBuilder("?");
		for (String key : param.keySet()) {
			String value = param.get(key);
			paramsParse.append(key + "=" + value + "&");
		}
		String url = "http://api.training.example/ffit_info/ffitlist/GetCoachSkuList"
				+ paramsParse.toString();
		final HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgDialog();
				// On failure the tip replaces the list, whatever page was being requested.
				lvMyTraining.setVisibility(View.GONE);
				ryNoTrainTip.setVisibility(View.VISIBLE);
				stopLoad();
			}

			@Override
			public synchronized void onSuccess(ResponseInfo<String> arg0) {
				dismissProgDialog();
				String result = arg0.result;
				http.printCookieStore();
				if (result != null) {
					EntityCoachSkuListHead coach = GsonQuick
							.fromJsontoBean(result,
									EntityCoachSkuListHead.class);
					if (coach != null && coach.head.retCode == 0) {
						EntityCoachSkuList body = coach.body;
						if (body != null) {
							lvMyTraining.setVisibility(View.VISIBLE);
							ryNoTrainTip.setVisibility(View.GONE);
							if (m_iIndex <= 1) {
								// The page count rounds up: a sum of 25 with page size 10 gives 25
								// / 10 + 1 = 3 pages, while a sum of 20 gives exactly 2.
								m_iPageCount = (body.sum % m_iPageSize == 0) ? (body.sum / m_iPageSize)
										: (body.sum / m_iPageSize + 1);
								// Page 1 replaces the list contents instead of appending to them.
								adapter.clear();
							}
							if (m_iIndex == 1) {
								adapter.clear();
							}
							adapter.addAll(body.skulist);
							lvMyTraining.setPullLoadEnable(true);
							// m_iIndex now holds the next page to request.
							m_iIndex++;
						} else {
							nodealCallback();
						}
					} else if (coach != null && coach.head.retCode == 110000) {
						// 请重新登陆
						Constant.ISLOGIN = false;
						// Clears the login flag and the stored user info; the list and tip views
						// stay as they were.
						AppContext.getInstance().userInfo = null;
						AppContext.getInstance().isCoach();
					} else if (coach != null && coach.head.retCode == 110002) {
						nodealCallback();
					}
				}
				// This runs after every success outcome, including a null result, so the refresh
				// and load-more indicators always stop.
				stopLoad();
				// With 3 pages, m_iIndex is 4 after the third page loads, which turns load-more
				// off; while m_iPageCount is still 0, any response also turns it off.
				if (m_iIndex > m_iPageCount) {
					lvMyTraining.setPullLoadEnable(false);
				}
			}
		});
	}

	/**
	 * 无数据
	 */
	private void nodealCallback() {
		lvMyTraining.setVisibility(View.GONE);
		ryNoTrainTip.setVisibility(View.VISIBLE);
		lvMyTraining.setPullLoadEnable(false);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Going back to page 1 makes the next success recompute the page count and clear the
		// adapter.
		this.m_iIndex = 1;
		initParams();
		initData(params);
	}

	/**
	 * 加载更多
	 */
	@Override
	public void onLoadMore() {
		// Requests the page in m_iIndex, which the last success already advanced.
		initParams();
		initData(params);
	}

	/**
	 * 停止加载更多和下拉刷新
	 */
	private void stopLoad() {
		lvMyTraining.stopLoadMore();
		lvMyTraining.stopRefresh();
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, MyTrainingActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}

	@Override
	public void onLeftBtnClick(int id) {
		super.onLeftBtnClick(id);
		finish();
	}
}
