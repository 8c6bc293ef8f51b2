/*
 * Two media-store queries feed one grouping pass. First comes a map from image id to thumbnail
 * path. Then every picture is read newest first and filed into a bucket keyed by bucket id, with
 * its thumbnail from the map or its own path. The single instance keeps the resolver from init and
 * the last list it built. So init must run before the first getImagesBucketList, and all callers
 * share that one list object.
 */
package com.selvirix.ledong.utils.bitmapUtil;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.selvirix.ledong.entity.photo.EntityImageBucket;
import com.selvirix.ledong.entity.photo.EntityImageItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the pictures of the media store grouped by album (bucket). One instance per process;
 * init with a context before asking for the buckets.
 */
public class AlbumHelper {

	private static AlbumHelper instance;

	private ContentResolver resolver;
	private List<EntityImageBucket> bucketList;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context's resolver is kept, so later init calls change nothing.
		if (resolver == null) {
			resolver = context.getContentResolver();
		}
	}

	/**
	 * The albums with their pictures, newest first. The list read the first time is kept; pass
	 * refresh = true to read the media store again.
	 */
	public List<EntityImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || bucketList == null) {
			bucketList = buildBuckets();
		}
		return bucketList;
	}

	private List<EntityImageBucket> buildBuckets() {
		HashMap<String, String> thumbnails = getThumbnails();
		// Insertion order is kept, and rows arrive newest first. So the album holding the most
		// recently modified picture comes first.
		LinkedHashMap<String, EntityImageBucket> buckets = new LinkedHashMap<String, EntityImageBucket>();
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA };
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
				MediaStore.Images.Media.DATE_MODIFIED + " DESC");
		if (cursor != null) {
			int idIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
			int bucketIdIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			int bucketNameIndex = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(bucketIdIndex);
				// Rows with the same bucket id share one bucket, which takes its name from the
				// first such row.
				EntityImageBucket bucket = buckets.get(bucketId);
				if (bucket == null) {
					bucket = new EntityImageBucket();
					bucket.bucketName = cursor.getString(bucketNameIndex);
					bucket.imageList = new ArrayList<EntityImageItem>();
					buckets.put(bucketId, bucket);
				}
				EntityImageItem item = new EntityImageItem();
				item.imageId = cursor.getString(idIndex);
				item.imagePath = cursor.getString(dataIndex);
				String thumbnail = thumbnails.get(item.imageId);
				// A picture without a thumbnail row uses its full image path as its thumbnail.
				item.thumbnailPath = thumbnail != null ? thumbnail : item.imagePath;
				bucket.imageList.add(item);
				// count rises together with imageList, so it always equals the list's size.
				bucket.count++;
			}
			cursor.close();
		}
		// Returns a new list of the buckets. A null cursor gives an empty list.
		return new ArrayList<EntityImageBucket>(buckets.values());
	}

	/** image id to the path of its thumbnail */
	private HashMap<String, String> getThumbnails() {
		HashMap<String, String> thumbnails = new HashMap<String, String>();
		String[] columns = { MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA };
		Cursor cursor = resolver.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, columns, null, null,
				null);
		if (cursor != null) {
			int imageIdIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
			int dataIndex = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
			while (cursor.moveToNext()) {
				// When an image has several thumbnail rows, the last one read replaces the earlier
				// ones.
				thumbnails.put(cursor.getString(imageIdIndex), cursor.getString(dataIndex));
			}
			cursor.close();
		}
		return thumbnails;
	}
}
