/*
 * Response wrapper that adds a deal-list body to the fields inherited from EntityBase.
 */
package com.selvirix.ledong.entity;

public class EntityAccounts extends EntityBase {
    public EntityAccountsBody body;
}
