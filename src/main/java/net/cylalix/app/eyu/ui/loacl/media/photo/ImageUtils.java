/*
 * Reads the device's images from the media store, groups them into albums by bucket, and supplies
 * the image loader options they are shown with. getAlbums runs one query sorted by date added and
 * builds an ImageItem from each row, adding it to the album of its bucket. Albums come out in the
 * order their bucket is first met, so the album holding the oldest image comes first. sImageItems
 * is a static list, so the selection in it lasts beyond any single screen that reads or changes
 * it.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ImageUtils {
    /**
     * The current selection, shared by the gallery and its preview.
     */
    public static final List<ImageItem> sImageItems = new ArrayList<>();

    /**
     * The device's images by folder, each folder oldest first; no answer from the media store
     * gives no albums.
     */
    public static List<Album> getAlbums(Context context) {
        // The column order fixes the indices read below: 0 id, 1 title, 2 date added, 3 file path,
        // 4 bucket id, 5 bucket name.
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // A sort order with no direction is ascending, so rows arrive oldest first and each
        // album's list keeps that order.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            projection, null, null, MediaStore.Images.Media.DATE_ADDED);
        if (cursor == null) {
            return new ArrayList<>();
        }
        // Keyed by bucket id, the LinkedHashMap keeps insertion order: a bucket first met at date
        // 100 stays ahead of one first met at date 200.
        Map<String, Album> albums = new LinkedHashMap<>();
        try {
            while (cursor.moveToNext()) {
                ImageItem item = new ImageItem();
                item.setId(cursor.getLong(0));
                item.setTitle(cursor.getString(1));
                // The date-added column is read as text and kept as the subtitle.
                item.setSubtitle(cursor.getString(2));
                item.setPath(cursor.getString(3));
                Album album = albums.get(cursor.getString(4));
                if (album == null) {
                    album = new Album();
                    album.setId(cursor.getString(4));
                    album.setName(cursor.getString(5));
                    albums.put(album.getId(), album);
                }
                album.getImages().add(item);
            }
        } finally {
            // Closing in finally frees the cursor even when reading a row throws.
            cursor.close();
        }
        return new ArrayList<>(albums.values());
    }

    /**
     * Decoded images are cached in memory and turned according to their EXIF orientation.
     */
    public static DisplayImageOptions displayOptions() {
        return new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .considerExifParams(true)
            .build();
    }
}
