/*
 * Carries a single integer apply time, with no base class or methods.
 */
package com.selvirix.ledong.entity.resp;

public class EntityApplyBeCoachBody {
	public int apply_time;
}
