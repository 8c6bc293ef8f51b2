/*
 * Holds a protocol link plus a state flag that decides whether it is shown.
 */
package com.selvirix.ledong.entity.config;

public class EntitySettingProtocol {
    public int state;
    public String url;

    /**
     * Only state 1 counts as shown; the int default 0 and any other value hide it.
     */
    public boolean isShow() {
        return state == 1;
    }
}
