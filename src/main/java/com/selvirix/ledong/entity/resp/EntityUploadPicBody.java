package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

/**
 * Reply of a picture upload: pic_name is the name the server stores, pic_name_full_path its URL.
 */
public class EntityUploadPicBody extends EntityBase {

	private static final long serialVersionUID = 1L;

	public static class EntityJsonUploadPic {
		private String pic_name;
		private String pic_name_full_path;

		public String getPic_name() {
			return pic_name;
		}

		public String getPic_name_full_path() {
			return pic_name_full_path;
		}
	}

	public EntityJsonUploadPic body;
}
