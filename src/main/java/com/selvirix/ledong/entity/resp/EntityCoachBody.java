package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.BaseEntityBody;
import com.selvirix.ledong.entity.EntityCoach;

/**
 * Reply with the coach profile: the same as BaseEntityBody&lt;EntityCoach&gt;.
 */
public class EntityCoachBody extends BaseEntityBody<EntityCoach> {

	private static final long serialVersionUID = 1L;
}
