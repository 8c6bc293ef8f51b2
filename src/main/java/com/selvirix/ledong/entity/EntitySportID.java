package com.selvirix.ledong.entity;

/**
 * for sport id and sport type
 */
public class EntitySportID {
	/**
	 * id defaults to 0 when never set.
	 */
	public int id;
	public String type;
}
