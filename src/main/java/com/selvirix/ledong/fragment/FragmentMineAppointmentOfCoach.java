/*
 * Shows a coach's deals in a swipeable list and lets the coach delete them. The list stays empty
 * until setDealList receives deal_list from a GetDealList response. setDealList then rebuilds the
 * adapter over that list, and the adapter, the click handler and the dismiss handler all index it
 * by position. Dismissing a row makes onDismiss store that deal's id in the shared deal_id field
 * and post DeleteDeal. A successful delete requests the list again, which replaces the list and
 * the adapter.
 */
package com.selvirix.ledong.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.R;
import com.selvirix.ledong.adapter.CustomBitmapLoadCallBack;
import com.selvirix.ledong.entity.resp.EntityCoachDeal;
import com.selvirix.ledong.entity.resp.EntityCoachDealListBody;
import com.selvirix.ledong.entity.resp.EntityCoachDeleteDealBody;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.appointment.OrderDetailOfCoachActivity;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.DateUtils;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.List;

public class FragmentMineAppointmentOfCoach extends BaseFragment {

	private List<EntityCoachDeal> dealList;
	private SwipeListView slvOrderInfo;
	private SLvOrderAdapter mAdapter;
	private String deal_id;
	/**
	 * Query values sent with GetDealList after each successful delete: state "0", first page, 10
	 * per page.
	 */
	private String deal_state = "0";
	private String page = "1";
	private String num = "10";
	private BitmapUtils bitmapUtils;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("onCreateView", "==启动");
		View view = inflater.inflate(R.layout.fragment_mine_appointment,
				container, false);
		initViews(view);
		initData();
		return view;
	}

	public void initViews(View view) {

		bitmapUtils = BitmapHelp.getBitmapUtils(getActivity().getApplicationContext());
		slvOrderInfo = getView(view, R.id.frgmineord_slv_orderinfo);
		slvOrderInfo.setSwipeListViewListener(new SLVListener());

	}

	public void initData() {
		
		// Until a list has arrived this does nothing, so onCreateView leaves the list without an
		// adapter.
		if(dealList !=null){
			mAdapter = new SLvOrderAdapter(getActivity(), slvOrderInfo,
					dealList);
			slvOrderInfo.setAdapter(mAdapter);
		}

	}

	/**
	 * Wraps the same list object the fragment holds in dealList, so positions here match those
	 * used by SLVListener.
	 */
	class SLvOrderAdapter extends BaseAdapter {
		private Context context;
		private SwipeListView mSwipeListView;
		private List<EntityCoachDeal> ordList;

		private SLvOrderAdapter(Context context, SwipeListView mSwipeListView,
				List<EntityCoachDeal> ordList) {
			this.context = context;
			this.mSwipeListView = mSwipeListView;
			this.ordList = ordList;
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
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A row layout is inflated only when no recycled view is offered.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.mine_appointment_slv_item,null);
			}

			TextView ivRightMove = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_remove);
			ImageView ivLeftMove = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_remove);
			ImageView ivPic = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_sportpic);
			TextView tvName = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_name);
			ImageView ivGender = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_gender);
			ImageView ivTrainType = ViewHolder.get(convertView, R.id.mineord_slv_item_iv_train_type);
			TextView tvOneKeyOrd = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_onekeyord);
			TextView tvDate = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_date);
			TextView tvDealState = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_deal_state);
			TextView tvTotalPrice = ViewHolder.get(convertView, R.id.mineord_slv_item_tv_total_price);
			
			final EntityCoachDeal deal = ordList.get(position);
			bitmapUtils.display(ivPic, deal.getUser_head_pic_url_full_path(), new CustomBitmapLoadCallBack());
			tvName.setText(deal.getUser_name());
			ivGender.setImageResource(LPUtils.getGenderRes(deal.getUser_gender()));
			// Badminton is the fallback for any train_type value not listed below; e.g. "32" shows
			// yoga.
			int typeId = R.drawable.badminton;
			// train type is a bit flag
			switch (Integer.parseInt(deal.getTrain_type())) {
			case 1:
				typeId = R.drawable.badminton;
				break;
			case 8:
				typeId = R.drawable.bodybuiding;
				break;
			case 4:
				typeId = R.drawable.golf;
				break;
			case 64:
				typeId = R.drawable.running;
				break;
			case 16:
				typeId = R.drawable.swimming;
				break;
			case 2:
				typeId = R.drawable.tennis;
				break;
			case 32:
				typeId = R.drawable.yoga;
				break;
			}
			ivTrainType.setBackgroundResource(typeId);
			// train_date is in seconds, so it is scaled to milliseconds before formatting. The end
			// shown is end_hour plus one, so start "9" and end "10" read "9:00-11:00".
			tvDate.setText(String.format("%s %s:00-%s:00", DateUtils.transformLong("yyyy.MM.dd", Long.parseLong(deal.getTrain_date()) * 1000), deal.getStart_hour(), Integer.parseInt(deal.getEnd_hour())+1));
			LPUtils.setUserDealState(tvDealState, deal.getDeal_state());
			// A null price counts as 0, and integer division by 100 drops the remainder, e.g.
			// "12550" shows ￥125.
			tvTotalPrice.setText("总价 ￥"+Integer.parseInt(deal.getDeal_price() != null ? deal.getDeal_price() : "0") / 100);
			tvOneKeyOrd.setVisibility(View.INVISIBLE);
			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Both remove views share this listener. It closes the swiped row, then asks
					// the list to dismiss it, which leads to onDismiss below.
					mSwipeListView.closeAnimate(position);
					mSwipeListView.dismiss(position);		
				}
			};
			ivRightMove.setOnClickListener(clickListener);
			ivLeftMove.setOnClickListener(clickListener);
			return convertView;
		}
	}

	class SLVListener extends BaseSwipeListViewListener {
		@Override
		public void onClickFrontView(int position) {
			Bundle b = new Bundle();
			// Positions index dealList directly, so they must match the list bound to the adapter.
			b.putString("deal_id", dealList.get(position)
					.getDeal_id());
			OrderDetailOfCoachActivity.startIntent(getActivity(), b);
		}

		@Override
		public void onDismiss(int[] reverseSortedPositions) {
			// deal_id is overwritten on each pass, but requestCoachDelDeal reads it into the
			// request parameters before the loop moves on, so each request carries its own id.
			for (int position : reverseSortedPositions) {
				deal_id =  dealList.get(position).getDeal_id();
				requestCoachDelDeal();
			}
		}
	}

	public void requestCoachDelDeal() {
		showProgDialog(5);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deal_id", deal_id);
		// Sends deal_id as a query parameter on a POST; the reply goes to coachDelDealCallBack.
		HttpTools.getInstance().send(HttpRequest.HttpMethod.POST, "https://api.sportsapp.example/coachdeal/DeleteDeal", params, coachDelDealCallBack);
	}
	
	private RequestCallBack<String> coachDelDealCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dismissProgDialog();
			 EntityCoachDeleteDealBody delBody = GsonQuick
			 .fromJsontoBean(responseInfo.result, EntityCoachDeleteDealBody.class);
			 // retCode 0 means the delete succeeded, and the list is fetched again so the removed
			 // deal disappears. Any other code shows the server's message.
			 if(delBody.head.retCode == 0){
				 Log.i("删除成功", "===" +delBody.head.retMsg);
				 requestCoachDealList(deal_state, page, num);			 
			 }else{
				 Log.i("删除失败", "===" +delBody.head.retMsg);
				 Toast.makeText(getActivity(), delBody.head.retMsg, Toast.LENGTH_SHORT).show();
			 }
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dismissProgDialog();
			// Shows the library's failure message and leaves the list as it was.
			Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 获取教练订单
	 */
	public void requestCoachDealList(String deal_state, String page, String num) {
		showProgDialog(5);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("deal_state", deal_state);
		params.addQueryStringParameter("page", page);
		params.addQueryStringParameter("num", num);
		HttpTools.getInstance().send(HttpRequest.HttpMethod.POST,
				"https://api.sportsapp.example/coachdeal/GetDealList", params, coachDealListCallBack);
	}

	private RequestCallBack<String> coachDealListCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dismissProgDialog();
			Log.i("result", "=="+responseInfo.result);
			EntityCoachDealListBody coachDealListBody = GsonQuick
					.fromJsontoBean(responseInfo.result, EntityCoachDealListBody.class);
			// Only three codes are handled. 0 replaces the list, 120001 shows the server message,
			// and 110000 clears the login flag and stored user info. Any other code changes
			// nothing beyond closing the dialog.
			if (coachDealListBody.head.retCode == 0) {
				setDealList(coachDealListBody.getBody().getDeal_list());
			} else if (coachDealListBody.head.retCode == 120001) {
				Toast.makeText(getActivity(), coachDealListBody.head.retMsg,
						Toast.LENGTH_SHORT).show();
			} else if (coachDealListBody.head.retCode == 110000) {
				// token no longer valid: log out
				Constant.ISLOGIN = false;
				AppContext.getInstance().userInfo = null;
				AppContext.getInstance().isCoach();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Only the progress dialog is closed; no message is shown.
			dismissProgDialog();
		}
	};

	/**
	 * Each call builds a fresh adapter through initData rather than updating the old one.
	 */
	public void setDealList(List<EntityCoachDeal> coachDealList) {
		this.dealList = coachDealList;
		Log.i("coach_deal_count", "=="+dealList.size()+"    "+dealList);
		initData();
	}
}
