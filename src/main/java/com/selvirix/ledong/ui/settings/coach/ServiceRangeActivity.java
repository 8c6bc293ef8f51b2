/*
 * Lets a coach configure two service modes: teaching at fixed stadiums and home (door-to-door)
 * service in chosen zones. On create it loads the coach record, which sets the checkboxes and
 * section visibility, fills stadiumList from fixed_location_new, and requests the city's shopping
 * zones. When that zone request succeeds, the coach's d2d_zone string is parsed into the nested
 * selection maps and the summary strings. Stadiums and areas are edited in child activities
 * started with request code 0, whose results onActivityResult merges back in. Save validates the
 * input and sends everything in one update request, finishing with RESULT_OK on success.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.api.coach.EntityAreaChoose;
import com.selvirix.ledong.api.coach.EntityCityChoose;
import com.selvirix.ledong.api.config.ConfigApi;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityAreaBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityBasicItem;
import com.selvirix.ledong.entity.EntityPreArea;
import com.selvirix.ledong.entity.EntityPreAreaType;
import com.selvirix.ledong.entity.config.EntityShoppingZone;
import com.selvirix.ledong.entity.resp.EntityArea;
import com.selvirix.ledong.entity.resp.EntityCoachBody;
import com.selvirix.ledong.entity.resp.EntityUpdateCoachinfoBody;
import com.selvirix.ledong.interfaces.config.ConfigInterface;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.mine.teachset.TeachSetActivity;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
import com.selvirix.ledong.utils.LPUtils;
import com.selvirix.ledong.utils.LogUtils;
import com.selvirix.ledong.utils.UIUtils;
import com.selvirix.ledong.utils.ViewHolder;
import com.meldalix.trainee.R;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务范围设置
 * 
 * @packgename com.selvirix.ledong.ui.settings.coach
 * @file ServiceRangeActivity.java
 */
