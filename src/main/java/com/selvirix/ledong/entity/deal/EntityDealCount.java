/*
 * Holds deal counts for the month, the week and overall, each as a string.
 */
package com.selvirix.ledong.entity.deal;

public class EntityDealCount {
    public String month_count;
    public String week_count;
    public String count;
}
