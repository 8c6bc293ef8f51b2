package com.selvirix.ledong.entity.coach;

/**
 * Holds one banner picture string, which toString returns unchanged.
 */
public class EntityCoachBanner {
	public String banner_pic;

	@Override
	public String toString() {
		return banner_pic;
	}
}
