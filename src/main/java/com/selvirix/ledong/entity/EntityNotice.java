package com.selvirix.ledong.entity;

/**
 * Response wrapper whose body holds a list of notices.
 */
public class EntityNotice extends EntityBase {
    public EntityNoticeBody body;
}
