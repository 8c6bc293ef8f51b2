/*
 * Holds one EntityCoachDeal as a private body, reached only through its getter and setter.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

public class EntityCoachDealDetailBody extends EntityBase {

	private EntityCoachDeal body;

	public EntityCoachDeal getBody() {
		return this.body;
	}

	public void setBody(EntityCoachDeal body) {
		this.body = body;
	}
}
