package com.selvirix.ledong.entity;

/**
 * Reply of the evaluation of one deal; the body has the fields of an evaluation row.
 */
public class EntityDetailEval extends EntityBase {

	private static final long serialVersionUID = 1L;

	public EntityEvaluateList body;
}
