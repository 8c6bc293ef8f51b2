package com.selvirix.ledong.entity;

/**
 * Main-page coach figures: the paid sum, the training hours and the star rating, all kept as
 * strings.
 */
public class EntityMainPageCoachInfoBody {
    public String coach_payed_sum;
    public String train_hour;
    public String star;
}
