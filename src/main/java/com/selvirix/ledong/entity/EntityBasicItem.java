/*
 * Simple id, name and abbreviation record, with a static lookup that returns the name of the first
 * item matching an id.
 */
package com.selvirix.ledong.entity;

import java.util.List;

public class EntityBasicItem {
    public Integer id;
    public String name;
    public String abbr;

    public EntityBasicItem() {

    }

    /**
     * The two-argument form reuses name as the abbreviation.
     */
    public EntityBasicItem(int id, String name) {
        this(id, name, name);
    }

    public EntityBasicItem(int id, String name, String abbr) {
        this.id = id;
        this.name = name;
        this.abbr = abbr;
    }

    /**
     * Returns the empty string when the list is empty or no id matches; an item whose id is null
     * throws when it is unboxed for the comparison.
     */
    public static String getNameFromId(List<? extends EntityBasicItem> mData, int id) {
        String res = "";
        for (EntityBasicItem item : mData) {
            if (item.id == id) {
                res = item.name;
                break;
            }
        }
        return res;
    }

}
