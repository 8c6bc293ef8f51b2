/*
 * Lets a coach choose service areas, and streets within them, for the coach's own city on two
 * grids, then either submits the choice or returns it to the caller. The upper grid lists the
 * city's areas. Checking an area loads its streets into the lower grid, where an entry with a
 * six-digit ID stands for the whole area. The two checkbox listeners keep two maps keyed by city
 * ID in step: mData holds the zone IDs to output for each area, and mChooseMap holds the checked
 * and stable flags that getView uses to redraw the boxes. On completion, getAreaType flattens
 * mData into ID and name strings, and both maps can travel through the intent bundle so a later
 * launch restores the same selection.
 */
package com.selvirix.ledong.ui.settings.coach;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.api.GenericCallbackForObj;
import com.selvirix.ledong.api.coach.EntityAreaChoose;
import com.selvirix.ledong.api.coach.EntityCityChoose;
import com.selvirix.ledong.api.config.ConfigApi;
import com.selvirix.ledong.controller.Controller;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityBasicItem;
import com.selvirix.ledong.entity.config.EntityShoppingZone;
import com.selvirix.ledong.interfaces.config.ConfigInterface;
import com.selvirix.ledong.system.BaseActivity;
import com.selvirix.ledong.system.LocalDataBase;
import com.selvirix.ledong.ui.AppManager;
import com.selvirix.ledong.utils.Constant;
import com.selvirix.ledong.utils.GsonQuick;
import com.selvirix.ledong.utils.HttpTools;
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

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 服务地址
 *
 */

public class SelectServiceAreaActivity extends BaseActivity {
    /**
     * Injected by ViewUtils.inject in onCreate and set to the coach's city name in initData.
     */
    @ViewInject(R.id.tv_city)
    private TextView m_tvarea;
    private GridView gvArea;
    private GridView gvZone;

    /**
     * Parsed from coachInfo.city_id in initViews. It is the key into both selection maps, so only
     * this city's entries are edited here.
     */
    private int mCityId;
    //上部区域数据
    private FondnessAdapter areaAdapter;
    //下部区域数据
    private FondnessAdapter zoneAdapter;
    // 全局数据   Integer:代表cityID  Map<Integer, List<Integer>>:代表ID为cityID的区域Map（areaID -> 选中的zoneID列表）
    private Map<Integer, Map<Integer, List<Integer>>> mData = new HashMap<>();
    // 记录选中项，下标1为当前选中的areaID
    private int[] selectedId = new int[2];
    /**
     * Streets of the area most recently clicked in the upper grid, as handed to zoneAdapter.
     */
    private List<EntityBasicItem> districtList;
    /**
     * Held false by getView while it sets boxes programmatically, so the listeners return early
     * instead of treating those setChecked calls as user clicks.
     */
    private boolean isFromUser;

    /**
     * Indexed by the adapter's type: 1 is the area listener and 2 the zone listener. Index 0 is
     * never assigned.
     */
    private CompoundButton.OnCheckedChangeListener[] mListener = new CompoundButton.OnCheckedChangeListener[3];

    // 全局数据 Integer:代表cityID   ChooseCity保存状态
    private Map<Integer, EntityCityChoose> mChooseMap = new HashMap<>();

    private LocalDataBase localDataBase;
    /**
     * When true, completing posts the update to the server, no left button is added, and back
     * presses follow the double-press exit path.
     */
    private boolean mFromHomeActivity;

