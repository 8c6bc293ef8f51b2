package com.selvirix.ledong.entity;

import java.util.List;

/**
 * The selected service range of one city.
 */
public class EntityPreAreaType {
	public String city_name;
	public List<EntityPreArea> area_list;
}
