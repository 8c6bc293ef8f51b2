/*
 * Payload holding a single state string, used as the body of EntityBankSet.
 */
package com.selvirix.ledong.entity;

public class EntityBankSetBody {
    public String state;
}
