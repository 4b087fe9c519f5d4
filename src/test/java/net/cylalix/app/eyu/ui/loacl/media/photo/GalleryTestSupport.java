/*
 * Imitates the device's media store for the gallery tests by acting as a Robolectric content
 * provider under the "media" authority, which is the one MediaStore uses. Every query returns all
 * rows in ROWS. Tests fill ROWS through addImage, then call open, which registers the provider,
 * grants storage reading, builds CustomGalleryActivity and polls with waitFor until the activity's
 * static album list is set. check then clicks cells through grid. ROWS is static and outlives each
 * test, so callers clear it before adding images.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import net.cylalix.app.eyu.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** The device's media store for the gallery tests: rows of images made on disk. */
public class GalleryTestSupport extends ContentProvider {
    /**
     * Each row holds six values in a fixed order, so the gallery's query must ask for six columns
     * in that order, because MatrixCursor rejects a row whose length differs from its column
     * count.
     */
    static final List<Object[]> ROWS = new ArrayList<>();

    /** Makes a PNG and adds it to the media store: id, title, date added, path, bucket, bucket name. */
    static String addImage(String bucket, long dateAdded) throws IOException {
        File dir = Files.createTempDirectory("dcim").toFile();
        File file = new File(dir, "IMG_" + dateAdded + ".png");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
        // The id is the row's position plus one, so after a clear the first image gets 1. The
        // bucket id is the bucket name's hashCode, so images added with one bucket name share it.
        // A dateAdded of 1700000100 writes IMG_1700000100.png.
        ROWS.add(new Object[]{ROWS.size() + 1, file.getName(), String.valueOf(dateAdded), file.getPath(), bucket.hashCode(), bucket});
        return file.getPath();
    }

    /** Opens the gallery as the action's sender would, storage granted, and waits for its albums. */
    static CustomGalleryActivity open(Intent intent) {
        Robolectric.setupContentProvider(GalleryTestSupport.class, "media");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing the static list first makes the waitFor below wait for this activity's own load
        // and not for a list left by an earlier open.
        CustomGalleryActivity.mAllAlbums = null;
        CustomGalleryActivity gallery = Robolectric.buildActivity(CustomGalleryActivity.class, intent).setup().get();
        waitFor(() -> CustomGalleryActivity.mAllAlbums != null);
        return gallery;
    }

    static GridView grid(CustomGalleryActivity gallery) {
        return gallery.findViewById(R.id.gridGallery);
    }

    /** Taps the check mark of grid cell position. */
    static void check(CustomGalleryActivity gallery, int position) {
        GridView grid = grid(gallery);
        // Asks the adapter for a new view of the position rather than the on-screen child, so the
        // click runs whatever listener the adapter sets on that view.
        grid.getAdapter().getView(position, null, grid).findViewById(R.id.imgQueueMultiSelected).performClick();
    }

    static void waitFor(BooleanSupplier condition) {
        // Polls at most 1000 times, each time running the main looper's queued work and then
        // sleeping 10 ms, so background work can post back to the main thread. That is about ten
        // seconds plus idle time before the assertion below fails with "timed out".
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The uri, selection, arguments and sort order are all ignored, so every query returns
        // every row in the order it was added.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (Object[] row : ROWS) {
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes change nothing here, so ROWS is the only way to change what queries return.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
