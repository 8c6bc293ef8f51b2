/*
 * Class with no fields or methods.
 */
package com.selvirix.ledong.entity;

public class EntityInvitedFriend {
}
