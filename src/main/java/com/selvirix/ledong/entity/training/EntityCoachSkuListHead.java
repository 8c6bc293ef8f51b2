/*
 * Adds an EntityCoachSkuList as the body of an EntityBase subclass.
 */
package com.selvirix.ledong.entity.training;

import com.selvirix.ledong.entity.EntityBase;
import com.selvirix.ledong.entity.home.EntityCoachSkuList;

public class EntityCoachSkuListHead extends EntityBase {

	public EntityCoachSkuList body;

}
