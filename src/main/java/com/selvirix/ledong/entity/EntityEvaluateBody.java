package com.selvirix.ledong.entity;

import java.util.List;

/**
 * A page of evaluations; sum is the total count as a number string.
 */
public class EntityEvaluateBody {
	public String sum;
	public List<EntityEvaluateList> eval_list;
}
