/*
 * Holds the serializable selection state of one area: an area flag that defaults to true and zone
 * flags keyed by id.
 */
package com.selvirix.ledong.api.coach;

import java.io.Serializable;
import java.util.Map;

public class EntityAreaChoose implements Serializable {
    public boolean isAreaCheckd = true;//选中区域
    public boolean isStable;
    public Map<Integer, Boolean> zoneMap;//选中的商圈
}
