/*
 * Presses the gallery's upload buttons for each pick action against a local EyuServer listening on
 * HttpActions.BASE's port. It checks the outcome through the Bundles posted on the default
 * EventBus, through toasts, through the "http_err" log and through whether the activity finishes.
 * Before each test the user is signed in on Wi-Fi and two fresh images are put in one bucket. The
 * server is static and shared by all tests, so any test that stops it starts a new one on the same
 * port before it returns.
 */
package net.cylalix.app.eyu.ui.loacl.media.photo;

import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.addImage;
import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.check;
import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.open;
import static net.cylalix.app.eyu.ui.loacl.media.photo.GalleryTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.recast.rx.RxBus;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.utils.HttpActions;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import eyuserver.EyuServer;

@RunWith(RobolectricTestRunner.class)
public class GalleryUploadTest {
    /**
     * This is static and created only when it is still null, so a single server holds the fixed
     * port across tests instead of a new one trying to bind it each time.
     */
    private static EyuServer server;
    /**
     * This collects every Bundle that the EventBus delivers to onEvent while this instance is
     * registered.
     */
    private final List<Bundle> posted = new ArrayList<>();
    /**
     * These are the paths of the two images. The second has the later date added.
     */
    private String first, second;

    @Before
    public void signInOnWifi() throws Exception {
        if (server == null) {
            // The port is read from HttpActions.BASE so that the app's requests reach this server.
            server = new EyuServer(URI.create(HttpActions.BASE).getPort());
        }
        EyuApplication.I.setJyUser(new JyUser("10001", "张老师", "session-1", "zjk"));
        network(ConnectivityManager.TYPE_WIFI);
        // ROWS is static, so clearing it keeps the rows of earlier tests out and restarts the row
        // ids at 1.
        GalleryTestSupport.ROWS.clear();
        first = addImage("Camera", 1700000100);
        second = addImage("Camera", 1700000200);
        // The matching unregister in @After stops finished test instances from still collecting
        // Bundles.
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The default EventBus calls a method named onEvent for posts of its parameter type, so each
     * Bundle posted while registered is kept here.
     */
    public void onEvent(Bundle bundle) {
        posted.add(bundle);
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type sets no active network at all. The offline step uses this.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Opens the gallery with the action, picks both photos and presses the upload button given. */
    private CustomGalleryActivity pickBothAndPress(Intent intent, int button) {
        // The limit extra is 9, which is above the two photos picked.
        CustomGalleryActivity gallery = open(intent.putExtra("limit", 9));
        check(gallery, 1);
        check(gallery, 2);
        gallery.findViewById(button).performClick();
        return gallery;
    }

    /**
     * Each action posts Bundles under its own key, so the tests count only the Bundles that
     * contain the key they expect.
     */
    private List<Bundle> postedWith(String key) {
        List<Bundle> found = new ArrayList<>();
        for (Bundle bundle : posted) {
            if (bundle.containsKey(key)) {
                found.add(bundle);
            }
        }
        return found;
    }

    @Test
    public void uploadsEachPhotoToTheActionsDestination() throws Exception {
        // Each row pairs a pick action with the Bundle key that its upload is expected to post.
        String[][] destinations = {{Action.ACTION_MULTIPLE_PICK_DEFAULT, "upload_status"},
            {Action.ACTION_MULTIPLE_PICK_TO_AMS, "upload_status"}, {Action.ACTION_MULTIPLE_PICK_TO_UNIVERSAL, "upload_status"},
            {Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_HOMEWORK_UPLOAD, "teacher_homework_upload"},
            {Action.ACTION_MULTIPLE_PICK_TO_TEACHER_WORK_GUIDANCE_UPLOAD, "teacher_guidance_upload"},
            {Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_ANSWER_UPLOAD, "student_work_answer"}};
        for (String[] destination : destinations) {
            // Clearing for each action makes the counts below belong to this action only.
            posted.clear();
            CustomGalleryActivity gallery = pickBothAndPress(new Intent(destination[0]), R.id.btnUpload);
            waitFor(gallery::isFinishing);
            List<Bundle> uploads = postedWith(destination[1]);
            assertEquals(destination[0], 2, uploads.size());
            // The first Bundle should carry the newer image's path. The second Bundle's extra_info
            // JSON should give a resourceId that the server stored and a resourceSize equal to
            // that file's length.
            assertEquals(second, uploads.get(0).getString("path"));
            JSONObject stored = new JSONObject(uploads.get(1).getString("extra_info"));
            File file = server.stored(Long.parseLong(stored.getString("resourceId")));
            assertEquals(file.length(), stored.getLong("resourceSize"));
        }
    }

    @Test
    public void meteredPromptOfflineFailureAbandonAndSizeLimit() throws Exception {
        // On a mobile network a dialog appears before uploading. Its button1 should show the
        // continue text, and pressing it lets the upload run to the end.
        network(ConnectivityManager.TYPE_MOBILE);
        CustomGalleryActivity metered = pickBothAndPress(new Intent(Action.ACTION_MULTIPLE_PICK_DEFAULT), R.id.btnUpload);
        Button carryOn = ShadowDialog.getLatestDialog().findViewById(R.id.button1);
        assertEquals("继续上传", carryOn.getText().toString());
        carryOn.performClick();
        waitFor(metered::isFinishing);
        assertEquals(2, postedWith("upload_status").size());

        // With no network nothing is uploaded, and only the not-connected toast is expected.
        network(-1);
        pickBothAndPress(new Intent(Action.ACTION_MULTIPLE_PICK_DEFAULT), R.id.btnUpload);
        assertEquals("网络未连接，请检查网络设置", ShadowToast.getTextOfLatestToast());

        network(ConnectivityManager.TYPE_WIFI);
        // With the server stopped the upload fails, the failure toast shows and the gallery stays
        // open. A new server is started afterwards for the later steps and the later tests, but
        // its file map starts empty.
        server.stop();
        CustomGalleryActivity failed = pickBothAndPress(new Intent(Action.ACTION_MULTIPLE_PICK_DEFAULT), R.id.btnUpload);
        waitFor(() -> "上传失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(failed.isFinishing());
        server = new EyuServer(URI.create(HttpActions.BASE).getPort());

        posted.clear();
        CustomGalleryActivity abandoned = pickBothAndPress(new Intent(Action.ACTION_MULTIPLE_PICK_DEFAULT), R.id.btnUpload);
        // Pressing leftBtn during the upload shows the give-up dialog. Giving up finishes the
        // activity at once. Idling the main looper then runs any queued results, and still nothing
        // may be posted.
        abandoned.findViewById(R.id.leftBtn).performClick();
        Button giveUp = ShadowDialog.getLatestDialog().findViewById(R.id.button1);
        assertEquals("放弃上传", giveUp.getText().toString());
        giveUp.performClick();
        assertTrue(abandoned.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(posted.isEmpty());

        // A maxLength of 10 bytes is below any PNG written by addImage, so the gallery should
        // refuse, stay open and show the size-limit toast.
        Intent limited = new Intent(Action.ACTION_MULTIPLE_PICK_DEFAULT).putExtra("maxLength", 10L);
        assertFalse(pickBothAndPress(limited, R.id.btnUpload).isFinishing());
        assertEquals("大小超过最大限制...", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackPhotosPostTheirAddresses() {
        CustomGalleryActivity gallery = pickBothAndPress(new Intent(Action.ACTION_MULTIPLE_PICK_TO_FEEDBACK_UPLOAD), R.id.btnUpload);
        waitFor(gallery::isFinishing);
        List<Bundle> feedback = postedWith("upload_img_success");
        assertEquals(2, feedback.size());
        assertTrue(feedback.get(0).getBoolean("upload_img_success"));
        String url = feedback.get(0).getString("net_url");
        // The net_url is the server base followed by "files/" and the id, so cutting off that
        // prefix leaves the id, which must name a stored file.
        assertNotNull(server.stored(Long.parseLong(url.substring((server.getBase() + "files/").length()))));
    }

    @Test
    public void resubmittedHomeworkIsCommittedOnceOrReportsTheServersReason() {
        Intent again = new Intent(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD)
            .putExtra("UserId", "10001").putExtra("UserName", "张同学");
        // The intent is copied so that the HwId added later goes only to the second attempt.
        // Without HwId the server answers code 100001 with a desc. The test expects that desc as
        // the toast, the gallery to stay open, and the first "http_err" log to start with the
        // error text.
        CustomGalleryActivity missingHwId = pickBothAndPress(new Intent(again), R.id.btnUpload);
        waitFor(() -> "缺少参数 hwId".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(missingHwId.isFinishing());
        assertTrue(ShadowLog.getLogsForTag("http_err").get(0).msg.startsWith("hw-error-100001"));

        // With HwId the server answers 000000, and the gallery should post one SubmitSuccess
        // Bundle and finish with RESULT_OK.
        CustomGalleryActivity gallery = pickBothAndPress(again.putExtra("HwId", "hw-9"), R.id.btnUpload);
        waitFor(gallery::isFinishing);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, postedWith("SubmitSuccess").size());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
    }

    @Test
    public void resubmissionsAnsweredWithoutAResultCodeStayOpen() throws Exception {
        // The normal server is stopped first to free the port. The replacement then answers every
        // request with status 200 and a JSON body that has a desc but no result.
        server.stop();
        HttpServer noCode = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), URI.create(HttpActions.BASE).getPort()), 0);
        noCode.createContext("/", exchange -> {
            byte[] body = "{\"desc\":\"服务维护中\"}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        noCode.start();
        try {
            String[][] resubmissions = {{Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_HOMEWORK_AGAIN_UPLOAD, "服务维护中"},
                {Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD, "提交失败"}};
            for (int i = 0; i < resubmissions.length; i++) {
                // Each round adds one "http_err" entry, so round i waits for i + 1 entries. The
                // count is copied to a final local so the lambda can use it.
                int logged = i + 1;
                Intent again = new Intent(resubmissions[i][0]).putExtra("UserId", "10001").putExtra("UserName", "张同学")
                    .putExtra("HwId", "hw-9").putExtra("pid", "p-3");
                CustomGalleryActivity gallery = pickBothAndPress(again, R.id.btnUpload);
                waitFor(() -> ShadowLog.getLogsForTag("http_err").size() == logged);
                assertEquals(resubmissions[i][1], ShadowToast.getTextOfLatestToast());
                assertFalse(gallery.isFinishing());
            }
        } finally {
            // The finally block runs even when an assertion fails, so later tests always find a
            // normal EyuServer on the port.
            noCode.stop(0);
            server = new EyuServer(URI.create(HttpActions.BASE).getPort());
        }
    }

    @Test
    public void resubmittedGuidanceAnswerIsAdded() {
        Intent again = new Intent(Action.ACTION_MULTIPLE_PICK_TO_STUDENT_WORK_GUIDANCE_AGAIN_UPLOAD)
            .putExtra("UserId", "10001").putExtra("UserName", "张同学").putExtra("pid", "p-3");
        CustomGalleryActivity gallery = pickBothAndPress(again, R.id.btnUpload);
        waitFor(gallery::isFinishing);
        assertEquals(1, postedWith("CommitGuidanceSuccess").size());
    }

    @Test
    public void textbookResourcesAreUploadedAndRegistered() {
        List<Object> chapters = new ArrayList<>();
        // This collects whatever is emitted on RxBus for 9. The test expects the chapter id passed
        // in the intent to be the first item.
        RxBus.toObservable(9).subscribe(chapters::add);
        Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES).putExtra("courseChapterId", "c-7");
        // Resource actions use btn_next as their button, not btnUpload.
        CustomGalleryActivity gallery = pickBothAndPress(intent, R.id.btn_next);
        waitFor(gallery::isFinishing);
        assertEquals(1, postedWith("ResListRefresh").size());
        assertEquals("c-7", chapters.get(0));
    }

    @Test
    public void netDiskTakesTheFilesAndUploadsThemInTheBackground() {
        Intent intent = new Intent(Action.ACTION_MULTIPLE_PICK_TO_RESOURCES_NET_DISK).putExtra("parentCatalogId", "cat-1");
        CustomGalleryActivity gallery = pickBothAndPress(intent, R.id.btn_next);
        // The net disk action finishes at once with the uploading toast and writes two
        // "UmengEvent" log entries. The two success Bundles arrive later from the background,
        // hence the waitFor.
        assertTrue(gallery.isFinishing());
        assertEquals("文件上传中...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowLog.getLogsForTag("UmengEvent").size());
        waitFor(() -> postedWith("NetdiskResUploadSuccess").size() == 2);
    }
}
