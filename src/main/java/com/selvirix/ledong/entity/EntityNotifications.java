package com.selvirix.ledong.entity;

/**
 * Subclass of EntityBase that adds no fields.
 */
public class EntityNotifications extends EntityBase {
}
