/*
 * Groups images under a bucket name; count starts at 0 and is set separately from imageList, which
 * stays null until assigned.
 */
package com.selvirix.ledong.entity.photo;

import java.util.List;

public class EntityImageBucket {
    public int count = 0;
    public String bucketName;
    public List<EntityImageItem> imageList;
}
