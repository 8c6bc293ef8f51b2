package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.EntityEvaluateBody;

/**
 * Reply of the evaluation list, read for body.sum.
 */
public class EntityEvaluate extends EntityBase {

	private static final long serialVersionUID = 1L;

	public EntityEvaluateBody body;
}