    /**
     * Time of the last back press, used to require a second press within 2000 ms before exiting.
     */
    private long m_lExitTime;
    private ConfigInterface mControllerConfig;
    private BaseCallback callbackConfig;
    /**
     * Filled by getAreaType. handleIntent's values are overwritten there before they are ever
     * read.
     */
    private String[] areaAndZone=new String[3];/*0代表areaid，1代表zoneid，2代表地址************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_select_service_area);
        ViewUtils.inject(this);
        addRightBtn(25,UIUtils.getString(com.selvirix.ledong.lib.R.string.complete));
        addCenter(31, UIUtils.getString(R.string.select_area));
        mControllerConfig = Controller.getInstance();
        // Order matters here: handleIntent sets mFromHomeActivity before initViews decides on the
        // left button, and initViews builds the adapters and callbackConfig that initData uses.
        handleIntent();
        initViews();
        initData();
    }

    /**
     * Restores an earlier selection passed in by the caller. Each map replaces the fresh field
     * only when it is present and non-empty, so an empty map passed in leaves the new empty
     * HashMap in place. The casts are unchecked.
     */
    private void handleIntent() {
        Bundle bundle = getIntent().getExtras();
        if (bundle!=null){
            areaAndZone[0]=bundle.getString("AREA_ID");
            areaAndZone[1]=bundle.getString("ZONE_ID");
            mFromHomeActivity = bundle.getBoolean("FROM_HOMEACTIVITY",false);
            Map<Integer, Map<Integer, List<Integer>>> dataTemp =
                    (Map<Integer, Map<Integer, List<Integer>>>) bundle.getSerializable("mData");
            if (dataTemp!=null&&!dataTemp.isEmpty()){
                mData = dataTemp;
            }

            Map<Integer, EntityCityChoose> chooseMapTemp =
                    (Map<Integer, EntityCityChoose>) bundle.getSerializable("mChooseMap");
            if (chooseMapTemp!=null&&!chooseMapTemp.isEmpty()){
                mChooseMap = chooseMapTemp;
            }
        }
    }

    private void initViews() {
        // Integer.parseInt throws NumberFormatException if city_id is not a plain integer string.
        mCityId = Integer.parseInt(mappcontext.coachInfo.city_id);
        gvArea = (GridView) getView(R.id.gv_area);
        gvZone = (GridView) getView(R.id.gv_zone);

        // Type 1 makes the adapter attach mListener[1] and restore area check states; type 2 does
        // the same for zones.
        areaAdapter = new FondnessAdapter(this, 1);
        gvArea.setAdapter(areaAdapter);

        zoneAdapter = new FondnessAdapter(this, 2);
        gvZone.setAdapter(zoneAdapter);

        initListenner();

        if (!mFromHomeActivity)
            addLeftBtn(12);

        Type type = new TypeToken<BaseEntityBody<EntityShoppingZone>>() {
        }.getType();
        callbackConfig = new GenericCallbackForObj<EntityShoppingZone>(this, type) {

            @Override
            public void onSuccessForObj(EntityShoppingZone body) throws Exception {
                dismissProgDialog();
                // Drops the first zone entry, then caches the body in GlobalController.mZone.
                // initData checks that field and skips a repeat request once it is set.
                body.zone.remove(0);
                GlobalController.mZone = body;
                areaAdapter.setData(ConfigApi.getAreaListFromCity()); // 请求成功，刷新UI
            }

            // Closes the progress dialog and then defers to the base class's handling of a
            // non-success code.
            public void onSuccessWithoutSuccessCode(EntityBase entity) throws Exception {
                dismissProgDialog();
                super.onSuccessWithoutSuccessCode(entity);
            }

            // Closes the progress dialog on a network failure before the base class handles it.
            public void onFailure(HttpException error, String msg) throws Exception {
                dismissProgDialog();
                super.onFailure(error, msg);
            }
        };
    }

