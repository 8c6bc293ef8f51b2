/*
 * Holds a count of new trends and the link for showing them.
 */
package com.selvirix.ledong.entity.home;

public class EntityNewTrends {
    public int sum;
    public String url;
}
