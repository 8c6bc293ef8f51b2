/*
 * Paged deal-list payload with sum, page and num counters and the list of deal rows.
 */
package com.selvirix.ledong.entity;

import java.util.List;

public class EntityAccountsBody {
    public int sum;
    public int page;
    public int num;
    public List<EntityAccountsDetail> deal_list;
}
