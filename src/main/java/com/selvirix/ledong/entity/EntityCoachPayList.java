/*
 * One payment batch for a coach, with its training hours, batch sum and state kept as strings.
 */
package com.selvirix.ledong.entity;

public class EntityCoachPayList {
    public String coach_id;
    public String batch_id;
    public String train_hours;
    public String batch_sum;
    public String state;
}
