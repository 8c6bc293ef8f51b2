/*
 * Shows a paged, pull-to-refresh list of coach deals fetched from a remote list endpoint, filtered
 * by a deal state passed in the fragment arguments. onCreateView fills the shared params map and
 * calls initData, which turns the map into a query string and posts it. The response callback
 * fills SLvOrderAdapter, advances the page counter and turns load-more on or off. onRefresh and
 * onLoadMore reuse the same map and callback, so deal_state stays fixed while page and num change.
 * Tapping a row opens the deal detail screen, and for some states a returned OK result removes
 * that row.
 */
package com.selvirix.ledong.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.resp.EntityCoachDeal;
import com.selvirix.ledong.entity.resp.EntityCoachDealListBody;
import com.selvirix.ledong.fragment.appoint.AppointFrg;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.appointment.OrderDetailOfCoachActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.DateUtils;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.selvirix.ledong.views.XListView;
import com.meldalix.trainee.R;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 私教订单列表Fragment
 */
public class MineAppointmentOfCoachFragment extends ErrorTipNoTitleBaseFragment implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private LinearLayout mLLNoAppointTip;
	private TextView mTVErrorTip;
	private XListView mXListView;
	private SLvOrderAdapter adapter;
	private BitmapUtils bitmapUtils;
	/**
	 * List position of the last tapped row whose detail was opened with request code 0;
	 * onActivityResult subtracts one from it to get the adapter index.
	 */
	private int toDeleteItemIndex;
	/**
	 * Query parameters shared by the first load, refresh and load-more; deal_state is written once
	 * in onCreateView, page and num on each request.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	private String deal_state = "0";// 订单状态筛选
	private String m_iPageSize = "10";// 分页大小
	/**
	 * Next page to ask for, starting at 1; onSuccess adds one after each page it appends, and
	 * onRefresh resets it.
	 */
	private int m_iIndex = 1; // 页数
	private String deal_id;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = super.onCreateView(inflater, container, savedInstanceState);
		setContentLayout(R.layout.fragment_mine_appointment);
		handleArguments(); // 处理传入参数
		initViews(rootView);// 初始化视图
		// deal_state is put only here, after handleArguments, so every later refresh and page load
		// keeps the same filter.
		params.put("deal_state", deal_state);
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);// 初始化数据
		return rootView;
	}

	@Override
	public void onErrorTipClick() {
		// Retrying from the error tip is a full reload from page 1.
		onRefresh();
	}

	/**
	 * 获取传递过来的参数
	 */
	private void handleArguments() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// A missing or empty deal_state falls back to "0", the same as the field's default.
			deal_state = TextUtils.isEmpty(bundle.getString("deal_state")) ? "0" : bundle.getString("deal_state");
		}
	}

	/** 初始化视图 */
	public void initViews(View rootview) {
		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity().getApplicationContext());
		mXListView = (XListView) getView(rootview, R.id.lv_appointment);
		mTVErrorTip = (TextView) getView(rootview, com.selvirix.ledong.lib.R.id.mineord_tv_errortip);
		mLLNoAppointTip = (LinearLayout) getView(rootview, R.id.ll_noappoint_tip);

		// Load-more starts off and is turned on only by onSuccess once the server reports more
		// deals than are shown.
		mXListView.setPullLoadEnable(false);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(this);
	}

	public void initData(Map<String, String> param) {
		// Each entry becomes key=value& in HashMap order, so with deal_state 0, page 1 and num 10
		// the suffix is like ?deal_state=0&page=1&num=10& with a trailing ampersand.
		StringBuilder sb = new StringBuilder("?");
		Iterator<String> iterator = param.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			String value = param.get(key);
			sb.append(key + "=" + value + "&");
		}
		// URL地址
		String url = "http://api.sportapp.example/coachdeal/GetDealList" + sb.toString();
		requestCoachDealList(url);
	}

	/**
	 * 加载私教订单列表
	 * 
	 * @param url
	 */
	public void requestCoachDealList(String url) {
		HttpTools http = HttpTools.getInstance();
		// The parameters travel in the URL query even though the method is POST; the one shared
		// callback handles every page.
		http.send(HttpRequest.HttpMethod.POST, url, coachDealListCallBack);
	}

	private RequestCallBack<String> coachDealListCallBack = new RequestCallBack<String>() {

		@Override
		public synchronized void onSuccess(ResponseInfo<String> responseInfo) {
			// 关闭进度提示框
			dismissProgDialog();
			// A body that cannot be parsed, or one without a head, shows the retry tip instead of
			// the list.
			EntityCoachDealListBody entity = GsonQuick.fromJsontoBean(responseInfo.result,
					EntityCoachDealListBody.class);
			if (entity == null || entity.head == null) {
				showErrorTip(UIUtils.getString(R.string.redo_warn_2));
				return;
			}
			if (entity.head.retCode == 0) {// 获取成功
				// A success code with a missing or zero sum is treated as having no deals.
				if (entity != null && null != entity.body && null != entity.body.sum
						&& Integer.parseInt(entity.body.sum) != 0) {
					showSuccessLayout();
					mXListView.setVisibility(View.VISIBLE);
					if (null == adapter) {
						adapter = new SLvOrderAdapter(getActivity());
						mXListView.setAdapter(adapter);
					}
					// On page 1 the adapter is emptied so a refresh replaces the rows rather than
					// appending to them.
					if (m_iIndex == 1) {// 第一页
						adapter.clear();// 清空适配器
					}
					adapter.addAll(entity.getBody().getDeal_list());
					m_iIndex++;
					int sum = Integer.parseInt(entity.body.sum);
					// Load-more stays on only while the last page was non-empty and the server
					// total exceeds the rows held; with sum 25 and page size 10 it is on after 10
					// and 20 rows and off once the third page brings the count to 25.
					if (entity.body.deal_list.size() != 0 && sum > adapter.getCount()) {
						mXListView.setPullLoadEnable(true);
						mXListView.setPullRefreshEnable(true);
					} else {
						mXListView.setPullLoadEnable(false);
					}
					stopLoad();
				} else {
					showErrorLayout("您还没有私教订单");
				}
			} else if (entity.head.retCode == 120001) {// 没有订单
				showErrorLayout("您还没有私教订单");
			} else if (entity.head.retCode == 110000) {// 需要重新登录
				// The login flag and stored user info are cleared before the server message is
				// shown.
				Constant.ISLOGIN = false;
				AppContext.getInstance().userInfo = null;
				AppContext.getInstance().isCoach();
				showErrorLayout(entity.head.retMsg);
			}
		}

		@Override
		public void onFailure(com.lidroid.xutils.exception.HttpException exc, String msg) {
			dismissProgDialog();
			showErrorTip(UIUtils.getString(R.string.redo_warn_2));
		}

		// Ends both the pull-to-refresh and the load-more indicators of the list.
		private void stopLoad() {
			mXListView.stopLoadMore();
			mXListView.stopRefresh();
		};
	};

	/**
	 * Hides the list and shows the tip text; tapping the tip area calls onRefresh, reloading from
	 * page 1.
	 */
	private void showErrorTip(String errormsg) {
		mXListView.setVisibility(View.GONE);
		mLLNoAppointTip.setVisibility(View.VISIBLE);
		mTVErrorTip.setText(errormsg);
		mLLNoAppointTip.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onRefresh();
			}
		});
	};

	@Override
	public void onRefresh() {
		// Paging is reset and the current rows cleared before the request, so the page-1 response
		// fills an empty list.
		m_iIndex = 1;
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		if (adapter != null) {// 清空原先列表
			adapter.clear();
		}
		initData(params);
		// When the parent is an AppointFrg, it is asked to reload its order counts alongside the
		// list.
		refreshOrderNum(); // 刷新能查看的订单数目
	}

	/** 刷新订单数目 */
	private void refreshOrderNum() {
		if (getParentFragment() instanceof AppointFrg) {
			((AppointFrg) getParentFragment()).initOrderNum();
		}
	}

	@Override
	public void onLoadMore() {
		// Requests the page held in m_iIndex, which onSuccess already advanced past the last page
		// added.
		params.put("page", "" + m_iIndex);
		params.put("num", "" + m_iPageSize);
		initData(params);
	}

	/**
	 * 自定义订单列表适配器
	 */
	class SLvOrderAdapter extends BaseAdapter {

		/**
		 * Context used to inflate rows and read strings; ordList holds every deal loaded across
		 * pages, in arrival order.
		 */
		private Context context;
		private List<EntityCoachDeal> ordList;

		private SLvOrderAdapter(Context context) {
			this.context = context;
			ordList = new ArrayList<>();
		}

		@Override
		public int getCount() {
			return ordList.size();
		}

		@Override
		public Object getItem(int position) {
			return ordList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they shift when removeItem drops a row.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled row views are reused; only a null convertView inflates a new layout.
			if (convertView == null)
				convertView = LayoutInflater.from(context).inflate(R.layout.mine_appointment_slv_item, null);
			ImageView ivPic = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_sportpic);
			TextView tvName = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_name);
			TextView tvGender = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_gender);
			TextView tvAge = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_age);
			TextView tvSum = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_train_sum);
			TextView tvPlace = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_train_place);
			TextView tvTrainType = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_train_type);
			TextView tvDate = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_date);
			TextView tvDealState = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_deal_state);
			TextView tvTotalPrice = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_total_price);

			// 加载数据
			EntityCoachDeal bean = ordList.get(position);
			bitmapUtils.display(ivPic, bean.getUser_head_pic_url_full_path(), new CustomBitmapLoadCallBack());
			tvName.setText(bean.getUser_name());
			// Gender and training type arrive as numeric strings and are parsed to int to look up
			// display names.
			tvGender.setText(GlobalController.getGenderNameFromID(Integer.parseInt(bean.getUser_gender())));
			tvAge.setText(bean.getUser_age() + context.getString(R.string.yearsold));
			tvSum.setText(bean.getTrain_person_num() + getString(R.string.person));
			tvPlace.setText(bean.getTrain_location());
			tvTrainType.setText(GlobalController.SportTypes.getSportTypeFromId(Integer.parseInt(bean.getTrain_type())));
			try {
				// train_date is in seconds and is multiplied by 1000 for the formatter; the end
				// hour is shown plus one, so start 9 and end 10 display as 9:00-11:00.
				tvDate.setText(String.format("%s %s:00-%s:00", DateUtils.transformLong("yyyy.MM.dd",
						Long.parseLong(bean.getTrain_date()) * 1000), bean.getStart_hour(),
						Integer.parseInt(bean.getEnd_hour()) + 1));
			} catch (Exception e) {
				// On a parse failure this row's date view is cleared. The error is reported
				// with the coach phone when known, and with an empty one otherwise.
				tvDate.setText("");
				if (mappcontext != null && mappcontext.coachInfo != null
						&& !TextUtils.isEmpty(mappcontext.coachInfo.phone)) {
					MobclickAgent.reportError(getActivity(), "PhoneNo:(" + mappcontext.coachInfo.phone + ")\n"
							+ e.getMessage());
				} else {
					MobclickAgent.reportError(getActivity(), "PhoneNo:()\n"
							+ e.getMessage());
				}
			}
			LPUtils.setUserDealState(tvDealState, bean.getDeal_state());
			// A null price becomes "0"; the value is divided by 100 with integer division, so
			// "1999" shows as 19.
			String price = bean.getDeal_price() != null ? bean.getDeal_price() : 0 + "";
			int intPrice = Integer.parseInt(price);
			tvTotalPrice
					.setText(new StringBuilder().append(UIUtils.getString(R.string.total_price)).append(intPrice / 100)
							.toString());

			return convertView;
		}

		/**
		 * Appends a page of deals after any already held and redraws the list.
		 */
		public void addAll(List<EntityCoachDeal> items) {
			ordList.addAll(items);
			notifyDataSetChanged();
		}

		public void clear() {
			ordList.clear();
			notifyDataSetChanged();
		}

		/**
		 * Takes an adapter index, not a list position.
		 */
		public void removeItem(int position) {
			ordList.remove(position);
			notifyDataSetChanged();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		// List position 0 is skipped and other positions are shifted down by one to index the
		// adapter, the same offset onActivityResult undoes.
		if (position != 0) {
			EntityCoachDeal entityCoachDeal = (EntityCoachDeal) adapter.getItem(position - 1);
			String deal_id = entityCoachDeal.getDeal_id();
			String deal_state = entityCoachDeal.getDeal_state();
			Intent intent = new Intent(getActivity(), OrderDetailOfCoachActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("deal_id", deal_id);
			intent.putExtras(bundle);

			MobclickAgent.onEvent(getActivity(), "22015004"); // 私教订单详情统计

			// States 8 and 7 start the detail screen for a result with request code 0 and remember
			// the position for removal; state 1 uses request code 1; any other state opens it
			// without waiting for a result. Both result requests go through the parent fragment.
			if (8 == Integer.parseInt(deal_state) || 7 == Integer.parseInt(deal_state)) {
				// 记录位置，返回结果后从列表中移除
				toDeleteItemIndex = position;
				getParentFragment().startActivityForResult(intent, 0);
			} else if (1 == Integer.parseInt(deal_state)) {
				getParentFragment().startActivityForResult(intent, 1);
			} else {
				startActivity(intent);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK removes a row, at the remembered position minus one;
		// results for request code 1 are not acted on here.
		if (requestCode == 0) {
			Activity activity = getActivity();
			if (resultCode == activity.RESULT_OK) {
				adapter.removeItem(toDeleteItemIndex - 1);
				Log.i("onresult", "fragment");

			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("order", "stop__");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("order", "onResumep__");
	}

}
