package com.selvirix.ledong.entity;

import java.util.List;

/**
 * Reply of the city list: body.city_list.
 */
public class EntityCity extends EntityBase {

	private static final long serialVersionUID = 1L;

	public static class EntityCityList {
		public List<EntityCityBody> city_list;
	}

	public EntityCityList body;
}
