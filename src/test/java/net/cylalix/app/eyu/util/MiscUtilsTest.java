/*
 * Tests MiscUtils with Robolectric: the content URI made for a camera photo, the notification
 * channel its builder uses, and which screen installApk starts in each case. Before each test
 * FileProvider's static cache of folders is emptied through reflection.
 */
package net.cylalix.app.eyu.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.support.v4.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MiscUtilsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** FileProvider keeps each authority's folders for good; each test has folders of its own. */
    @Before
    public void forgetFileProviderFolders() throws Exception {
        // sCache is private and static, so reflection is the only way to reach it. If the support
        // library has no field of that name, getDeclaredField throws and every test fails here.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @Test
    public void cameraUriIsAContentAddressOfTheFileProvider() {
        // FileProvider only maps files under its configured folders, so the photo is placed under
        // the app's external Pictures folder.
        File photo = new File(app.getExternalFilesDir("Pictures"), "a.jpg");
        Uri uri = MiscUtils.getCameraUri(app, photo);
        assertEquals("content", uri.getScheme());
        assertEquals("net.cylalix.app.eyu.zhangjiakou.fileprovider", uri.getAuthority());
    }

    @Test
    public void notificationsGoToChannel624() {
        // The channel's name is read from the NotificationManager, so getNotificationBuilder must
        // also create channel 624 and not just set its id on the builder.
        Notification notification = new MiscUtils().getNotificationBuilder(app).setContentTitle("t").build();
        assertEquals("624", notification.getChannelId());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("消息通知", manager.getNotificationChannel("624").getName().toString());
    }

    @Test
    public void installApkOpensTheInstallerOrTheUnknownSourcesSettings() throws Exception {
        String apk = new File(app.getExternalFilesDir(null), "update.apk").getPath();
        // A null path must start nothing at all.
        MiscUtils.installApk(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        // Before install requests are allowed, the app is sent to the unknown-sources settings
        // screen.
        MiscUtils.installApk(app, apk);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).getNextStartedActivity().getAction());

        // Once installs are allowed, an installer activity is registered for VIEW of content APKs
        // so the intent resolves. installApk is called with an Activity.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        ComponentName installer = new ComponentName("com.android.packageinstaller", "InstallActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataType("application/vnd.android.package-archive");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(installer);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(installer, filter);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MiscUtils.installApk(activity, apk);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("net.cylalix.app.eyu.zhangjiakou.fileprovider", install.getData().getAuthority());
        // Masking checks that the read-grant flag is set whatever other flags the intent carries.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
    }
}
