/*
 * Drives the coach's home screen: it inflates frg_home, wires its click targets, and fills the
 * screen from several independent Controller requests. These cover the banner pager, the H5 entry
 * tiles, the new-trends badge, a paged to-do list, a paged list of owned courses and the coach
 * application state. Each request passes a Gson TypeToken for its response body, and its callback
 * writes straight into views found in initViews, so results land in whatever order the network
 * returns them. Both lists page by LOAD_COUNT and advance their own page counter on each success.
 * Pull-to-refresh resets counters and lists before reloading.
 */
package com.selvirix.ledong.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.selvirix.ledong.adapter.HomeCourseAdapter;
import com.selvirix.ledong.api.CoachStateCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.chatui.ExtChatActivity;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityCoach;
import com.selvirix.ledong.entity.config.EntityCoachBanner;
import com.selvirix.ledong.entity.config.EntityCoachMainPageInfo;
import com.selvirix.ledong.entity.deal.EntityMainDealList;
import com.selvirix.ledong.entity.home.EntityCoachSkuList;
import com.selvirix.ledong.entity.home.EntityNewTrends;
import com.selvirix.ledong.entity.home.EntityTodoList;
import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;
import com.selvirix.ledong.lib.ui.ExtListView;
import com.selvirix.ledong.ui.AppContext;
import com.selvirix.ledong.ui.HomeActivity;
import com.selvirix.ledong.ui.applybecoach.ApplyBeCoachActivity;
import com.selvirix.ledong.ui.appointment.ClassCardOrderDetailActivity;
import com.selvirix.ledong.ui.appointment.OrderDetailOfCoachActivity;
import com.selvirix.ledong.ui.h5.H5Activity;
import com.selvirix.ledong.ui.h5.H5_Feeds_Stream_Activity;
import com.selvirix.ledong.ui.home.FeedbackActivity;
import com.selvirix.ledong.ui.home.NotificationsActivity;
import com.selvirix.ledong.ui.home.WriteLogActivity;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.selvirix.ledong.util.BadgeUtils;
import com.selvirix.ledong.util.CU;
import com.selvirix.ledong.util.CommonUtil;
import com.selvirix.ledong.utils.BitmapHelp;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.meldalix.trainee.R;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.utils.EaseUserUtils;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.exception.HttpException;
import com.readystatesoftware.viewbadger.BadgeView;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 首页
 * 
 */
