/*
 * Wraps an EntityAreaPart as the body of an EntityBase subclass.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityAreaPart;
import com.selvirix.ledong.entity.EntityBase;

public class EntityArea extends EntityBase {

	public EntityAreaPart body;

}
