/*
 * Robolectric tests of the custom gallery and its preview. They run over three images that
 * GalleryTestSupport.addImage registers: two in Camera and one in Screenshots. The tests cover
 * single pick, multiple pick with a limit, the folder popup, preview round trips through activity
 * results, the camera cell, and starts that are denied, empty or have no action. Grid position 0
 * is the camera cell, so images start at position 1, newest first. Each test opens the gallery
 * through GalleryTestSupport.open and ticks cells with check.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.addImage;
import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.check;
import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.grid;
import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.UseCameraActivity;
import net.cylalix.app.eyu.ui.loacl.media.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class CustomGalleryActivityTest {
    /**
     * Paths of the three images, named after the order of their date-added values.
     */
    private String oldest, middle, newest;
    private Intent posted;

    @Before
    public void makeImages() throws Exception {
        // ROWS is static and shared between tests, so it is cleared first to keep exactly three
        // images.
        GalleryTestSupport.ROWS.clear();
        // The second argument is the date-added value; the three rising values fix the order
        // oldest, middle, newest, with middle in a folder of its own.
        oldest = addImage("Camera", 1700000100);
        middle = addImage("Screenshots", 1700000200);
        newest = addImage("Camera", 1700000300);
        // Registering lets onEvent catch the Intent the gallery posts after a camera shot;
        // unregistering in @After keeps one test from receiving another's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * This EventBus finds subscriber methods by the name onEvent; only the last posted Intent is
     * kept.
     */
    public void onEvent(Intent intent) {
        posted = intent;
    }

    private static Intent multiple(int limit) {
        return new Intent(Action.ACTION_MULTIPLE_PICK).putExtra("limit", limit);
    }

    private static String pathAt(CustomGalleryActivity gallery, int position) {
        // The adapter's item at each image position is an ImageItem; callers pass only positions
        // from 1 on.
        return ((ImageItem) grid(gallery).getAdapter().getItem(position)).getPath();
    }

    @Test
    public void pickOneReturnsTheTappedImageNewestFirst() {
        CustomGalleryActivity gallery = open(new Intent(Action.ACTION_PICK));
        GridView grid = grid(gallery);
        // Three images plus the camera cell at position 0.
        assertEquals(4, grid.getAdapter().getCount());
        // Newest first: position 1 holds newest, 2 holds middle and 3 holds oldest, the reverse of
        // the ascending query.
        assertEquals(newest, pathAt(gallery, 1));
        assertEquals(oldest, pathAt(gallery, 3));
        // In single-pick mode a tap returns at once with single_path instead of opening the
        // preview.
        grid.performItemClick(null, 2, 2);
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(middle, shadowOf(gallery).getResultIntent().getStringExtra("single_path"));
    }

    @Test
    public void pickSeveralWithinTheLimit() {
        CustomGalleryActivity gallery = open(multiple(2));
        Button done = gallery.findViewById(R.id.rightBtn2);
        // Ticking positions 1 and 3 selects newest and oldest, which fills the limit of 2, so the
        // done button reads 2/2.
        check(gallery, 1);
        check(gallery, 3);
        assertEquals("完成(2/2)", done.getText().toString());
        // A third tick is refused: a dialog names the limit, and the item stays unselected.
        check(gallery, 2);
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("最多只能选择2张图片", title.getText().toString());
        assertFalse(((ImageItem) grid(gallery).getAdapter().getItem(2)).isSelected());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // all_path holds the two ticked paths, newest then oldest.
        assertArrayEquals(new String[]{newest, oldest}, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void albumsListAllThenEachFolderAndBackReturnsToAll() {
        CustomGalleryActivity gallery = open(multiple(9));
        // The folder bar opens a popup whose list starts with an all-albums row.
        gallery.findViewById(R.id.layout_floder).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView folders = popup.getContentView().findViewById(R.id.listView1);
        // The expected rows are all albums with the total of 3, then Screenshots, then Camera,
        // each with its count.
        String[] expected = {"所有相册(3)", "Screenshots(1)", "Camera(2)"};
        for (int i = 0; i < expected.length; i++) {
            View row = folders.getAdapter().getView(i, null, folders);
            String text = ((TextView) row.findViewById(R.id.tv_folder_name)).getText() + "" + ((TextView) row.findViewById(R.id.tv_num)).getText();
            assertEquals(expected[i], text);
        }
        // Picking row 2 closes the popup and shows only Camera: its two images plus the camera
        // cell make 3.
        folders.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals(3, grid(gallery).getAdapter().getCount());
        assertEquals(newest, pathAt(gallery, 1));
        assertEquals("Camera", ((TextView) gallery.findViewById(R.id.tv_floder)).getText().toString());
        // Inside a folder the first back returns to all albums instead of leaving; only the second
        // back finishes the activity.
        gallery.findViewById(R.id.leftBtn).performClick();
        assertEquals(4, grid(gallery).getAdapter().getCount());
        assertEquals("所有相册", ((TextView) gallery.findViewById(R.id.tv_floder)).getText().toString());
        assertFalse(gallery.isFinishing());
        gallery.findViewById(R.id.leftBtn).performClick();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void previewChecksAndMovesThroughTheAlbumThenConfirms() {
        CustomGalleryActivity gallery = open(multiple(9));
        // In multiple mode a tap opens the preview instead of picking; the tapped middle image
        // arrives with pos 0 and p 1, and the preview shows it as 2/3.
        grid(gallery).performItemClick(null, 2, 2);
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(0, started.getIntExtra("pos", -1));
        assertEquals(1, started.getIntExtra("p", -1));
        CustomGalleryPreActivity preview = Robolectric.buildActivity(CustomGalleryPreActivity.class, started).setup().get();
        TextView title = preview.findViewById(R.id.title);
        assertEquals("2/3", title.getText().toString());
        // Ticking in the preview and then moving to the next image shows 3/3.
        preview.findViewById(R.id.imgCheck).performClick();
        preview.findViewById(R.id.btnNext).performClick();
        assertEquals("3/3", title.getText().toString());
        preview.findViewById(R.id.rightBtn2).performClick();
        assertTrue(shadowOf(preview).getResultIntent().getBooleanExtra("complete", false));
        // Confirming returns complete=true; fed back to the gallery, this ends the pick with only
        // the ticked middle image.
        shadowOf(gallery).receiveResult(started, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertArrayEquals(new String[]{middle}, shadowOf(gallery).getResultIntent().getStringArrayExtra("all_path"));
    }

    @Test
    public void previewOfTheSelectionUncheckedAndBackClearsTheGrid() {
        CustomGalleryActivity gallery = open(multiple(9));
        check(gallery, 1);
        // The preview button opens only the current selection, so the preview shows 1/1.
        gallery.findViewById(R.id.btnPre).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        CustomGalleryPreActivity preview = Robolectric.buildActivity(CustomGalleryPreActivity.class, started).setup().get();
        assertEquals("1/1", ((TextView) preview.findViewById(R.id.title)).getText().toString());
        // Unticking and going back returns complete=false, so the gallery stays open, its grid
        // shows the item unselected and the done button loses its count.
        preview.findViewById(R.id.imgCheck).performClick();
        preview.onBackPressed();
        assertFalse(shadowOf(preview).getResultIntent().getBooleanExtra("complete", true));
        shadowOf(gallery).receiveResult(started, Activity.RESULT_OK, shadowOf(preview).getResultIntent());
        assertFalse(gallery.isFinishing());
        assertFalse(((ImageItem) grid(gallery).getAdapter().getItem(1)).isSelected());
        assertEquals("完成", ((Button) gallery.findViewById(R.id.rightBtn2)).getText().toString());
    }

    @Test
    public void cameraCellTakesAPhotoThroughTheFileProvider() throws Exception {
        CustomGalleryActivity gallery = open(new Intent(Action.ACTION_PICK));
        // The camera cell starts UseCameraActivity, which in turn starts the image capture intent.
        grid(gallery).performItemClick(null, 0, 0);
        Intent toCamera = shadowOf(gallery).getNextStartedActivity();
        UseCameraActivity camera = Robolectric.buildActivity(UseCameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture output uri must use this flavour's file provider authority.
        assertEquals("net.cylalix.app.eyu.zhangjiakou.fileprovider", output.getAuthority());
        // Writing three bytes through the provider plays the camera app's part, so the length
        // check below can find them in the file at image_path.
        try (OutputStream out = camera.getContentResolver().openOutputStream(output)) {
            out.write(new byte[]{1, 2, 3});
        }
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        Intent photo = shadowOf(camera).getResultIntent();
        assertEquals(3, new java.io.File(photo.getStringExtra("image_path")).length());
        // The gallery passes the photo on by posting an Intent on EventBus and then finishes.
        shadowOf(gallery).receiveResult(toCamera, Activity.RESULT_OK, photo);
        assertEquals(photo.getStringExtra("image_path"), posted.getStringExtra("image_path"));
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void storagePermissionNoMediaAndNoAction() {
        CustomGalleryActivity denied = Robolectric.buildActivity(CustomGalleryActivity.class, multiple(9)).setup().get();
        // A denied storage result shows a toast asking to check the storage permission and
        // finishes the gallery.
        denied.onRequestPermissionsResult(CustomGalleryActivity.PERMISSION_START,
            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("无法打开,请查看是否打开读写手机存储权限", ShadowToast.getTextOfLatestToast());
        assertTrue(denied.isFinishing());

        // With ROWS empty, the gallery shows its no-media image.
        GalleryTestSupport.ROWS.clear();
        CustomGalleryActivity empty = open(multiple(9));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.imgNoMedia).getVisibility());
        // An intent with no action finishes the gallery at once.
        assertTrue(Robolectric.buildActivity(CustomGalleryActivity.class, new Intent()).setup().get().isFinishing());
    }
}