public class ServiceRangeActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	@ViewInject(R.id.serrange_cbo_select)
	private CheckBox cbHomeService;
	@ViewInject(R.id.serrange_btn_save)
	private Button btnSaveService;
	@ViewInject(R.id.coach_rl_set_area)
	private RelativeLayout rlSetServiceArea;
	/**
	 * Holds "1" or "0" and is sent as the is_d2d parameter. The coach-info callback and
	 * onCheckedChanged keep it in step with the home-service checkbox and also store it in the
	 * local store.
	 */
	private String is_d2d = "1";
	@ViewInject(R.id.tv_stadium_add)
	private TextView tvStadiumAdd;
	/**
	 * Each map holds at most one entry. The key is the stadium name shown in the list, and the
	 * value is the text sent back in fixed_location, either "name;lat;lon" or the bare name. Blank
	 * segments add empty maps, which the rendering and saving code skip.
	 */
	private List<Map<String, String>> stadiumList = new ArrayList<Map<String, String>>();

	
	/**
	 * Display text of the selected zone names, joined by "、"; initArea renders it.
	 */
	private String strCityAndAzone = "";
	private String strAreaID = "";
	/**
	 * Zones in "name;id||name;id" form, sent as d2d_zone. verifyInput treats an empty value as no
	 * service area chosen.
	 */
	private String strZoneNameID = "";
	/**
	 * Maps city id to area id to the zone ids. It is passed to SelectServiceAreaActivity and
	 * replaced only by a non-empty result from it.
	 */
	private Map<Integer, Map<Integer, List<Integer>>> mData = new HashMap<Integer, Map<Integer, List<Integer>>>();
	/**
	 * Maps city id to a choice entity whose areaMap marks the selected zones per area.
	 */
	private Map<Integer, EntityCityChoose> mChooseMap = new HashMap<Integer, EntityCityChoose>();
	private List<String> areaListFromServer = new ArrayList<String>();

	private ConfigInterface mControllerConfig;

	@ViewInject(R.id.cb_enable_fixed)
	private CheckBox cbSupportFix;
	@ViewInject(R.id.rl_enable_fixed)
	private RelativeLayout rlSupportFix;
	@ViewInject(R.id.cb_free_site_fee)
	private CheckBox cbFreeSiteFee;
	@ViewInject(R.id.ll_free_site_fee)
	private LinearLayout llFreeSiteFee;
	@ViewInject(R.id.coach_order_ll_position)
	private LinearLayout llPostion;
	@ViewInject(R.id.ll_stadium)
	private LinearLayout llStadium;
	@ViewInject(R.id.serrange_layout_train_loc)
	private LinearLayout llTrainLoc;
	@ViewInject(R.id.serrange_layout_train_locs)
	private LinearLayout llTrainLocs;
	private LinearLayout llCityAndArea;
	private String fixedLocation;
	private String d2dLocation;
	private LocalDataBase localDataBase;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_service_range);
		// Injection must run before initView and any handler, because every @ViewInject field
		// stays null until then.
		ViewUtils.inject(this);
		addLeftBtn(12);
		addCenter(31, UIUtils.getString(R.string.service_area_set));
		addRightBtn(25,
				UIUtils.getString(com.selvirix.ledong.lib.R.string.save));
		// Local store named "coachinfo"; this activity writes is_d2d and fixed_location to it.
		localDataBase = new LocalDataBase(this, "coachinfo");
		mControllerConfig = Controller.getInstance();
		// initView must run first: it creates callbackConfig, which the coach-info callback passes
		// to getShoppingZone.
		initView();
		initData();
	}

	/**
	 * (设置是否上门)
	 * 
	 * @param valuses
	 */
	private void setIsD2d(int valuses) {
		// Zero unchecks the box and any other value checks it. When the coach-info callback calls
		// this, the box has no listener yet, so the callback applies the follow-up state itself.
		if (valuses == 0) {
			cbHomeService.setChecked(false);
		} else {
			cbHomeService.setChecked(true);
		}
	}

	/**
	 * 根据选择的area ID显示地区信息
	 * 
	 * @param areaSelected
	 */
	private void initAreaData(final boolean[] areaSelected) {
		// Fetches the area list of the coach's current city and passes it to showList when retCode
		// is 0. Any other retCode, an unparsable body or a network failure shows a toast instead.
		showProgDialog(5);
		// 网络获取地区接口
		RequestParams params = new RequestParams();
		// 获取城市Id
		String cityId = mappcontext.coachInfo.city_id;
		params.addQueryStringParameter("city_id", cityId);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "https://api.coach-service.example/position/getarealist", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						dismissProgDialog();
						LogUtils.i("json:" + responseInfo.result);
						EntityArea entity = GsonQuick.fromJsontoBean(responseInfo.result,
								EntityArea.class);
						if (entity != null) {
							if (entity.head.retCode == 0) {
								// 根据返回的地区列表信息显示服务范围
								showList(entity, areaSelected);
							} else {
								showToast(entity.head.retMsg);
							}
						} else {
							showToast(UIUtils.getString(R.string.update_info_fail));
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						dismissProgDialog();
						showToast(msg);
					}
				});
	}

	/**
	 * 
	 * 根据返回的地区列表信息显示服务范围
	 * 
	 */
	public void showList(EntityArea entity, boolean[] areaSelected) {
		// Builds a space-separated string of the names of areas whose flag is set, matching by
		// index. For example, names A, B, C with flags true, false, true give "A C". areaSelected
		// must be at least as long as area_list, or the lookup throws.
		List<EntityAreaBody> areaList = new ArrayList<EntityAreaBody>();
		areaList = entity.body.area_list;
		String partAreaStr = "";
		for (int i = 0; i < areaList.size(); i++) {
			if (areaSelected[i]) {
				if (i != areaList.size() - 1) {
					partAreaStr += areaList.get(i).area_name + " ";
				} else {
					partAreaStr += areaList.get(i).area_name;
				}
			}
		}
	}

	private void initView() {
		llCityAndArea = (LinearLayout) getView(R.id.ll_city_and_area);
		final Type configType = new TypeToken<BaseEntityBody<EntityShoppingZone>>() {
				}.getType();
		// Callback for the shopping-zone config request. It is the one that dismisses the progress
		// dialog started by requestGetCoachInfo on the success path.
		callbackConfig = new GenericCallbackForObj<EntityShoppingZone>(this, configType) {

			@Override
			public void onSuccessForObj(EntityShoppingZone body) throws Exception {
				ServiceRangeActivity.this.dismissProgDialog();
				// Drops the first zone entry before caching the body in GlobalController.mZone;
				// this assumes the list is non-empty.
				body.zone.remove(0);
				GlobalController.mZone = body;
				//初始化服务范围
				showAreaInfoFromServer();
			}

			@Override
			public void onSuccessWithoutSuccessCode(EntityBase body) throws Exception {
				ServiceRangeActivity.this.dismissProgDialog();
				super.onSuccessWithoutSuccessCode(body);
			}

			@Override
			public void onFailure(HttpException error, String msg) throws Exception {
				ServiceRangeActivity.this.dismissProgDialog();
				super.onFailure(error, msg);
			}
		};
	}

	private BaseCallback callbackConfig;

	private void initData() {
		if (mappcontext.coachInfo != null) {
			// Nothing is requested when no coach info is cached, which leaves the listeners
			// unattached.
			requestGetCoachInfo(mappcontext.coachInfo.coach_id);
		}
	}

	/**
	 * 获取教练信息
	 */
	public void requestGetCoachInfo(String coachid) {
		showProgDialog(5);
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("coachid", coachid);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.POST, "https://api.coach-service.example/coachinfo/getcoachinfo", params,
				getCoachInfoCallBack);
	}

	private RequestCallBack<String> getCoachInfoCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			LogUtils.i("====" + responseInfo.result);
			EntityCoachBody entityBody = GsonQuick.fromJsontoBean(responseInfo.result,
					EntityCoachBody.class);
			if (entityBody != null) {
				if (entityBody.head.retCode == 0) {
					// Replaces the cached coach record with the fresh one, so later steps read the
					// server's values.
					mappcontext.coachInfo = entityBody.body;
					// Starts the zone request before the UI is updated. Its callback, not this
					// one, closes the progress dialog on success.
					mControllerConfig.getShoppingZone(mappcontext.coachInfo.city_id, callbackConfig);
					if ("1".equals(mappcontext.coachInfo.enable_fixed)) {
						cbSupportFix.setChecked(true);
						llFreeSiteFee.setVisibility(View.VISIBLE);
						llPostion.setVisibility(View.VISIBLE);
						llStadium.setVisibility(View.VISIBLE);
					} else {
						cbSupportFix.setChecked(false);
						llFreeSiteFee.setVisibility(View.GONE);
						llPostion.setVisibility(View.GONE);
						llStadium.setVisibility(View.GONE);
					}
					// parseInt throws on a non-numeric is_d2d. The branch below repeats what
					// onCheckedChanged would do, because that listener is registered only further
					// down.
					setIsD2d(Integer.parseInt(mappcontext.coachInfo.is_d2d));
					if (cbHomeService.isChecked()) {
						is_d2d = "1";
						localDataBase.save("is_d2d", "1");
						rlSetServiceArea.setVisibility(View.VISIBLE);
						llCityAndArea.setVisibility(View.VISIBLE);
					} else {
						is_d2d = "0";
						localDataBase.save("is_d2d", "0");
						rlSetServiceArea.setVisibility(View.GONE);
						llCityAndArea.setVisibility(View.GONE);
					}
					String fixed = mappcontext.coachInfo.fixed_location;
					boolean isChargeFiexed = "1".equals(mappcontext.coachInfo.free_site_fee);
					cbFreeSiteFee.setChecked(isChargeFiexed);
					// The local store keeps the older fixed_location field, while the stadium rows
					// are built from fixed_location_new below.
					localDataBase.save("fixed_location",fixed);
					
					// Click and check listeners are attached only once the coach record has
					// loaded, so the controls do nothing before then.
					tvStadiumAdd.setOnClickListener(ServiceRangeActivity.this);
					cbHomeService.setOnCheckedChangeListener(ServiceRangeActivity.this);
					btnSaveService.setOnClickListener(ServiceRangeActivity.this);
					rlSetServiceArea.setOnClickListener(ServiceRangeActivity.this);
					cbSupportFix.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (isChecked) {
								llFreeSiteFee.setVisibility(View.VISIBLE);
								llPostion.setVisibility(View.VISIBLE);
								llStadium.setVisibility(View.VISIBLE);
							}else {
								llFreeSiteFee.setVisibility(View.GONE);
								llPostion.setVisibility(View.GONE);
								llStadium.setVisibility(View.GONE);
							}
						}
					});
					
					cbFreeSiteFee.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							MobclickAgent.onEvent(ServiceRangeActivity.this, "22006001");
						}
					});
					// This sets the same value as the call above, so the free-site-fee listener
					// just registered does not fire, because CompoundButton notifies only on a
					// change.
					cbFreeSiteFee.setChecked("1".equals(mappcontext.coachInfo.free_site_fee));
					
					//显示球场相关信息
					String fixedLocation =  mappcontext.coachInfo.fixed_location_new;
					// Expects fixed_location_new to be non-null, since the split would throw on
					// null.
					showFiexedLocFromServer(fixedLocation);
				} else {
					dismissProgDialog();
					showToast(entityBody.head.retMsg);
				}
			} else {
				dismissProgDialog();
				showErrorLayout();
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dismissProgDialog();
			showToast(msg);
		}
	};

	private void showFiexedLocFromServer(String fixedLocs) {
		// Splits on "||" and turns each segment into a one-entry map. For example,
		// "Park;31.2;121.4||Gym" gives {Park=Park;31.2;121.4} and {Gym=Gym}.
		String[] stadiums = fixedLocs.split("\\|\\|");
		for (int i = 0; i < stadiums.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			if (!TextUtils.isEmpty(stadiums[i])) {
				//根据";" 拆分， 安卓端显示的最新话需求， 在原来球场名基础上， 添加经度纬度作为跳转地图页面的参数
				if(stadiums[i].contains(";")){
					String[] latKey = stadiums[i].split(";");
					try {
						if(latKey.length == 2){
							// A two-part segment keeps a trailing ";" in its value. A segment with
							// any other part count leaves its map empty.
							map.put(latKey[0], latKey[0]+";" + latKey[1] +";" );
						}else if(latKey.length == 3) {
							map.put(latKey[0], latKey[0]+";" + latKey[1] +";" + latKey[2] );
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else {
					map.put(stadiums[i], stadiums[i]);

				}
			}
			// The map is added even when empty; initStadium skips it because its iterator has no
			// entries.
			stadiumList.add(map);
		}
		initStadium();
	}

	private void showAreaInfoFromServer() {
				EntityPreAreaType entityPreAreaType = null;
				try {
					// Returns early when the coach has no d2d_zone, leaving the summaries and maps
					// empty. A parsing exception is printed, and the null result then skips the
					// whole build.
					entityPreAreaType = dealD2DZone();

					if (entityPreAreaType == null) {
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (entityPreAreaType != null) {
					// 一个省市下面所有的服务范围区
					List<EntityPreArea> area_list = entityPreAreaType.area_list;

					// 该省市下面的选择部分
					Map<Integer, List<Integer>> areaMap = new HashMap<Integer, List<Integer>>();

					// One stable choice entry per city, keyed by the id that GlobalController
					// resolves from the city name.
					final EntityCityChoose entityCityChoose = new EntityCityChoose();
					entityCityChoose.isStable = true;
					entityCityChoose.areaMap = new HashMap<Integer, EntityAreaChoose>();
					mChooseMap.put(GlobalController.getCityId(entityPreAreaType.city_name), entityCityChoose);
					if (area_list != null) {
						for (int j = 0; j < area_list.size(); j++) {
							EntityPreArea area = area_list.get(j);
							// dealD2DZone groups the zones by area, so each area id is appended
							// once.
							strAreaID += area.area_id + ";";
							List<Integer> zoneList = new ArrayList<>();

							EntityAreaChoose entityAreaChoose = new EntityAreaChoose();
							entityAreaChoose.isStable = true;
							entityAreaChoose.zoneMap = new HashMap<Integer, Boolean>();
							entityCityChoose.areaMap.put(Integer.valueOf(area.area_id), entityAreaChoose);

							if (area != null) {
								if (area.zone_list != null) {
									for (int k = 0; k < area.zone_list.size(); k++) {
										EntityBasicItem zone = area.zone_list.get(k);
									    // 6位编码代表整个区，展开为其下所有的区域
									    if(String.valueOf(zone.id).length() == 6){
									    	List<Integer>zoneIdListTemp = ConfigApi.getDistrictIDListFromAreaCode(area.area_id+"");
									    	for (Integer zoneId : zoneIdListTemp) {
									    		entityAreaChoose.zoneMap.put(zoneId, true);
											}
									    }else{
									    	entityAreaChoose.zoneMap.put(zone.id, true);
									    }
										// zoneList keeps the id as received, including a
										// whole-area id, while zoneMap holds the expanded ids.
										zoneList.add(zone.id);
										strCityAndAzone += zone.name + "、";
										strZoneNameID += zone.name + ";" + zone.id + "||";
									}
								}
								// Only areas that have zones enter areaMap; a city with none is
								// left out of mData below.
								if (!zoneList.isEmpty()) {
									areaMap.put(Integer.valueOf(area.area_id), zoneList);
								}
							}
							areaListFromServer.add(area.area_id);
						}
					}
					if (!areaMap.isEmpty()) {
						mData.put(GlobalController.getCityId(entityPreAreaType.city_name), areaMap);
					}
					// Strips the trailing separators. For example, zones A;123456001 and
					// B;123456002 give "A、B", the area ids "123456", and the zones
					// "A;123456001||B;123456002".
					strCityAndAzone = removeLastSplitor(strCityAndAzone, "、");
					strAreaID = removeLastSplitor(strAreaID, ";");
					strZoneNameID = removeLastSplitor(strZoneNameID, "||");
					initArea();
			}
	}
    
    
    /**
     * 
     * 这里进行处理上门服务范围的数据
     * @return    EntityPreAreaType
     * @throws Exception 
     */
    private EntityPreAreaType dealD2DZone() throws Exception {
		// 获取服务范围原始数据，类似“嘉定区;310114||虹口区;310109||宝山区;310113”的格式
		String d2dZone = mappcontext.coachInfo.d2d_zone;
		EntityPreAreaType entityPreAreaType ;
    	if(TextUtils.isEmpty(d2dZone)){
    		entityPreAreaType =null; 
    	}else {
    		// Each "||" segment must be "name;id" with an id of at least six characters. Otherwise
    		// the indexing or substring throws, and the caller catches it.
    		String[] d2dZoneArr = d2dZone.split("\\|\\|");
        	List<EntityPreArea> area_list = new ArrayList<EntityPreArea>();
        	// LinkedHashMap keeps the areas in the order they first appear in d2d_zone.
        	Map<String, EntityPreArea> areaMap = new LinkedHashMap<String, EntityPreArea>();
        	for(int i=0; i<d2dZoneArr.length; i++){
        		 String[]zone = d2dZoneArr[i].split(";");
        		 String zoneName = zone[0];
        		 String zoneId = zone[1];
        		 // The area id is the first six digits of the zone id; for example, "123456789"
        		 // belongs to area "123456".
        		 String areaId = zoneId.substring(0, 6);
        		 if(!areaMap.containsKey(areaId)){
        			 EntityPreArea entityPreArea= new EntityPreArea();
        			 areaMap.put(areaId, entityPreArea);
        			 entityPreArea.area_id = areaId;
        			 entityPreArea.zone_list = new ArrayList<EntityBasicItem>();
        		 }
        		 EntityPreArea entityPreArea = areaMap.get(areaId);
        		 EntityBasicItem zoneItem = new EntityBasicItem();
        		 // Integer.valueOf throws for ids above the int range.
        		 zoneItem.id = Integer.valueOf(zoneId);
        		 zoneItem.name = zoneName;
        		 entityPreArea.zone_list.add(zoneItem);
        	}
        	entityPreAreaType = new EntityPreAreaType();
        	entityPreAreaType.city_name = mappcontext.coachInfo.city_name;
        	entityPreAreaType.area_list = new ArrayList<EntityPreArea>(areaMap.values());
    	}
		return entityPreAreaType;
	}

	/**
	 * 
	 * 净化字符串 @param str @param delim @return String
	 */
	private String removeLastSplitor(String str, String delim) {
		// Removes one trailing delimiter at most. "a;b;" becomes "a;b", while "a;;" becomes "a;".
		StringBuilder sb = new StringBuilder(str);
		if (sb.toString().endsWith(delim)) {
			sb.delete(sb.length() - delim.length(), sb.length());
		}
		return sb.toString();
	}

	public void initTrainLocSerRagView(ViewGroup vg, String[] str) {
		vg.removeAllViews();
		for (int i = 0; i < str.length; i++) {
			View item_view2 = LayoutInflater.from(this).inflate(R.layout.add_coach_exp_item, null);
			TextView textView = ViewHolder.get(item_view2, R.id.coaexp_tv_newexp);
			String item = str[i];
			textView.setText(item);
			// Each item is inserted at index 0, so the rows appear in reverse order of the array.
			vg.addView(item_view2, 0);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle mBundle = null;
		if(data!=null){
			mBundle =data.getExtras();
			if(mBundle!=null){
				// super is reached only when the result carries extras.
				super.onActivityResult(requestCode, resultCode, data);
				// Both child activities use request code 0. Result code 2 comes from the area
				// picker and result code 1 from the stadium picker.
				if (requestCode == 0 && resultCode == 2) {
					strCityAndAzone = mBundle.getString("CITY_AND_AREA");
					strAreaID = mBundle.getString("AREA_ID");
					strZoneNameID = mBundle.getString("ZONE_ID");
					@SuppressWarnings("unchecked")
					Map<Integer, Map<Integer, List<Integer>>> tempMap = (Map<Integer, Map<Integer, List<Integer>>>) mBundle.getSerializable("mData");
					// An empty or missing map keeps the current selection rather than clearing it.
					if (tempMap != null && !tempMap.isEmpty()) {
						mData = tempMap;
					}
					@SuppressWarnings("unchecked")
					Map<Integer, EntityCityChoose> tempChooseMap = (Map<Integer, EntityCityChoose>) mBundle.getSerializable("mChooseMap");
					if (tempChooseMap != null && !tempChooseMap.isEmpty()) {
						mChooseMap = tempChooseMap;
					}
					initArea();
				}else if(requestCode == 0 && resultCode == 1){
					Map<String, String> map = new HashMap<String,String>();
					final boolean isUsingBaiduAPI = data.getBooleanExtra("isUsingBaiduAPI", false);
					final String stadiumName = data.getStringExtra("stadium_name");
					final String lat = data.getStringExtra("lat");//获取纬度
					final String lon = data.getStringExtra("lon");//获取经度
					// Stored in the same "name;lat;lon" form that the server string uses. A
					// missing extra is concatenated as the text "null".
					String strStadiumListItem = stadiumName+";"+lat+";"+lon;
					map.put(stadiumName,strStadiumListItem);
					stadiumList.add(map);
					initStadium();
				}
			}
		}
		
		
	}

	private void initStadium() {
		if (stadiumList.size() > 0) {
			// The rows are rebuilt only when the list is non-empty, so removing the last entry
			// leaves the old rows untouched until the next rebuild.
			llStadium.removeAllViews();
			for (int i = 0; i < stadiumList.size(); i++) {
				LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_stadium, null);
				TextView tvStadium = (TextView) linearLayout.findViewById(R.id.tv_stadium_name);
				TextView tvDelete = (TextView) linearLayout.findViewById(R.id.tv_delete);
				final Iterator<Map.Entry<String, String>> it = stadiumList.get(i).entrySet().iterator();
				if (it.hasNext()) {
		             Map.Entry<String, String> entry = it.next();
					tvStadium.setText(String.valueOf(entry.getKey()));
					// The tag is the row's position, which is the child count just before the row
					// is added.
					tvDelete.setTag(llStadium.getChildCount());
					tvDelete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int index = (Integer) v.getTag();
							if (llStadium != null) {
								llStadium.removeViewAt(index);
								// Removes the entry from that row's map, leaving an empty map in
								// stadiumList, which getFixedLocToServer then skips.
								it.remove();
								// Renumbers the remaining delete buttons so their tags match their
								// new positions. This assumes the delete TextView is child 1 of
								// each row layout.
								for (int j = 0; j < llStadium.getChildCount(); j++) {
									LinearLayout linearLayout = (LinearLayout) llStadium.getChildAt(j);
									TextView tvDelete = (TextView) linearLayout.getChildAt(1);
									tvDelete.setTag(j);
								}
							}
						}
					});
					llStadium.addView(linearLayout);
				}
			}
		}
	}

	private void initArea() {
		if (!TextUtils.isEmpty(strCityAndAzone)) {
			llCityAndArea.removeAllViews();
			// Renders one TextView per ";"-separated segment of strCityAndAzone.
			String[] cityAndAreas = strCityAndAzone.split(";");
			for (int i = 0; i < cityAndAreas.length; i++) {
				TextView tvCityAndArea = (TextView) LayoutInflater.from(this).inflate(
						R.layout.layout_city_and_area, null);
				tvCityAndArea.setText(cityAndAreas[i]);
				llCityAndArea.addView(tvCityAndArea);
			}
		} else {
			llCityAndArea.removeAllViews();
		}

	}

	/*
	 * 响应返回按钮点击事件的方法
	 */
	@Override
	public void onLeftBtnClick(int type) {
		super.onLeftBtnClick(type);
		finish();
	}

	/**
	 * 
	 * 更新教练服务范围信息
	 * 
	 */
	public void requestUpdateCoachInfo() {
		showProgDialog(5);
		RequestParams params = new RequestParams();
		if(cbSupportFix.isChecked()){
		}
			// enable_fixed is always sent, while the fee flag and the stadium list are sent only
			// when fixed-location teaching is enabled.
			params.addQueryStringParameter("enable_fixed", cbSupportFix.isChecked() ? "1" : "0");
		if(cbSupportFix.isChecked()){
			params.addQueryStringParameter("free_site_fee", cbFreeSiteFee.isChecked() ? "1" :"0");
			
			params.addQueryStringParameter("fixed_location",getFixedLocToServer());
		}
		// d2d_zone and is_d2d are sent even when home service is off.
		params.addQueryStringParameter("d2d_zone", strZoneNameID);
		params.addQueryStringParameter("is_d2d", is_d2d);
		HttpTools http = HttpTools.getInstance();
		http.send(HttpRequest.HttpMethod.GET, "https://api.coach-service.example/coachinfo/updatecoachinfo", params,
				updateCoachInfoCallBack);
	}
    
    /**
     * 
     * 获取用户添加的球场列表传给后台
     * @return String    
     */
    private String getFixedLocToServer() {
    	
    	// Joins the entry values with "||" and drops the final separator. For example,
    	// {Park=Park;1;2} and {Gym=Gym} give "Park;1;2||Gym".
    	StringBuilder sbFixedLoc = new StringBuilder();
		for (int i = 0; i < stadiumList.size(); i++) {
			final Map<String, String> map = stadiumList.get(i);
			final Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
				//往球场名称后拼接经度和纬度
				String value = String.valueOf(entry.getValue());				
				sbFixedLoc.append(value).append("||");				
			}
		}
		return LPUtils.removeLastSplitor(sbFixedLoc.toString(),"||");
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle mBundle;
		switch (v.getId()) {
		case R.id.tv_stadium_add:
			intent = new Intent(this,FondnessStadiumActivity.class);
			// Request code 0 is shared with the area picker, and onActivityResult tells them apart
			// by result code.
			startActivityForResult(intent, 0);
			break;
		case R.id.coach_rl_set_area:
			mBundle = new Bundle();
			mBundle.putString("AREA_ID", strAreaID);
			mBundle.putString("ZONE_ID", strZoneNameID);
			// The current selection goes to the picker so it opens with the existing choices
			// marked.
			mBundle.putSerializable("mData", (Serializable) mData);
			mBundle.putSerializable("mChooseMap", (Serializable) mChooseMap);
			intent = new Intent(this, SelectServiceAreaActivity.class);
			intent.putExtras(mBundle);
			startActivityForResult(intent, 0);
			
			break;
		default:
			break;
		}
	}
	
	
   /*
    * 响应保存按钮点击事件的方法，校验通过后提交
    * 
    */
   @Override
   public void onRightBtnClick(int type) {
	   super.onRightBtnClick(type);
	   if(verifyInput()){
		   requestUpdateCoachInfo();
	   }
   }

	private boolean verifyInput() {
		boolean inputSuccess = false;
		String verifyInfo = null;
		// Checks the rendered rows, not stadiumList. The order sets which message wins: stadium
		// missing, then area missing, then neither mode chosen.
		boolean needAddFixedLoc = cbSupportFix.isChecked() && llStadium.getChildCount() < 1;
		boolean needSetServiceArea = cbHomeService.isChecked() && TextUtils.isEmpty(strZoneNameID);
		if(needAddFixedLoc){
			verifyInfo = UIUtils.getString(R.string.pls_add_field);
		}else if(needSetServiceArea){
			verifyInfo = UIUtils.getString(R.string.pls_set_service_area);
		}else if(!cbSupportFix.isChecked() && !cbHomeService.isChecked()){
			verifyInfo = UIUtils.getString(R.string.pls_input_one_service);	
		}
		inputSuccess =  verifyInfo == null;
		if(!inputSuccess){showToast(verifyInfo);}
		return inputSuccess;
	}

	private RequestCallBack<String> updateCoachInfoCallBack = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			dismissProgDialog();
			LogUtils.i("json:" + responseInfo.result);
			EntityUpdateCoachinfoBody entityBody = GsonQuick.fromJsontoBean(responseInfo.result,
					EntityUpdateCoachinfoBody.class);
			if (entityBody != null) {
				if (entityBody.head.retCode == 0) {
					showToast(UIUtils.getString(R.string.update_info_success));
					Intent intent = new Intent(ServiceRangeActivity.this, TeachSetActivity.class);
					// The result carries an intent aimed at TeachSetActivity, and this activity
					// then closes.
					ServiceRangeActivity.this.setResult(Activity.RESULT_OK,intent);
					finish();
					
				} else {
					showToast(entityBody.head.retMsg);
				}
			} else {
				showToast(UIUtils.getString(R.string.update_info_fail));
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			dismissProgDialog();
			showToast(msg);
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton cb, boolean ischeched) {
		// Registered only on the home-service checkbox. It toggles the area section, is_d2d and
		// the stored flag together.
		if (cb.isChecked()) {
			is_d2d = "1";
			localDataBase.save("is_d2d", "1");
			rlSetServiceArea.setVisibility(View.VISIBLE);
			llCityAndArea.setVisibility(View.VISIBLE);
		} else {
			is_d2d = "0";
			localDataBase.save("is_d2d", "0");
			rlSetServiceArea.setVisibility(View.GONE);
			llCityAndArea.setVisibility(View.GONE);
		}

	}

	/**
	 * 跳转方法
	 * 
	 * @param context
	 */
	public static void startIntent(Context context, Bundle bundle) {
		Intent i = new Intent();
		// FLAG_ACTIVITY_CLEAR_TOP brings back an existing instance in the task by clearing the
		// activities above it.
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.setClass(context, ServiceRangeActivity.class);
		if (bundle != null) {
			i.putExtras(bundle);
		}
		context.startActivity(i);
	}
}
