/*
 * Holds a list of notice entries, each with a picture link, a target link, a title and an extra
 * text field.
 */
package com.selvirix.ledong.entity.config;

import java.util.List;

public class EntityCoachBanner {
    public List<EntityCoachBannerItem> notice_list;

    public class EntityCoachBannerItem {
        public String pic_url;
        public String url;
        public String title;
        public String ext;
    }
}
