/*
 * Sends the coach main-page, banner and shopping-zone requests, and reads zone data already held
 * in GlobalController.mZone. That data is a list of maps, each keyed by area name with a list of
 * districts as its value, and the first district's id stands as the area's id. The static helpers
 * only read this structure, and the two district-list helpers both build on
 * getDistrictFromAreaCode.
 */
package com.selvirix.ledong.api.config;

import com.selvirix.ledong.api.BaseApi;
import com.selvirix.ledong.api.BaseCallback;
import com.selvirix.ledong.controller.GlobalController;
import com.selvirix.ledong.entity.EntityBasicItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigApi extends BaseApi {

    public static final String GET_COACH_MAIN_PAGE_INFO = "http://api.coachapp.example/mainpage/mainpage/GetCoachMainPageInfo";
    public static final String GET_COACH_BANNER = "http://api.coachapp.example/ledongconfig/GetCoachNotice";
    public static final String GET_SHOPING_ZONE = "http://api.coachapp.example/ledongconfig/GetShoppingZone";

    public void getCoachMainPageInfo(BaseCallback callback) {
        doGet(GET_COACH_MAIN_PAGE_INFO,  callback);
    }

    public void getCoachBanner(BaseCallback callback) {
        doGet(GET_COACH_BANNER, callback);
    }


    /**
     * The city id is the only parameter, sent through getUrlFromParam.
     */
    public void getShoppingZone(String city_id, BaseCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("city_id", city_id);

        String finalUrl = getUrlFromParam(GET_SHOPING_ZONE, map);
        doGet(finalUrl, callback);
    }


    /**
     * 获取区域列表
     */
    public static List<EntityBasicItem> getAreaListFromCity(){
        List<EntityBasicItem> mData = new ArrayList<>();
        try {
            // A null anywhere here, such as zone data not yet loaded, is caught below, and the
            // areas collected so far are returned.
            List<Map<String, List<EntityBasicItem>>> src = GlobalController.mZone.zone;
            EntityBasicItem item;
            for (Map<String, List<EntityBasicItem>> itemMap : src) {
                for (Map.Entry<String, List<EntityBasicItem>> entity : itemMap.entrySet()) {
                    item = new EntityBasicItem();
                    // Each map entry becomes one area item, with its name from the key and its id
                    // from the first district in its list.
                    item.id = entity.getValue().get(0).id;
                    item.name = entity.getKey();
                    mData.add(item);
                }
            }
        }catch (NullPointerException ignored){}

        return mData;
    }

    /**
     * 根据area code获取对应的商圈列表
     */
    public static List<EntityBasicItem> getDistrictFromAreaCode(String areaCode){
        List<EntityBasicItem> mData = new ArrayList<>();
        try {
            List<Map<String, List<EntityBasicItem>>> src = GlobalController.mZone.zone;
            for (Map<String, List<EntityBasicItem>> itemMap : src) {
                for (Map.Entry<String, List<EntityBasicItem>> entity : itemMap.entrySet()) {
                    // Compares the id's text with areaCode, so id 12 matches "12" but not "012"; a
                    // null areaCode throws inside the loop and yields an empty list.
                    if(("" + entity.getValue().get(0).id).compareTo(areaCode) == 0){
                        // Returns the stored list itself, not a copy, so changes made by the
                        // caller alter the shared zone data.
                        mData = entity.getValue();
                        // leaves both loops once the match is found
                        throw new NullPointerException();
                    }
                }
            }
        }catch (NullPointerException ignored){}
        return mData;
    }

    /**
     * 获取选中zone的map{id, districtName}
     */
    public static Map<Integer, String> getDistrictMapFromAreaCode(String areaCode){
        // The map is keyed by district id, so a repeated id keeps the last name; when no area
        // matches, the map stays empty.
        Map<Integer, String> map = new HashMap<>();

        try {
            List<EntityBasicItem> zoneList = getDistrictFromAreaCode(areaCode);
            for(EntityBasicItem entity : zoneList){
                map.put(entity.id, entity.name);
            }
        } catch(NumberFormatException ignored){}

        return map;
    }

    /**
     * 获取选中zone的id list
     */
    public static List<Integer> getDistrictIDListFromAreaCode(String areaCode) {
        // Ids keep the district order of the stored list, and the list stays empty when no area
        // matches.
        List<Integer> list = new ArrayList<>();

        try {
            List<EntityBasicItem> zoneList = getDistrictFromAreaCode(areaCode);
            for(EntityBasicItem entity : zoneList){
                list.add(entity.id);
            }
        } catch(NumberFormatException ignored){}

        return list;
    }
}
