/*
 * Nests EntityAreaChoose objects by area id under one city flag; for Java serialization to
 * succeed, the map instances stored here must themselves be serializable.
 */
package com.selvirix.ledong.api.coach;

import java.io.Serializable;
import java.util.Map;

/**
 * 描述：用于保存教练选择的地区以及商圈
 */
public class EntityCityChoose implements Serializable {

    public boolean isCityChecked = true;  //控制城区的默认选择状态，默认是全选
    public boolean isStable; //判断是否修改过
    public Map<Integer, EntityAreaChoose> areaMap; //{区域id，区域}

}
