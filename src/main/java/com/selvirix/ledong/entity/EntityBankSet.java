/*
 * Response wrapper whose body carries only a state string.
 */
package com.selvirix.ledong.entity;

public class EntityBankSet extends EntityBase {
    public EntityBankSetBody body;
}
