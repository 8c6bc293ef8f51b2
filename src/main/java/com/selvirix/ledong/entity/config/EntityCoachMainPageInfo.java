/*
 * Holds a banner list whose entries carry a numeric id, a picture link, a name and a target link;
 * the list is null until assigned.
 */
package com.selvirix.ledong.entity.config;

import java.util.List;

public class EntityCoachMainPageInfo {
    public List<EntityCoachMainPageInfoItem> banner_list;

    public class EntityCoachMainPageInfoItem {
        public int id;
        public String pic_url;
        public String name;
        public String url;
    }
}
