package com.selvirix.ledong.entity;

/**
 * A stadium; lat and lon are decimal degrees as text.
 */
public class EntityStadiumInfo {
	public String stadium_id;
	public String stadium_name;
	public String address;
	public String lat;
	public String lon;
}
