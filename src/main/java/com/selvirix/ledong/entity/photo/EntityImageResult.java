package com.selvirix.ledong.entity.photo;

/**
 * A picture picked from the album.
 */
public class EntityImageResult {
}
