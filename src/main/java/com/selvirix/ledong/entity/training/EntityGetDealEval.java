/*
 * Holds one evaluation entry: its id, message, extra message and deal id.
 */
package com.selvirix.ledong.entity.training;

public class EntityGetDealEval {
	public String id;
	public String msg;
	public String ext_msg;
	public String deal_id;
}
