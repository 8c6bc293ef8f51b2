/*
 * Holds a page of users, each with gender, picture link, type, id, name and age kept as strings,
 * along with sum, num and page paging fields.
 */
package com.selvirix.ledong.entity.home;

import java.util.List;

public class EntityUserList {
    public List<UserListEntity> list;
    public String sum;
    public int num;
    public int page;

    public static class UserListEntity {
        public String gender;
        public String head_pic_url;
        public String type;
        public String user_id;
        public String user_name;
        public String age;
    }
}
