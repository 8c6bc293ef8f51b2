/*
 * Describes one Serializable image by id, thumbnail path and full path, with a selection flag that
 * starts false.
 */
package com.selvirix.ledong.entity.photo;

import java.io.Serializable;

public class EntityImageItem implements Serializable {
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
