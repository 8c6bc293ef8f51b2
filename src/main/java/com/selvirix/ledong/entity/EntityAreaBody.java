package com.selvirix.ledong.entity;

/**
 * One service area of a city.
 */
public class EntityAreaBody {
	public String area_name;
}
