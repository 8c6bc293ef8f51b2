/*
 * Adds an EntityCourseNewBody as the body of an EntityBase subclass.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

public class EntityCourseNew extends EntityBase {

	public EntityCourseNewBody body;
}
