package com.selvirix.ledong.entity;

import java.util.List;

/**
 * Body of EntityArea: the areas of a city.
 */
public class EntityAreaPart {
	public List<EntityAreaBody> area_list;
}
