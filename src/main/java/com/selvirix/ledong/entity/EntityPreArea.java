package com.selvirix.ledong.entity;

import java.util.List;

/**
 * A selected area (6-digit area_id) with the zones chosen in it.
 */
public class EntityPreArea {
	public String area_id;
	public List<EntityBasicItem> zone_list;
}