    private void initListenner() {

        // Runs when the user toggles an area box. It assumes initData has created both maps'
        // entries for mCityId.
        mListener[1] = new CompoundButton.OnCheckedChangeListener() {// 头部CheckBox的监听

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isFromUser)
                    return;
                gvZone.setVisibility(View.VISIBLE);
                Integer id = (Integer) buttonView.getTag();
                // 该区域尚无记录时先建一个空的zoneID列表
                if (mData.get(mCityId).get(id) == null)
                    mData.get(mCityId).put(id, new ArrayList<Integer>());

                EntityAreaChoose entityAreaChoose = mChooseMap.get(mCityId).areaMap.get(id);
                if (entityAreaChoose == null) {// 得到对象为空，要先做new的操作
                    entityAreaChoose = new EntityAreaChoose();//初始化
                    entityAreaChoose.zoneMap = new HashMap<>();
                    mChooseMap.get(mCityId).areaMap.put(id, entityAreaChoose); // 保存新建的区域状态
                }
                entityAreaChoose.isAreaCheckd = isChecked;

                // Set only after the entries exist, because filling zoneAdapter makes its getView
                // read areaMap.get(selectedId[1]).zoneMap.
                selectedId[1] = (Integer) buttonView.getTag();
                districtList = ConfigApi.getDistrictFromAreaCode("" + selectedId[1]);
                zoneAdapter.setData(districtList);
                // Redraw rule in getView: the selected area stays checked if either flag is set,
                // and other areas only if both are. An area clicked without picking any street
                // shows as checked until another area is clicked, then it unchecks because
                // isStable is still false.
                areaAdapter.notifyDataSetChanged();
            }
        };

        mListener[2] = new CompoundButton.OnCheckedChangeListener() {// 底部CheckBox的监听
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!isFromUser)
                    return;
                // The tag holds the EntityBasicItem id set in getView.
                final Integer id = (Integer) buttonView.getTag(); //获取当前点击的按钮zoneid
                List<Integer> zoneIDList = mData.get(mCityId).get(selectedId[1]);
                // This list includes the six-digit whole-area ID as well as the street IDs, which
                // the size check below relies on.
                List<Integer> zoneIdListTemp = ConfigApi.getDistrictIDListFromAreaCode("" + selectedId[1]); // 该区域的全部街道ID
                final EntityCityChoose entityCityChoose = mChooseMap.get(mCityId);// 城市
                final Map<Integer, EntityAreaChoose> areaMap = entityCityChoose.areaMap; // 区域
                final EntityAreaChoose entityAreaChoose = areaMap.get(selectedId[1]);// 区域对象
                final Map<Integer, Boolean> zoneMap = entityAreaChoose.zoneMap; //区域对象保存的街道Map

                // Takes the first six digits as the whole-area ID. For example, 110105001 gives
                // 110105, and 110105 maps to itself. An ID shorter than six characters would throw
                // StringIndexOutOfBoundsException.
                int allZoneId = Integer.parseInt((id + "").substring(0, 6));

                if (isChecked) { // 当前是选中状态

                    // Whole area checked: every ID, including the whole-area one, is marked in
                    // zoneMap, and the output list collapses to the single area ID.
                    if (String.valueOf(id).length() == 6) { // 点朝阳区按钮   id=110105 allZoneId=110105
                        //保存父节点的同时 清空 子节点信息
                        zoneMap.clear();
                        for (Integer zoneId : zoneIdListTemp) {
                            zoneMap.put(zoneId, true);
                        }
                        zoneIDList.clear(); // 当前全勾选，父节点最终的zoneList仅保留自己，因此清空集合 保存自己
                        zoneIDList.add(id);
                    } else { // 点的是朝阳区下面的街道
                        entityAreaChoose.zoneMap.put(id, true);
                        // Because zoneIdListTemp also holds the whole-area ID, size minus one
                        // equals the street count. For an area with 4 streets the list has 5 IDs,
                        // and checking the fourth street gives zoneMap size 4 == 5 − 1. The
                        // whole-area ID is then marked and the output becomes [110105].
                        if (entityAreaChoose.zoneMap.size() == zoneIdListTemp.size() - 1) { // 全选
                            entityAreaChoose.zoneMap.put(allZoneId, true); // 保存全选的父节点
                            zoneIDList.clear(); // 全选之后，父节点最终的zoneList仅保留自己，因此清空集合 保存父节点
                            zoneIDList.add(allZoneId);
                        } else {
                            zoneIDList.add(id);
                        }
                    }
                } else {//非选中状态
                    // Clearing both structures unchecks every street box when zoneAdapter redraws
                    // below.
                    if (String.valueOf(id).length() == 6) { // 点朝阳区按钮(之前处于选中状态，现变为非选中状态，即全部设置为null)
                        zoneIDList.clear();
                        zoneMap.clear();
                    } else {//点的是朝阳区下面的街道
                        // If the area was stored as a single whole-area ID, it is expanded back to
                        // every street first. Unchecking 110105001 from [110105] thus leaves all
                        // the other streets listed.
                        if (zoneIDList.contains(allZoneId)) {
                            zoneIDList.clear(); // 从父节点全选变为如今的空集合
                            zoneIDList.addAll(zoneIdListTemp); // 填入所有子节点
                            zoneIDList.remove(Integer.valueOf(allZoneId)); // 删去全选父节点
                        }
                        zoneIDList.remove(id); //删除自己
                        zoneMap.remove(id);
                        // The whole-area mark is dropped too, since the area is no longer fully
                        // selected.
                        zoneMap.remove(allZoneId);
                    }
                    if (entityAreaChoose.zoneMap.isEmpty()) { //如果该区域集合空
                        entityAreaChoose.isStable = false;//置空
                        entityAreaChoose.isAreaCheckd = false;
                    }

                }

                //状态设置  如果zoneMap不为空
                boolean tempAreaCheckd = !entityAreaChoose.zoneMap.isEmpty();
                entityAreaChoose.isAreaCheckd = tempAreaCheckd;
                entityAreaChoose.isStable = tempAreaCheckd;

                // Copies flags from each area in turn and stops at the first one that is both
                // checked and stable, so the city counts as selected if any area has a zone.
                // Otherwise the flags end as those of the last area in the HashMap's iteration
                // order.
                for (EntityAreaChoose areaTemp : areaMap.values()) {
                    entityCityChoose.isCityChecked = areaTemp.isAreaCheckd;
                    entityCityChoose.isStable = areaTemp.isStable;
                    if (entityCityChoose.isCityChecked & entityCityChoose.isStable)
                        break;
                }

                // Both grids redraw so getView can reapply the restore rules, including the
                // whole-area box after an automatic full selection.
                areaAdapter.notifyDataSetChanged();
                zoneAdapter.notifyDataSetChanged();
            }
        };
    }


    /**
     * Also rerun from onErrorClick. The guards keep an existing selection and add only the missing
     * entries for this city.
     */
    private void initData() {
        //显示
        m_tvarea.setText(mappcontext.coachInfo.city_name);
        //填充自己所在城市
        if (mData.get(mCityId) == null) {
            mData.put(mCityId, new HashMap<Integer, List<Integer>>());
        }

        if (mChooseMap.get(mCityId) == null) {
            EntityCityChoose entityCityChoose = new EntityCityChoose();
            entityCityChoose.isStable = true;
            entityCityChoose.areaMap = new HashMap<>();
            mChooseMap.put(mCityId, entityCityChoose);
        }


        // The network request is made only when no zone data is cached. The callback dismisses the
        // progress dialog and fills the area grid.
        if (GlobalController.mZone == null) {
            mControllerConfig.getShoppingZone(mappcontext.coachInfo.city_id, callbackConfig);
            showProgDialog(5);
        } else {
            areaAdapter.setData(ConfigApi.getAreaListFromCity());
        }
    }


    @Override
    public void onErrorClick(View error_view) {
        super.onErrorClick(error_view);
        initData();
    }

    /**
     * An empty zone string means no city passed the checked and stable test, or it had no zones.
     */
    @Override
    public void onRightBtnClick(int right_id) {
        super.onRightBtnClick(right_id);
        //保存城市,区域,街道信息
         areaAndZone = getAreaType();/*0代表areaid，1代表zoneid，2代表地址************/
        if (TextUtils.isEmpty(areaAndZone[1])){
            showToast("请至少选择一个区域");
        }else{
            /*如果是更新*************/
            if (mFromHomeActivity){
                requestUpdateCoachInfo();
            }else{
                // Uses the same bundle keys that handleIntent reads, so the maps passed back can
                // be handed in again to restore the grids.
                Bundle bundle = new Bundle();
                bundle.putString("AREA_ID",areaAndZone[0]);
                bundle.putString("ZONE_ID",areaAndZone[1]);
                bundle.putString("CITY_AND_AREA",areaAndZone[2]);
                bundle.putSerializable("mData", (Serializable) mData);
                bundle.putSerializable("mChooseMap", (Serializable) mChooseMap);
                Intent intent = new Intent(this, ServiceRangeActivity.class);
                intent.putExtras(bundle);
                setResult(2, intent);
                finish();
            }

        }

    }

    /**
     * Builds the three output strings from mData. Only cities whose choose state is both checked
     * and stable contribute. For area 110105 with zones [110105001, 110105002] named A and B, the
     * result is "110105", "A;110105001||B;110105002" and "A、B".
     */
    private String[] getAreaType() {
        String areaIDStr = "";
        String zoneIDStr = "";
        String zoneName = "";

        Set<Map.Entry<Integer, Map<Integer, List<Integer>>>> entrySet = mData.entrySet();
        Iterator<Map.Entry<Integer, Map<Integer, List<Integer>>>> it = entrySet.iterator();

        while (it.hasNext()) { // 一次循环代表一个城市
            Map.Entry<Integer, Map<Integer, List<Integer>>> entry = it.next();
            int cityid = entry.getKey();
            Map<Integer, List<Integer>> areaMap = entry.getValue();
            // Assumes every city key in mData also has an entry in mChooseMap. initData adds both
            // together for the current city.
            if (mChooseMap.get(cityid).isCityChecked && mChooseMap.get(cityid).isStable) {
                Iterator<Map.Entry<Integer, List<Integer>>> areaIt = areaMap.entrySet().iterator();
                while (areaIt.hasNext()) {//一个循环代表一个区
                    Map.Entry<Integer, List<Integer>> areaEntry = areaIt.next();
                    int areaID = areaEntry.getKey();
                    // An area's ID is appended even when its zone list is empty.
                    areaIDStr += areaID + ";";
                    Map<Integer, String> zoneMap = ConfigApi.getDistrictMapFromAreaCode(areaID + "");
                    List<Integer> zoneIDList = areaEntry.getValue();
                    //拿到areaID 通过areaID找到对应的zoneMap  在从zoneMap中找到每一个区域存在zoneID找到对应的名称
                    for (Integer zoneid : zoneIDList) {
                        zoneIDStr += zoneMap.get(zoneid) + ";" + zoneid + "||";
                        zoneName += zoneMap.get(zoneid)+"、";
                    }

                }
                // Within a city, names are joined by "、". Cities are separated by ";", and the
                // final one is trimmed after the loop.
                zoneName = removeLastSplitor(zoneName,"、");
                zoneName = zoneName + ";";

            }
        }

        areaIDStr = removeLastSplitor(areaIDStr,";");
        zoneIDStr = removeLastSplitor(zoneIDStr,"||");
        zoneName = removeLastSplitor(zoneName,";");


        // Writes into the field array and returns that same array, so onRightBtnClick's assignment
        // keeps the same object.
        areaAndZone[0] = areaIDStr;
        areaAndZone[1] = zoneIDStr;
        areaAndZone[2] = zoneName;

        return areaAndZone;
    }

    /**
     * Reads areaAndZone[1], so it must run after getAreaType has filled it. The progress dialog is
     * dismissed in updateCoachInfoCallBack.
     */
    public void requestUpdateCoachInfo(){
        showProgDialog(5);
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("d2d_zone",areaAndZone[1]);
        params.addQueryStringParameter("is_d2d","1");
        HttpTools http = HttpTools.getInstance();
        http.send(HttpRequest.HttpMethod.GET, "http://api.sportsapp.example/coachinfo/updatecoachinfo", params,
                updateCoachInfoCallBack);
    }

    private RequestCallBack<String> updateCoachInfoCallBack = new RequestCallBack<String>() {

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Finishes only when the body's retCode is 0; otherwise its message is shown.
            dismissProgDialog();
            // When the parse yields null the retCode check is skipped, and the activity finishes
            // as well.
            EntityBase entity = GsonQuick.fromJsontoBean(responseInfo.result, EntityBase.class);
            if (entity != null && entity.head.retCode != 0) {
                showToast(entity.head.retMsg);
                return;
            }
            finish();
        }

        @Override
        public void onFailure(HttpException error, String msg) {
            // On failure the activity stays open, so the user can tap complete again.
            dismissProgDialog();
            showToast(msg);
        }

    };

    /**
     * A single adapter class serves both grids. Its type picks the listener and which state map
     * getView restores from.
     */
    class FondnessAdapter extends BaseAdapter {

        public static final int TYPE_CITY = 0x0;// 城市类型
        public static final int TYPE_AREA = 0x1;// 区域类型
        public static final int TYPE_ZONE = 0x2; // 街道类型

        private Context mContext;

        /**
         * This item list shadows the activity's selection map of the same name inside the adapter.
         */
        private List<EntityBasicItem> mData = new ArrayList<>();

        private int type;

        public FondnessAdapter(Context context, int type) {
            mContext = context;
            this.type = type;
        }

        /**
         * Keeps the given list reference. A null list would make getCount throw
         * NullPointerException.
         */
        public void setData(List<EntityBasicItem> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_fondness_city, null);
            }
            EntityBasicItem entity = mData.get(position);
            CheckBox cb = ViewHolder.get(convertView, R.id.cb);
            cb.setText(entity.name);
            // The listeners read the item ID back from this tag.
            cb.setTag(entity.id);

            // The listener is attached before isFromUser is cleared, so a recycled view's box
            // carries the right listener while the programmatic setChecked calls below are ignored
            // by it.
            cb.setOnCheckedChangeListener(mListener[type]);
            isFromUser = false;

            // 设置状态的地方（包括全选状态的设置）
            cb.setChecked(false);
            // Every box is first reset to unchecked, because recycled views keep their previous
            // state.
            switch (type) {
                case TYPE_AREA:
                    EntityAreaChoose entityAreaChoose = mChooseMap.get(mCityId).areaMap.get(entity.id);
                    if (entityAreaChoose != null) {
                        // Non-selected areas need both flags; the selected area needs either one.
                        if (entity.id != selectedId[1]) {
                            cb.setChecked(entityAreaChoose.isStable && entityAreaChoose.isAreaCheckd);
                        } else {
                            if (entityAreaChoose.isStable || entityAreaChoose.isAreaCheckd) {
                                cb.setChecked(true);
                                entityAreaChoose.isAreaCheckd = true;
                            }
                        }
                        // Writes the shown state back, so a non-selected area that was checked but
                        // never stable loses its checked flag on redraw.
                        entityAreaChoose.isAreaCheckd = cb.isChecked();
                    }
                    break;
                case TYPE_ZONE:
                    // Relies on the area listener having created the entry for selectedId[1]
                    // before the zone grid was filled. A box is checked when zoneMap holds any
                    // value for its ID.
                    Map<Integer, Boolean> zoneMap = mChooseMap.get(mCityId).areaMap.get(selectedId[1]).zoneMap;
                    cb.setChecked(zoneMap.get(entity.id) != null);
                    break;
                default:
                    break;
            }
            // Re-enables the listeners for real user clicks once the restore is done.
            isFromUser = true;
            return convertView;
        }
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP is set on the intent. The bundle may carry the keys that
     * handleIntent reads.
     */
    public static void startIntent(Context from, Bundle bundle) {
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setClass(from, SelectServiceAreaActivity.class);
        if (bundle != null)
            intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    public void onLeftBtnClick(int left_id) {
        // The left button exists only when the activity was not opened from the home screen.
        super.onLeftBtnClick(left_id);
        finish();
    }

    /**
     * Removes one trailing occurrence of the separator. For example, "1;2;" with ";" gives "1;2",
     * and an empty string stays empty.
     */
    private String removeLastSplitor(String areaIDStr,String splitor) {
        StringBuilder sb = new StringBuilder(areaIDStr);
        if (sb.toString().endsWith(splitor)) {
            sb.delete(sb.length() - splitor.length(), sb.length());
        }
        return sb.toString();
    }


    @Override
    public void onBackPressed() {
        // From the home screen, a first press only shows a toast. A second press within 2000 ms
        // clears the login flag, resets the app context data and exits the app.
        if (mFromHomeActivity) {
            if (System.currentTimeMillis() - m_lExitTime > 2000)
            {
                Toast.makeText(this, R.string.click_again_exit, Toast.LENGTH_SHORT).show();
                m_lExitTime = System.currentTimeMillis();
            } else {
                Constant.ISLOGIN = false;
                mappcontext.resetAppContextData();
                // 退出应用
                AppManager.getInstance().appExit(SelectServiceAreaActivity.this);
                finish();
            }
        } else {
            super.onBackPressed();
        }
    }

}
