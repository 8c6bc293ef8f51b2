/*
 * Adds a body of user profile strings to EntityBase, and that body type is Serializable with a
 * fixed serial version.
 */
package com.selvirix.ledong.entity.resp;

import com.selvirix.ledong.entity.EntityBase;

import java.io.Serializable;

public class EntityUserInfoBody extends EntityBase {

	/**
	 * Non-static inner class, so serializing one also writes its hidden reference to the enclosing
	 * EntityUserInfoBody.
	 */
	public class UserInfoBody implements Serializable{

		private static final long serialVersionUID = 3601861275211648524L;

		public String age;

		public String cid;
		public String city_id;
		public String city_name;
		public String email;
		public String gender;
		public String head_pic_url;
		public String head_pic_url_full_path;
		public String name;
		public String pic_fix;
		public String tel;
		public String uid;

	}

	public UserInfoBody body;

}