public class HomeFrg extends CoachStateBaseFragment implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Read only by setUserVisibleHint, together with the visibility flag.
	 */
	protected boolean isCreated=false;
	private View rootView;
	private LayoutInflater mInflater;
	private AppContext mAppContext;
	private Controller mCtrller;
	private PageIndicator titleIndicator; 
	private LinearLayout mLLMoments;//action
	private View mMomentsSum;//Moments 数量
	private ImageView mIVFeedBack;//feed back 
	private ImageView mIVNotifications;//notifications
	private LinearLayout mllSkuMore;
	private LinearLayout mllTodoMore;
	private TextView mtvSkuMore;
	private TextView mtvTodoMore;
	
	private LinearLayout mLLApply;//申请成为私人教练
	private TextView mTVStateMessage;//状态提示
	private TextView mTVApplyAction;//申请按钮 或者 申请被打回时，再次申请的按钮
	private TextView mTVCourseTip;
	
	private TextView mCourseTxt;//所有的课程标记
	
	private HomeCourseAdapter mCourseAdapter;
	private ExtListView mCourseList;//课程列表
	/**
	 * Row maps read by the write-log listener, which finds its row by the integer held in the
	 * clicked view's tag, so that index must fall inside this list.
	 */
	private List<Map<String,String>> mCourseData = new ArrayList<Map<String,String>>();
	
	private TextView mConversationTxt;//班级标记
	private SimpleAdapter mConversationAdapter;//班级
	private ExtListView mConversationList;//班级列表
	/**
	 * Backing rows of the SimpleAdapter; its binder reads the keys icon, title, sub_title and
	 * group_id, and the item click reads the rest.
	 */
	private List<Map<String,String>> mConversationData = new ArrayList<Map<String,String>>();
	/**
	 * Schedule objects keyed by train id, passed on as class_info when a course row is opened;
	 * cleared alongside mConversationData so the two stay in step.
	 */
	private Map<String,Serializable> mSer4Conversation = new HashMap<String,Serializable>();
	
	/**
	 * Page size shared by the to-do and course requests; for example, a total of 12 loads as pages
	 * of 5, 5 and 2.
	 */
	private static final int LOAD_COUNT = 5;
	private SwipeRefreshLayout mSPRefresh;
	/**
	 * Both counters start at 1, grow by one after each successful response, and go back to 1 in
	 * refresh().
	 */
	private int currentPage_sku = 1;
	private int currentPage_todo = 1;
	
	private View currentLogView;
	private LinearLayout llH5;
	
	/**
	 * Default target of the moments entry; initNewTrends replaces it with the url from each
	 * successful response.
	 */
	private String trendsUrl = "http://api.fitness-app.example/m/ffit/square";
	private BadgeView mBVNewMsg;
	
	/**
	 * Group id mapped to the badge currently attached to that row, kept so the old badge can be
	 * hidden before a new one is drawn.
	 */
	private HashMap<String,BadgeView> msgBadge = new HashMap<String,BadgeView>();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frg_home, container, false);
		mInflater = inflater;
		mAppContext = AppContext.getInstance();
		mCtrller = Controller.getInstance();
		// Views must exist before initData runs, because every request callback writes into fields
		// assigned in initViews.
		initViews();
		initData();
		return rootView;
	}
	
	private void initViews(){
		
		mLLMoments = (LinearLayout)rootView.findViewById(R.id.ll_moments);
		mLLMoments.setOnClickListener(this);
		mMomentsSum= rootView.findViewById(R.id.view_moments_sum);
		vp = (AutoScrollViewPager) rootView.findViewById(R.id.vp_header);
		vp.requestFocus();
		
		mIVFeedBack = (ImageView)rootView.findViewById(R.id.iv_feedback);
		mIVNotifications = (ImageView)rootView.findViewById(R.id.iv_notifications);
		// The indicator id comes from the library module's R, not the app's.
		titleIndicator = (CirclePageIndicator) rootView.findViewById(com.selvirix.ledong.lib.R.id.indicator);
		
		mLLApply = (LinearLayout)rootView.findViewById(R.id.ll_apply);
		mTVStateMessage = (TextView)rootView.findViewById(R.id.tv_state_message);
		mTVApplyAction = (TextView)rootView.findViewById(R.id.tv_apply_action);
		mTVCourseTip = (TextView)rootView.findViewById(R.id.tv_course_tip);
		llH5 = (LinearLayout) rootView.findViewById(R.id.ll_H5);
		mSPRefresh = (SwipeRefreshLayout)rootView.findViewById(R.id.sp_refresh);
		
		mllSkuMore = (LinearLayout)rootView.findViewById(R.id.ll_sku_more);
		mllTodoMore = (LinearLayout)rootView.findViewById(R.id.ll_todo_more);
		mtvSkuMore = (TextView)rootView.findViewById(R.id.tv_sku_more);
		mtvTodoMore = (TextView)rootView.findViewById(R.id.tv_todo_more);
		
		mtvSkuMore.setOnClickListener(this);
		mtvTodoMore.setOnClickListener(this);
		
		mIVFeedBack.setOnClickListener(this);
		mIVNotifications.setOnClickListener(this);
		mTVApplyAction.setOnClickListener(this);
		
		mSPRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		mSPRefresh.setOnRefreshListener(this);
		rootView.findViewById(R.id.left_img).setOnClickListener(this);
		mCourseTxt = (TextView) rootView.findViewById(R.id.tv_course);
		
		/**
		 * 写训练日志
		 */
		mCallPhoneListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getActivity(), "22001023");
				
				// The tag must be a numeric String within mCourseData's range; otherwise parseInt
				// or get throws.
				int position = Integer.parseInt((String) v.getTag());
				String head_pic_url = mCourseData.get(position).get("head_pic_url");
				String user_name = mCourseData.get(position).get("user_name");
				String age_gender = mCourseData.get(position).get("age_gender");
				
				Intent intent = new Intent(getActivity(), WriteLogActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("head_pic_url",head_pic_url);
				bundle.putString("user_name",user_name);
				bundle.putString("age_gender",age_gender);
				bundle.putString("time",mCourseData.get(position).get("time"));
				
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				
			}
		};
		mCourseList = (ExtListView) rootView.findViewById(R.id.course_list);
		// The adapter receives this fragment as well as the activity, so row views can reach back
		// into it.
		mCourseAdapter = new HomeCourseAdapter(getActivity(),this);
		mCourseList.setAdapter(mCourseAdapter);		
		 mCourseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    			@Override
	    			public void onItemClick(AdapterView<?> adapterView, View view,  int position, long id) {
	    				
	    				MobclickAgent.onEvent(getActivity(), "22001022");
	    				
	    				// The clicked row is a to-do entity, and only its deal_id is passed to the
	    				// coach's order detail screen.
	    				String deal_id = ((EntityTodoList.TOdoListEntity) mCourseAdapter.getItem(position)).deal_id;
	    				
						Intent intent = new Intent(getActivity(),
								OrderDetailOfCoachActivity.class);
						Bundle bundle = new Bundle();
						
						bundle.putString("deal_id", deal_id);
						intent.putExtras(bundle);
						startActivity(intent);
	    			}

	    		});

		// The course header is the same view as the course tip, so making mConversationTxt visible
		// in initSku shows mTVCourseTip.
		mConversationTxt = mTVCourseTip;
		
		mConversationListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {//跳到群聊界面
				MobclickAgent.onEvent(getActivity(), "22001025");
				
				// The binder stores the group id as this view's tag. Hiding the badge here clears
				// the unread marker before the chat opens; chatType 2 sends messages to the group.
				String groupId = (String) v.getTag();
				BadgeUtils.hideBadgeView(msgBadge.get(groupId));
				Intent intent = new Intent(getActivity(), ExtChatActivity.class);
				// 群聊，消息发到群组
				intent.putExtra("chatType",2);
				intent.putExtra("userId", groupId);
				startActivity(intent);
			}
		};
		mConversationList = (ExtListView) rootView.findViewById(R.id.conversation_list);
		mConversationAdapter = new SimpleAdapter(getActivity(), mConversationData, R.layout.home_conversation_layout, new String[]{"icon","title","sub_title","group_id"}, new int[]{com.selvirix.ledong.lib.R.id.avatar,com.selvirix.ledong.lib.R.id.title,R.id.status,R.id.group});
		// The conversation table is fetched once, here, and reused by every later bind. A row
		// whose group has no entry throws inside the try below and simply gets no badge.
		final Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();
		mConversationAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
		    @Override
			public boolean setViewValue(View view, Object data, String textRepresentation) {
		        // For the group cell, an empty id hides the cell and its FrameLayout parent.
		        // Otherwise the binder draws the unread badge and makes the cell open the group
		        // chat. Returning true stops SimpleAdapter's default binding.
		        if (view.getId() == R.id.group){
		        	String group_id = (String)data;
		        	if( TextUtils.isEmpty(group_id)){
		        		if( view.getParent() instanceof FrameLayout ){
		        			((FrameLayout) view.getParent()).setVisibility(View.GONE);
		        		}
		        		view.setVisibility(View.GONE);	
		        	}else {				
		        		try{
		        			if( !TextUtils.isEmpty(group_id)){
		        				EMConversation conversation = conversations.get(group_id);
		        				if( !TextUtils.isEmpty(group_id) && conversation.getUnreadMsgCount()>0){

		        					BadgeUtils.hideBadgeView(msgBadge.get(group_id));
		        					// The previous badge for this group is hidden first, so
		        					// rebinding the same row replaces it instead of stacking
		        					// another; for example, 3 unread messages show a badge reading
		        					// "3".
		        					msgBadge.put(group_id, BadgeUtils.getNumberBadge(getActivity(), view, ""+conversation.getUnreadMsgCount()));
		        				}
		        			}
		        		}catch(Exception e){
		        			e.printStackTrace();
		        		}

				        view.setTag(data);
				        view.setOnClickListener(mConversationListener);	
		        	}

			        return true;
		        }else if(view.getId() == com.selvirix.ledong.lib.R.id.avatar){
		        	try{
		        		// Picasso loads the icon URL cropped to a circle, with the group icon as
		        		// placeholder; any exception is dropped and the view keeps whatever it
		        		// showed.
		        		Picasso.with(getActivity()).load((String)data).placeholder(com.selvirix.ledong.lib.R.drawable.ease_group_icon).transform(new EaseUserUtils.CircleTransform()).into((ImageView)view);
		        	}catch(Exception e){
		        		
		        	}
			        return true;
		        }
		        // Returning false lets SimpleAdapter set the title and status text itself.
		        return false;
		    }
		});
		mConversationList.setAdapter(mConversationAdapter);
		mConversationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    			@Override
	    			public void onItemClick(AdapterView<?> adapterView, View view,  int position, long id) {
	    				
	    				MobclickAgent.onEvent(getActivity(), "22001024");
	    				
	    				Map<String,String> tmp = mConversationData.get(position);
	    				final Bundle bundle = new Bundle();
	    				bundle.putString("train_id", tmp.get("train_id"));
	    				bundle.putString("group_id", tmp.get("group_id"));
	    				bundle.putString("train_name", tmp.get("train_name"));
	    				bundle.putString("train_state_str", tmp.get("train_state_str"));
	    				bundle.putString("home_page_pic", tmp.get("home_page_pic"));
	    				// class_info is looked up by the row's train_id, so it is null when no
	    				// schedule was stored under that id.
	    				bundle.putSerializable("class_info", (Serializable)mSer4Conversation.get(tmp.get("train_id")));
	    				bundle.putString("time_and_hours", tmp.get("time_and_hours"));
	    				CommonUtil.startIntent(getActivity(), bundle, ClassCardOrderDetailActivity.class);
	    			}

	    		});
	}

	private View.OnClickListener mCallPhoneListener,mConversationListener;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK with request code 1 is handled: the adapter's current item is marked
		// log_state 2 and the list redrawn.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 1:
				showToast("日志写完");
				
				EntityTodoList.TOdoListEntity b = (EntityTodoList.TOdoListEntity)mCourseAdapter.getItem(mCourseAdapter.getCurrentPosition());
				b.log_state = 2;
				mCourseAdapter.notifyDataSetChanged();
				
				break;

			default:
				break;
			}
		}
	}
	
	private AutoScrollViewPager vp;
	
	@Override
	public void onDestroyView() {
		// Auto-scroll is stopped before the pager is dropped. Nulling vp and titleIndicator makes
		// a late banner callback return early instead of touching views that are gone.
		if( vp != null ){
			vp.stopAutoScroll();
			vp = null;
		}
		this.titleIndicator=null;
		super.onDestroyView();
	}
	
	/**
	 * First load. initCoachState uses the state already cached in AppContext, whereas refresh()
	 * asks the server again through getApplyState.
	 */
	private void initData() {
		initBanner();
		initH5();
		initNewTrends();
		initSkuAndTodo();

		initCoachState();
	}
	
	/**
	 * Reloads the screen. Adapters are cleared and both page counters reset before the list
	 * requests go out, so their responses are treated as page 1.
	 */
	public void refresh(){
		initBanner();
		initH5();
		initNewTrends();
		
		mCourseAdapter.clear();
		currentPage_todo = 1;
		mConversationData.clear();
		mSer4Conversation.clear();
		mConversationAdapter.notifyDataSetChanged();
		currentPage_sku = 1;
		initSkuAndTodo();

		getApplyState();
	}
	
	private void initSkuAndTodo(){
		initTodo();
		initSku();
	}
	
	/**
	 * CoachStateCallback picks a method by the returned state. Not applied, under review and
	 * rejected refresh the sibling fragments and redraw at once. Approved-but-offline and online
	 * first fetch coach info, which then does the same. Failures and responses without a success
	 * code are ignored, so the previous state stays on screen.
	 */
	private void getApplyState(){
		Type type = new TypeToken<BaseEntityBody<EntityGetApplyCoachProcessBody>>() {
		}.getType();
		
		CoachStateCallback callback = new CoachStateCallback(getActivity(),type) {
			
			@Override
			public void onNotApplyed(EntityGetApplyCoachProcessBody obj) {
				refreshOtherFrgs();
				initCoachState();
			}

			@Override
			public void onApplyedCheking(EntityGetApplyCoachProcessBody obj) {
				refreshOtherFrgs();
				initCoachState();
			}

			@Override
			public void onCkeckedNotOnLine(EntityGetApplyCoachProcessBody obj) {
				getCoachInfo();
			}

			@Override
			public void onCheckedFailed(EntityGetApplyCoachProcessBody obj) {
				refreshOtherFrgs();
				initCoachState();
			}

			@Override
			public void onOnLine(EntityGetApplyCoachProcessBody obj) {
				getCoachInfo();
			}
			
			@Override
			public void onSuccessGettedState() {
				super.onSuccessGettedState();
			}
			
			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) {
				
			}

			@Override
			public void onFailure(HttpException e, String msg)
					throws Exception {
				
			}
		};
		mCtrller.getCoachApplyProcess(callback);
	}
	
	/**
	 * 获取教练信息
	 */
	private void getCoachInfo(){
		Type type = new TypeToken<BaseEntityBody<EntityCoach>>() {
		}.getType();
		GenericCallbackForObj<EntityCoach> callbackForObj = new GenericCallbackForObj<EntityCoach>(
				type) {

			@Override
			public void onSuccessForObj(EntityCoach body) throws Exception {
				// Stored before refreshOtherFrgs so the sibling fragments read the new coach info
				// when they refresh.
				mAppContext.coachInfo = body;
				refreshOtherFrgs();
				initCoachState();
			}
			
		};
		// Needs mAppContext.userInfo to be set, since its cid identifies the coach.
		mCtrller.getCoachInfo(mAppContext.userInfo.cid, callbackForObj);
	}
	
	/**
	 * 获取申请教练状态
	 * */
	public void initCoachState(){
		dealApplyState(mAppContext.applyState);
	}
	
	/**
	 * 处理申请教练状态
	 * */
	private void dealApplyState(int state){
		// Everything is made visible first, then each state hides or retitles parts. States: 0
		// keeps the layout's default texts, 1 hides the button, 2 hides the apply row and shows
		// moments, 3 shows the rejection reason with an apply-again button, and 5 asks the coach
		// to complete their profile. Other values keep the default texts.
		mLLApply.setVisibility(View.VISIBLE);
		mTVStateMessage.setVisibility(View.VISIBLE);
		mTVApplyAction.setVisibility(View.VISIBLE);
		switch (state) {
		case 0:
			break;
		case 2://审核通过，不在审核中，可能处于接单或者不接单中
			mLLApply.setVisibility(View.GONE);
			mLLMoments.setVisibility(View.VISIBLE);
			break;
		case 3://申请被打回
			mTVStateMessage.setText(mAppContext.applyFailedReason);
			mTVApplyAction.setText(getResources().getString(R.string.apply_again));
			break;
		case 1://申请审核中
			mTVStateMessage.setText(getResources().getString(R.string.applying));
			mTVApplyAction.setVisibility(View.GONE);
			break;
		case 5://下线
			mTVStateMessage.setText(getResources().getString(R.string.appled_not_online));
			mTVApplyAction.setText(getResources().getString(R.string.complete_now));
			break;

		default:
			break;
		}
	}
	
	private void refreshOtherFrgs(){
		Activity activity = getActivity();
		// Sibling fragments are refreshed only when the host is HomeActivity; under any other host
		// nothing happens.
		if( activity instanceof HomeActivity ){
			HomeActivity mainActivity = (HomeActivity)activity;
			mainActivity.refreshAppointFrg();
			mainActivity.refreshCourseFrg();
			mainActivity.refreshSettingFrg();
		}
	}
	
	/**
	 * 初始化获取广告_banner
	 */
	private void initBanner(){
		Type type = new TypeToken<BaseEntityBody<EntityCoachBanner>>() {
		}.getType();
		
		mCtrller.getCoachBanner(new GenericCallbackForObj<EntityCoachBanner>(
				getActivity(), type) {

			@Override
			public void onSuccessForObj(EntityCoachBanner body) throws Exception {
				// The pager and indicator are nulled in onDestroyView, so this guard drops
				// responses that arrive after the view is gone.
				if( vp == null || titleIndicator == null ){
					return;
				}
				List<ImageView> pagerList = new ArrayList<ImageView>();
				ImageView imageView;
				// One ImageView per notice, with the notice item as its tag; images are loaded
				// later by HeadPagerAdapter.instantiateItem.
				for(int i = 0; i < body.notice_list.size(); i ++){
					imageView = (ImageView)mInflater.inflate(R.layout.layout_banner_view, null);
					imageView.setTag(body.notice_list.get(i));
					
					pagerList.add(imageView);
				}
				
				vp.setAdapter(new HeadPagerAdapter(pagerList));
				// Pages advance every 4000 ms.
				vp.setInterval(4000);
				vp.startAutoScroll();
				titleIndicator.setViewPager(vp);
			}

		});
	}
	
	
	/**
	 * 初始化广告 和 运动类型
	 */
	private void initH5(){

		// Shared by every tile; it opens the tile's url in H5Activity and does nothing when the
		// tag is null or its url is empty.
		final View.OnClickListener listener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EntityCoachMainPageInfo.EntityCoachMainPageInfoItem item = (EntityCoachMainPageInfo.EntityCoachMainPageInfoItem) v
						.getTag();
				if (item != null && !TextUtils.isEmpty(item.url)) {
					final Bundle bundle = new Bundle();
					bundle.putString("name", item.name);
					bundle.putString("url", item.url);
					H5Activity.startIntent(getActivity(), bundle);
				}
			}
		};

		final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(getActivity());

		Type type = new TypeToken<BaseEntityBody<EntityCoachMainPageInfo>>() {
		}.getType();
		mCtrller.getCoachMainPageInfo(new GenericCallbackForObj<EntityCoachMainPageInfo>(
				getActivity(), type) {

			@Override
			public void onSuccessForObj(EntityCoachMainPageInfo body) throws Exception {
			
				// Old tiles are removed first, so refreshing does not add duplicates.
				llH5.removeAllViews();
								
				int size = body.banner_list.size();
				for (int i=0; i<size; i++) {
					EntityCoachMainPageInfo.EntityCoachMainPageInfoItem item = body.banner_list.get(i);
					View view = mInflater.inflate(R.layout.layout_sports_type, null);
					// A weight of 1 on each tile makes the tiles share the row width equally.
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					view.setLayoutParams(lp);
					view.setTag(item);
					view.setOnClickListener(listener);
					
					ImageView ivType = (ImageView) view.findViewById(R.id.iv_sport_type);
					bitmapUtils.display(ivType, item.pic_url);
					
					TextView tvType = (TextView) view.findViewById(R.id.tv_sport_type);
					tvType.setText(item.name);
					
					llH5.addView(view);
					
					// Dividers go only between tiles; for example, 3 items give 3 tiles and 2
					// two-pixel dividers, 5 children in all.
					if( i != size-1 ){
						View v = new View(getActivity());
						v.setLayoutParams(new AbsListView.LayoutParams(2, AbsListView.LayoutParams.MATCH_PARENT));
						v.setBackgroundResource(R.color.list_partition);
						llH5.addView(v);
					}
				}
				
			}

		});
		
	}
	
	/**
	 * 获取最新动态的 未读状态及条数
	 */
	private void initNewTrends(){
		
		Type trendsType = new TypeToken<BaseEntityBody<EntityNewTrends>>() {
		}.getType();
		
		mCtrller.getNewTrends("1", new GenericCallbackForObj<EntityNewTrends>(
				trendsType) {

			@Override
			public void onSuccessForObj(final EntityNewTrends body) throws Exception {
				
				// The previous badge is hidden first. A sum of 0 then leaves no badge, and any
				// other sum draws a new one over the moments counter.
				BadgeUtils.hideBadgeView(mBVNewMsg);
				// Saved for the moments click, which opens this url.
				trendsUrl = body.url;
				if( body.sum != 0 ){
					mBVNewMsg = BadgeUtils.getNumberBadge(getActivity(), mMomentsSum, body.sum+"");
				}
			}
		});
	}
	
	/**待办类*/
	private void initTodo(){
		
		Type todotype = new TypeToken<BaseEntityBody<EntityTodoList>>() {
		}.getType();

		mCtrller.getTodoList(currentPage_todo, LOAD_COUNT, new GenericCallbackForObj<EntityTodoList>(
				todotype) {

			@Override
			synchronized public void onSuccessForObj(EntityTodoList body) throws Exception {
				// A null body hides the more link and leaves the list and page counter untouched.
				if( body == null){
					mllTodoMore.setVisibility(View.GONE);
					return;
				}
				// sum arrives as a String; a non-numeric value throws NumberFormatException here.
				int sum = Integer.parseInt(body.sum);
				if(body.list != null){
					// The first page replaces the adapter's contents; later pages append.
					if( currentPage_todo == 1 ){
						mCourseAdapter.clear();
					}
					mCourseAdapter.addAll(body.list);
					mCourseTxt.setVisibility(View.VISIBLE);
					mCourseList.setVisibility(View.VISIBLE);
				} 
				
				// The more link shows only when this page had items and the server total exceeds
				// what is loaded. For example, with a total of 12, page 1 leaves 5 loaded and the
				// link visible; after page 3 all 12 are loaded and it hides.
				if( body.list == null || body.list.size()==0 || sum <= mCourseAdapter.getCount()){//需要判断list.size == 0
					mllTodoMore.setVisibility(View.GONE);
				}else{
					mllTodoMore.setVisibility(View.VISIBLE);
				}

				// The counter advances even when the list was null, so the next tap asks for the
				// following page.
				++currentPage_todo;
			}

		});
	}
	
	/**拥有的课程类*/
	private void initSku(){
		
		Type skulisttype = new TypeToken<BaseEntityBody<EntityCoachSkuList>>() {
		}.getType();

		mCtrller.getCoachSkuList(currentPage_sku, LOAD_COUNT,  
				new GenericCallbackForObj<EntityCoachSkuList>(skulisttype) {

			@Override
			public void onSuccessForObj(EntityCoachSkuList body) throws Exception {
				// A null body hides the more link and leaves the rows and page counter unchanged.
				if( body == null){
					mllSkuMore.setVisibility(View.GONE);
					return;
				}
				int sum = body.sum;
				// Rows are only appended here; refresh() clears them before page 1 is requested.
				if(body.skulist != null){
					Map<String,String> data;
					for(EntityCoachSkuList.CoachSkulistEntity deal : body.skulist){
						data = new HashMap<String,String>();
						data.put("icon", deal.spu_pic_head);
						data.put("title", deal.sku_name);
						data.put("sub_title", deal.class_time);
						data.put("group_id", deal.group_id);
						data.put("train_id", deal.sub_id);
						data.put("train_name", deal.sku_name);
						data.put("train_state_str", deal.class_state);
						data.put("home_page_pic", deal.spu_pic_info);
						data.put("time_and_hours", deal.train_time);
						// Keyed by sub_id, the same value stored as train_id, which the item click
						// uses to get class_info back.
						mSer4Conversation.put(deal.sub_id, (Serializable)deal.train_date);
						mConversationData.add(data);
						
						if( deal.spu_pic_head != null ){
							// Invalidating Picasso's cache for this URL makes a picture replaced
							// on the server under the same address load again.
							Picasso.with(getActivity()).invalidate(deal.spu_pic_head);//图片更新后，需要更新
						}
					}
					mConversationAdapter.notifyDataSetChanged();
					mConversationTxt.setVisibility(View.VISIBLE);
				}
				
				// Same rule as for the to-do list, counted against the conversation adapter's row
				// count.
				if( body.skulist == null || body.skulist.size()==0 || sum <= mConversationAdapter.getCount()){
					mllSkuMore.setVisibility(View.GONE);
				}else{
					mllSkuMore.setVisibility(View.VISIBLE);
				}
				++currentPage_sku;
			}

		});
	}
	
	/**
	 * 初始化 主页上 所有的课程
	 */
	private void initCourse(){
		
		Type type = new TypeToken<BaseEntityBody<EntityMainDealList>>() {
		}.getType();

		mCtrller.getMainDealList(new GenericCallbackForObj<EntityMainDealList>(
				getActivity(), type) {

			@Override
			public void onSuccessForObj(EntityMainDealList body) throws Exception {
				// Replaces the course rows entirely; unlike initTodo, this response is not paged.
				mCourseData.clear();
				if(body.deal_list != null){
					Map<String,String> data;
					for(EntityMainDealList.EntityDeal deal : body.deal_list){
						data = new HashMap<String,String>();
						data.put("date", deal.train_date_str);
						data.put("time", deal.buildTimeStr());
						data.put("addr", deal.train_location);
						data.put("user", deal.buildUserStr());
						data.put("phone", deal.user_tel);
						data.put("id", deal.deal_id);
						data.put("state", deal.deal_state);
						mCourseData.add(data);
					}
					mCourseAdapter.notifyDataSetChanged();
					mCourseTxt.setVisibility(View.VISIBLE);
					mCourseList.setVisibility(View.VISIBLE);
				}
				
				// Conversation rows and schedule objects are cleared together even when train_list
				// is null, which leaves that list empty.
				mConversationData.clear();
				mSer4Conversation.clear();
				
				if(body.train_list != null){
					Map<String,String> data;
					for(EntityMainDealList.EntityTrain deal : body.train_list){
						data = new HashMap<String,String>();
						data.put("icon", deal.home_page_pic);
						data.put("title", deal.train_name);
						data.put("sub_title", deal.getSubtitle());
						data.put("group_id", deal.group_id);
						data.put("train_id", deal.train_id);
						data.put("train_name", deal.train_name);
						data.put("train_state_str", deal.train_state_str);
						data.put("home_page_pic", deal.home_page_pic);
						data.put("time_and_hours", deal.getTimeAndHours());
						mSer4Conversation.put(deal.train_id, (Serializable)deal.class_info);
						mConversationData.add(data);
						
						if( deal.home_page_pic != null ){
							Picasso.with(getActivity()).invalidate(deal.home_page_pic);//图片更新后，需要更新
						}
					}
					mConversationAdapter.notifyDataSetChanged();
					mConversationTxt.setVisibility(View.VISIBLE);
				}
				// Needs vp to be non-null, so the response must arrive while the view exists.
				vp.requestFocus();
			}

			@Override
			public void onFailure(HttpException e, String msg) throws Exception {
				
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
				
			}

		});
	}
	
	
	@Override
	public void onClick(View view) {

		switch (view.getId()) {
		case R.id.iv_feedback:
			FeedbackActivity.startIntent(getActivity(), null);
			MobclickAgent.onEvent(getActivity(), "22001012");
			break;
		case R.id.left_img:
			MobclickAgent.onEvent(getActivity(), "22001011");
			// The number comes from string resources and is passed to LPUtils.callPhone.
			String phoneNo = (getResources().getString(R.string.custom_service_number));
			LPUtils.callPhone(getActivity(), phoneNo);
			break;
		case R.id.tv_apply_action:
			// The button is handled by application state. 0 (not applied) and 3 (rejected) open
			// the application flow, and 5 opens teaching settings. Other states do nothing here;
			// in those the button is hidden or its row is gone.
			switch (mAppContext.applyState) {
			case 0:
			case 3:
				//立即申请、重新申请
				MobclickAgent.onEvent(getActivity(), "22001013");
				ApplyBeCoachActivity.startIntent(getActivity(), null);
				break;
			case 5:
						
				MobclickAgent.onEvent(getActivity(), "22001014");
				TeachSetActivity.startIntent(getActivity(), null);
			default:
				break;
			}
			break;
		case R.id.iv_notifications:
			NotificationsActivity.startIntent(getActivity(), null);
			break;
		case R.id.ll_moments:
			
			Bundle bundle = new Bundle();
			bundle.putString("name", UIUtils.getString(R.string.my_feeds));
			bundle.putString("url", trendsUrl);
			// The new-trends badge is hidden on opening, and the page uses the url from the latest
			// trends response.
			BadgeUtils.hideBadgeView(mBVNewMsg);
			CU.startIntent(getActivity(), bundle, H5_Feeds_Stream_Activity.class);
			break;
		case R.id.tv_todo_more:
			// The "more" links rerun the normal loaders, which use the current page counters and
			// so fetch the next page.
			initTodo();
			break;
		case R.id.tv_sku_more:
			initSku();
			break;
			

		default:
			break;
		}

	}
	
    @Override
    public void onRefresh() {
    	refresh();
    	// The spinner is cleared after a fixed 4 seconds, whether or not the requests have
    	// finished.
    	new Handler().postDelayed(new Runnable()  
        {  
            @Override  
            public void run()  
            {  
            	mSPRefresh.setRefreshing(false);
            }  
        }, 4*1000);  
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if( isCreated && isVisibleToUser ){
    		if( !mAppContext.isApplyStateChanged ){
    		}
    	}
    }
     
    /**
     * Rebinding reruns the view binder for visible rows, which redraws the unread badges from the
     * conversation table. The null check covers calls made before onCreateView.
     */
    public void notifyConversationMsg(){    	
    	if(mConversationAdapter != null)
    		mConversationAdapter.notifyDataSetChanged();

    }

	/**
	 * Pages the prebuilt banner ImageViews. Each view is its own key object, which is why
	 * isViewFromObject compares by identity. The image and click handler are set each time a page
	 * is instantiated, and the same view is removed on destroy, so it can be added again later.
	 */
	private class HeadPagerAdapter extends PagerAdapter {
		private List<ImageView> pagerList;
		private BitmapUtils bitmapUtils;

		public HeadPagerAdapter(List<ImageView> pagerList) {
			super();
			this.pagerList = pagerList;
			// Banner images use the shared cache root and show default_banner both while loading
			// and when loading fails.
			bitmapUtils = new BitmapUtils(getActivity(),
					BitmapHelp.getCacheRoot(getActivity()));
			bitmapUtils.configDefaultLoadingImage(R.drawable.default_banner);
			bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_banner);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = pagerList.get(position);
			final EntityCoachBanner.EntityCoachBannerItem item = (EntityCoachBanner.EntityCoachBannerItem)imageView.getTag();
			bitmapUtils.display(imageView, item.pic_url);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Only banners with a non-empty url open H5Activity, titled with the banner's
					// title.
					if ( item != null && !TextUtils.isEmpty(item.url) ) {
						final Bundle bundle = new Bundle();
						bundle.putString("name",item.title);
						bundle.putString("url", item.url);
						H5Activity.startIntent(getActivity(), bundle);
						
					}
					
				}
			});
			container.addView(imageView);
			return pagerList.get(position);
		}

		@Override
		public int getCount() {
			return pagerList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The view stays in pagerList after removal, so instantiateItem can add it back later.
			container.removeView(pagerList.get(position));
		}
	}
}
