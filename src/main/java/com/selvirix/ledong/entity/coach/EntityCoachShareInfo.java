package com.selvirix.ledong.entity.coach;

/**
 * What the share of a coach card sends: page url, title, text and picture.
 */
public class EntityCoachShareInfo {
	public String url;
	public String title;
	public String detail;
	public String head_pic_url;
}
