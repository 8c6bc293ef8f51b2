/*
 * Response wrapper whose body holds a coach's payment batches and sums.
 */
package com.selvirix.ledong.entity;

public class EntityCoachPay extends EntityBase {
    public EntityCoachPayBody body;
}
