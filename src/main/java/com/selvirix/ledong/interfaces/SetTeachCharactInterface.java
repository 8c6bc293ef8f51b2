/*
 * Receives add and remove events, each carrying a string id.
 */
package com.selvirix.ledong.interfaces;

public interface SetTeachCharactInterface {
    void addCharact(String id);
    void removeCharact(String id);
}
