package com.selvirix.ledong.entity.chatui;

import java.util.List;

/**
 * The members of a chat group.
 */
public class EntityMembers {

	public static class EntityMember {
		public String username;
		public String nickname;
		public String headurl;
	}

	public List<EntityMember> group_info;
}
