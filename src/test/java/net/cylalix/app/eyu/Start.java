/*
 * A launch harness run as a JUnit test. It starts the stub server on the port taken from
 * HttpActions.BASE, sets a fixed signed-in user, grants storage reading and builds one activity.
 * By default that is the homework arrange screen; with screen=gallery it is the custom gallery,
 * with an action and extras taken from system properties. After giving the main looper time to
 * run, it prints the visible view tree and stops the server.
 */
package net.cylalix.app.eyu;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.ui.loacl.media.Action;
import net.cylalix.app.eyu.ui.loacl.media.photo.CustomGalleryActivity;
import net.cylalix.app.eyu.ui.work.WorkArrangeActivity;
import net.cylalix.app.eyu.utils.HttpActions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;

import eyuserver.EyuServer;

/**
 * The README's start: mvn -q test -Dtest=Start [-Dscreen=gallery -Daction=ACTION_X -Dextras=k=v,k=v].
 * Runs the real EyuApplication under Robolectric with the server from stubs/ on loopback, opens
 * the screen and prints its visible texts, buttons in brackets.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The server listens on BASE's port, so both sides follow the eyu.server property; a BASE
        // with no explicit port gives -1 here.
        EyuServer server = new EyuServer(URI.create(HttpActions.BASE).getPort());
        // The user is set before any screen is built, because screens read it while they start.
        EyuApplication.I.setJyUser(new JyUser("10001", "张老师", "session-1", "zjk"));
        // Granting the permission up front lets the gallery read media instead of taking its
        // denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent();
        Class<? extends Activity> screen = WorkArrangeActivity.class;
        if ("gallery".equals(System.getProperty("screen"))) {
            screen = CustomGalleryActivity.class;
            // The action name is looked up by reflection as a static field of Action, e.g.
            // ACTION_MULTIPLE_PICK; an unknown name throws NoSuchFieldException.
            intent.setAction((String) Action.class.getField(System.getProperty("action", "ACTION_MULTIPLE_PICK")).get(null));
            for (String extra : System.getProperty("extras", "").split(",")) {
                String[] pair = extra.split("=", 2);
                if (pair[0].equals("limit")) {
                    // Only limit is passed as an int, e.g. limit=3 gives the int 3; entries
                    // without "=" are dropped by the length check below, and all others stay
                    // strings.
                    intent.putExtra("limit", Integer.parseInt(pair[1]));
                } else if (pair.length == 2) {
                    intent.putExtra(pair[0], pair[1]);
                }
            }
        }
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Fifty rounds of a 10 ms sleep and a looper idle give background loads about half a
        // second to post their results to the main thread before printing.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("== " + screen.getSimpleName() + (intent.getAction() == null ? "" : " " + intent.getAction()));
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private static void print(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Button is tested before TextView because Button extends TextView; disabled buttons are
        // marked.
        if (view instanceof Button) {
            System.out.println("[" + ((Button) view).getText() + "]" + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ImageView && view.getContentDescription() != null) {
            System.out.println("<" + view.getContentDescription() + ">");
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
