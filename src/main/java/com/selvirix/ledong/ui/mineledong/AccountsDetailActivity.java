/*
 * Shows a paged, pull-to-refresh list of account entries, filtered by an optional batch_id taken
 * from the launching extras. One shared params map holds page, num and batch_id. onCreate,
 * onRefresh and onLoadMore set page from m_iIndex and call initData, which turns the map into the
 * query string of a GET request. Each successful page is appended to the adapter and advances
 * m_iIndex. A page count computed from the first page's total turns load-more off once every page
 * has been read.
 */
package com.selvirix.ledong.ui.mineledong;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.selvirix.ledong.adapter.AccountsAdapter;
import com.selvirix.ledong.entity.EntityAccounts;
import com.selvirix.ledong.entity.EntityAccountsBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class AccountsDetailActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView lv_accounts;
	private AccountsAdapter adapter;
	private LinearLayout mBlankPage;
	private String batch_id;
	/**
	 * 1-based number of the next page to request; it advances after each response that carries a
	 * body.
	 */
	private int m_iIndex = 1;
	private int m_iPageSize = 10;
	/**
	 * Total number of pages, recomputed only when a page with index 1 or lower arrives.
	 */
	private int m_iPageCount;
	/**
	 * Reused for every request, so a batch_id put here once in onCreate also goes with refreshes
	 * and load-more calls.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_accounts_detail);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.payment_detail));
		initViews();
		handleIntent();
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		// A missing or empty batch_id leaves the key out, so the request carries only page and
		// num.
		if(!TextUtils.isEmpty(batch_id)) {
			params.put("batch_id", batch_id);
		}
		initData(params);
	}

	private void initViews() {
		lv_accounts = (XListView) getView(R.id.lv_accounts);
		adapter = new AccountsAdapter(this);
		lv_accounts.setAdapter(adapter);
		lv_accounts.setPullLoadEnable(false);
		lv_accounts.setPullRefreshEnable(true);
		lv_accounts.setXListViewListener(this);
		mBlankPage = (LinearLayout) findViewById(R.id.blank_page);
	}
	
	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		if(null != bundle) {
			batch_id = bundle.getString("batch_id");
		}
	}

	private void initData(Map<String, String> param) {
		showProgDialog(4);
		String PATH = "http://api.sportapp.example/coachinfo/GetCoachBatchDetail";
		StringBuilder sb = new StringBuilder();
		sb.append("?");
		// Each entry is appended as key=value&, so the query ends with a trailing '&'. Parameter
		// order follows HashMap iteration order.
		for(String key : param.keySet()) {
			String value = param.get(key);
			sb.append(key + "=" + value + "&");
		}
		PATH += sb.toString();
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET,
				PATH,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Failure only stops the indicators; m_iIndex and the list are unchanged,
						// so the next load asks for the same page again.
						dismissProgDialog();
						stopLoad();
					}

					@Override
					public synchronized void onSuccess(
							ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						String result = responseInfo.result;
						LogUtils.d(result);
						if(null != result) {
							EntityAccounts coach = GsonQuick.fromJsontoBean(result, EntityAccounts.class);
							final EntityAccountsBody body = coach.body;
							if (null != body) {
								// On the first page the list is shown, the adapter cleared and the
								// page count set to the ceiling of sum/pageSize. For example, sum
								// 23 with page size 10 gives 23%10=3, so 23/10+1 = 3 pages.
								if(m_iIndex <= 1) {
									lv_accounts.setVisibility(View.VISIBLE);
									m_iPageCount = body.sum % m_iPageSize == 0 ? (body.sum / m_iPageSize) : (body.sum / m_iPageSize + 1);
									adapter.clear();
								}
								if (m_iIndex == 1) {
									adapter.clear();
								}
								adapter.addAll(body.deal_list);
								// The blank page shows only when the adapter is still empty after
								// the new rows are added.
								mBlankPage.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
								lv_accounts.setPullLoadEnable(true);
								// Advances only after a page with a body, so a null body keeps the
								// same page number.
								m_iIndex++;
							} else {
								lv_accounts.setPullLoadEnable(false);
							}
						}
						stopLoad();
						// Also runs when the result or body is null. With 3 pages, m_iIndex
						// becomes 4 after the third page, which is greater than 3, so load-more
						// turns off; with sum 0 the count is 0 and it turns off at once.
						if (m_iIndex > m_iPageCount) 
							lv_accounts.setPullLoadEnable(false);
					}

				});
	}
	
	private void stopLoad() {
		lv_accounts.stopLoadMore();
        lv_accounts.stopRefresh();
	}
	
	/**
	 * 界面跳转
	 * @param context
	 * @param extras
	 */
	public static void startIntent(Context context, Bundle extras) {
		// With FLAG_ACTIVITY_CLEAR_TOP, an existing instance in the task has the activities above
		// it cleared; extras may carry batch_id.
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, AccountsDetailActivity.class);
		if(extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// Going back to 1 makes the callback recompute the page count and clear the adapter, so a
		// refresh replaces the rows instead of appending to them.
		m_iIndex = 1;
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);
	}

	@Override
	public void onLoadMore() {
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);
	}

	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

}
