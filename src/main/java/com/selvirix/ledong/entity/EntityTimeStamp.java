package com.selvirix.ledong.entity;

/**
 * The request_timestamp a reply echoes at its top level.
 */
public class EntityTimeStamp {
	public String request_timestamp;
}
