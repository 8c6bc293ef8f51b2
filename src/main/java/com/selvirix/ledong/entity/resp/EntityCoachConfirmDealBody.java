/*
 * Declares no members of its own and adds only a distinct type to EntityBase.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

public class EntityCoachConfirmDealBody extends EntityBase {
}
