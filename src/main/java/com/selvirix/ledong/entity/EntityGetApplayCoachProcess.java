/*
 * Holds a header and the coach application progress body, without extending EntityBase.
 */
package com.selvirix.ledong.entity;

import com.selvirix.ledong.entity.resp.EntityGetApplyCoachProcessBody;

public class EntityGetApplayCoachProcess {
    public EntityHeader head;
    public EntityGetApplyCoachProcessBody body;
}
