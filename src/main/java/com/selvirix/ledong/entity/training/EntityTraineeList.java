/*
 * Adds an EntityTraineeListBody as the body of an EntityBase subclass.
 */
package com.selvirix.ledong.entity.training;

import com.selvirix.ledong.entity.EntityBase;

public class EntityTraineeList extends EntityBase {

	public EntityTraineeListBody body;

}
