/*
 * Holds the parsed reply: the inherited head plus a body wrapping the list of sport entries.
 */
package com.selvirix.ledong.entity;

import java.util.List;

/**
 * Reply of the sports categories: body.category_list.
 */
public class EntitySportsTypes extends EntityBase {

	private static final long serialVersionUID = 1L;

	public static class EntityCategoryList {
		public List<EntitySportID> category_list;
	}

	public EntityCategoryList body;
}
