package com.selvirix.ledong.entity;

/**
 * Reply of the version check: must_update is "1" when the update is forced.
 */
public class EntityUpdate extends EntityBase {

	private static final long serialVersionUID = 1L;

	public static class EntityUpdateBody {
		public String version_new;
		public String download_url;
		public String must_update;
	}

	public EntityUpdateBody body;
}
