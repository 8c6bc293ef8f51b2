package com.selvirix.ledong.entity;

import java.util.List;

/**
 * Notice list payload; each inner notice carries a title, a url and an ext string.
 */
public class EntityNoticeBody {
	public List<EntityNoticeInfo> notice_list;

	public class EntityNoticeInfo {
		public String title;
		public String url;
		public String ext;
	}
}
