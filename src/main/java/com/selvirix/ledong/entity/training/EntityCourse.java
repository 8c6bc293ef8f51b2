package com.selvirix.ledong.entity.training;

import com.selvirix.ledong.entity.EntityBase;

/**
 * Reply of the course detail.
 */
public class EntityCourse extends EntityBase {

	private static final long serialVersionUID = 1L;

	public EntityCourseBody body;
}
