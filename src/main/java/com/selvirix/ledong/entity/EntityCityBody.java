/*
 * Serializable city record pairing a numeric city id with its name.
 */
package com.selvirix.ledong.entity;

import java.io.Serializable;

public class EntityCityBody implements Serializable {
	private static final long serialVersionUID = 1L;
	public int city_id;
	public String city_name;
}
