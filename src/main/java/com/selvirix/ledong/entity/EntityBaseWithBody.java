package com.selvirix.ledong.entity;

import java.io.Serializable;

/**
 * Reply of the SMS code requests: head plus body.vssid, the id of the verification session that
 * the later check sends back.
 */
public class EntityBaseWithBody extends EntityBase {

	private static final long serialVersionUID = 1L;

	public static class VssidBody implements Serializable {
		private static final long serialVersionUID = 1L;
		public int vssid;
	}

	public VssidBody body;
}
