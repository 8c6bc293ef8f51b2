package com.selvirix.ledong.entity.coach;

/**
 * Holds a single state string.
 */
public class EntityD2DStatus {
    public String state;
}
