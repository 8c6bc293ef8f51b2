package com.selvirix.ledong.entity;

/**
 * Response wrapper whose body holds the coach figures for the main page.
 */
public class EntityMainPageCoachInfo extends EntityBase {
    public EntityMainPageCoachInfoBody body;
}
