/*
 * Holds a training person count, a location, and the counts of deals waiting to be paid, confirmed
 * or trained.
 */
package com.selvirix.ledong.entity.deal;

public class EntityDealList{
    public String train_person_num;
    public String train_location;
    public String wait_pay_count;
    public String wait_confirm_count;
    public String wait_train_count;
}
