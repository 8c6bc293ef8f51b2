/*
 * Shows a paged list of trainees for one training, fetched with HTTP GET and appended to an
 * XListView through TraineeListAdapter. onCreate reads train_id from the intent extras, fills the
 * shared params map and requests page 1. Pull-to-refresh resets the page index to 1, and load-more
 * sends the current index. Each successful page is appended and advances the index. Load-more is
 * turned off once the index passes the page count, which is computed from the first page's total.
 * Return code 110000 clears the login state, and any other non-zero code hides the list and shows
 * the server message.
 */
package com.selvirix.ledong.ui.training;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.selvirix.ledong.adapter.TraineeListAdapter;
import com.selvirix.ledong.entity.training.EntityTraineeList;
import com.selvirix.ledong.entity.training.EntityTraineeListBody;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.HashMap;
import java.util.Map;

public class TraineeListActivity extends BaseActivity implements XListView.IXListViewListener{

	private XListView listView;
	/**
	 * Shared request parameters, changed in place by onCreate, onRefresh and onLoadMore; train_id
	 * is put only once, in onCreate.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private String train_id;

	private TraineeListAdapter traineeListAdapter;
	
	/**
	 * m_iIndex is the next page to request, starting at 1; m_iPageCount is set only when a
	 * response for page 1 arrives.
	 */
	private int m_iIndex = 1, m_iPageCount;
	private int m_iPageSize = 10;
	
	private TextView mTVTip;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_trainee_list);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.student_name_list));
		initViews();
		// train_id must be read before it is copied into params below; without a "train_id" extra
		// it stays null.
		getTrainIdFromBundle();
		
		params.put("train_id", train_id);
		params.put("page", m_iIndex + "");
		params.put("num", m_iPageSize + "");
		initData(params);
	}
	private void initData(Map<String, String> param){
		requestTraineeList(param);
	}

	private void getTrainIdFromBundle(){
		Bundle bundle = getIntent().getExtras();
		if (bundle != null ) {
			train_id = bundle.getString("train_id");
		}
	}
	private void initViews(){
		listView =  (XListView)getView(R.id.lv_trainee_list);
		traineeListAdapter = new TraineeListAdapter(TraineeListActivity.this);
		listView.setAdapter(traineeListAdapter);
		listView.setXListViewListener(this);
	}
	private void requestTraineeList(Map<String, String> param){
		showProgDialog(4);
		HttpTools http = HttpTools.getInstance();
		// Each entry becomes "key=value&" in the map's iteration order, so the query ends with a
		// trailing '&'.
		StringBuilder sb = new StringBuilder("?");
		for (String key : param.keySet()) {
			String value = param.get(key);
			sb.append(key + "=" + value + "&");
		}
		String url = "http://api.fitness.example/ffit_info/ffitlist/GetSkuUserList" + sb.toString();
		http.send(HttpRequest.HttpMethod.GET,url,new RequestCallBack<String>(){
			@Override  
			public void onFailure(HttpException arg0, String arg1) {
				dismissProgDialog();
				stopLoad();
			}
			@SuppressLint("NewApi")
			@Override
			public synchronized void onSuccess(ResponseInfo<String> responseInfo) {
				dismissProgDialog();
				String result = responseInfo.result;
				if(result != null){
					EntityTraineeList traineeList = GsonQuick.fromJsontoBean(result,EntityTraineeList.class);
					if(traineeList != null && traineeList.head.retCode == 0 ){
						EntityTraineeListBody body = traineeList.body;
						if( body != null ){
							if(m_iIndex <= 1)
							{
								// Ceiling division of the total by the page size: sum "25" with
								// size 10 gives 25 % 10 = 5, so 25 / 10 + 1 = 3 pages.
								m_iPageCount = (Integer.parseInt(body.sum) % m_iPageSize == 0) ? 
										Integer.parseInt(body.sum) / m_iPageSize : Integer.parseInt(body.sum) / m_iPageSize + 1;
								traineeListAdapter.clear();
							}
							if(m_iIndex==1) {
								traineeListAdapter.clear();
							}
							traineeListAdapter.addAll(body.user_list);
							listView.setPullLoadEnable(true);
							// Advanced only after a page is appended, so onLoadMore requests the
							// following page.
							m_iIndex++;
						} 
					}else if(traineeList != null && traineeList.head.retCode == 110000){
						// 登录失效
						Constant.ISLOGIN = false;
						AppContext.getInstance().userInfo = null;
						AppContext.getInstance().isCoach();
					}else{
						listView.setVisibility(View.GONE);
						listView.setPullLoadEnable(false);
						mTVTip = (TextView) getView(R.id.tv_notrainee_tip);
						mTVTip.setVisibility(View.VISIBLE);
						if (traineeList != null) {
							mTVTip.setText(traineeList.head.retMsg);
						}
					}
				}
				stopLoad();
				// With 3 pages, after page 3 loads the index is 4 > 3, so pulling for more is
				// disabled.
				if(m_iIndex>m_iPageCount)
				{listView.setPullLoadEnable(false);
			}
			}

		});
	}

	public static void startIntent(Context context, Bundle bundle) {
		Intent intent = new Intent();
		// If this activity is already in the task, the activities above it are finished and that
		// instance receives the intent.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(context, TraineeListActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		context.startActivity(intent);
	}
	
	@Override
	public void onRefresh() {
		// Going back to 1 makes the success handler recompute the page count and clear the adapter
		// before adding rows.
		m_iIndex = 1;
		params.put("page", m_iIndex + "");
		params.put("num", m_iPageSize + "");
		initData(params);
	}

	@Override
	public void onLoadMore() {
		params.put("page", m_iIndex + "");
		params.put("num", m_iPageSize + "");
		initData(params);
	}
	private void stopLoad() {
		listView.stopLoadMore();
		listView.stopRefresh();
	}
	
	@Override
	public void onLeftBtnClick(int btnYype) {
		super.onLeftBtnClick(btnYype);
		finish();
	}
}
