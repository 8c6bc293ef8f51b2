/*
 * Response wrapper that pairs the EntityBase fields with an apply-to-be-coach body from the resp
 * package.
 */
package com.selvirix.ledong.entity;

import com.selvirix.ledong.entity.resp.EntityApplyBeCoachBody;

public class EntityApplyBeCoach extends EntityBase {
    public EntityApplyBeCoachBody body;
}
