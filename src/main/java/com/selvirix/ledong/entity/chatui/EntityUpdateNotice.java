package com.selvirix.ledong.entity.chatui;

/**
 * The notice of a chat group.
 */
public class EntityUpdateNotice {
	public String notice;
}
