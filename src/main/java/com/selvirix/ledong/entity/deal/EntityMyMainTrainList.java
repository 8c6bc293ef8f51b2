/*
 * Adds a body field holding a training list on top of the EntityBase response.
 */
package com.selvirix.ledong.entity.deal;

import com.selvirix.ledong.entity.EntityBase;

public class EntityMyMainTrainList extends EntityBase {
    public EntityMyTrainList body;
}
