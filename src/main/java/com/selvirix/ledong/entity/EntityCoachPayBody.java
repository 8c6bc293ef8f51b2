/*
 * Coach payment payload with the list of payment batches, the paid and pending sums, bank info,
 * and the week and month amounts as strings.
 */
package com.selvirix.ledong.entity;

import java.util.List;

public class EntityCoachPayBody {
    public List<EntityCoachPayList> batchlist;
    public String caoch_payed_sum;
    public String caoch_waitpay_sum;
    public String bank_info;
    public String week_amount;
    public String month_amount;
}
