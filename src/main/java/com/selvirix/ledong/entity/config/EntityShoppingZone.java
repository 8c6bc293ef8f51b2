/*
 * Holds a named zone made of a list of maps, where each map keys lists of basic items.
 */
package com.selvirix.ledong.entity.config;

import com.selvirix.ledong.entity.EntityBasicItem;

import java.util.List;
import java.util.Map;

public class EntityShoppingZone {
    public String name;
    public List<Map<String, List<EntityBasicItem>>> zone;
}
