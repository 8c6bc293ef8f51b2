/*
 * One deal row holding the user, the deal id, the price and the training date and time, all kept
 * as strings.
 */
package com.selvirix.ledong.entity;

public class EntityAccountsDetail {
    public String user_id;
    public String user_name;
    public String user_head_pic_url;
    public String deal_id;
    public String deal_price;
    public String train_date;
    public String train_time;
}
