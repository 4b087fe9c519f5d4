/*
 * Checks the privacy dialog. It must take 80% of the screen width, ignore back, open the agreement
 * page in the in-app browser, and close before telling its listener which button was pressed. The
 * listener records each answer in order, so the second test can compare the whole sequence.
 */
package net.cylalix.app.eyu.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> answers = new ArrayList<>();
    private final PrivacyPolicyDialog.Listener listener = new PrivacyPolicyDialog.Listener() {
        @Override
        public void confirm() {
            answers.add("confirm");
        }

        @Override
        public void cancel() {
            answers.add("cancel");
        }
    };

    @Test
    public void promptIsModalAndOpensTheAgreement() {
        PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, listener);
        dialog.show();
        int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
        // The expected width is the screen width times 0.8, cast to int, e.g. a 1080-pixel screen
        // expects 864.
        assertEquals((int) (0.8f * screenWidth), dialog.getWindow().getAttributes().width);
        dialog.onBackPressed();
        // Back must leave the dialog open, so the user has to pick one of the buttons.
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.tv1).performClick();
        // Clicking the agreement text starts the browser activity, whose url extra carries this
        // flavour's headCode.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        String url = "https://h5.app.example/joinClass2/#/userAgreement2?headCode=zhangjiakou&versionCode=624";
        assertEquals(url, browser.getStringExtra("url"));
        X5BrowserActivity page = Robolectric.buildActivity(X5BrowserActivity.class, browser).setup().get();
        WebView web = (WebView) ((android.view.ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        // The browser page must load exactly the url it was given; its WebView is the first child
        // of the content view.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void buttonsCloseThenTellTheListener() {
        // Cancel and then confirm are each pressed on a fresh dialog, so answers must read in that
        // order.
        for (int button : new int[]{R.id.cancel, R.id.confirm}) {
            PrivacyPolicyDialog dialog = new PrivacyPolicyDialog(activity, listener);
            dialog.show();
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of("cancel", "confirm"), answers);
        // A dialog with a null listener must still close on confirm.
        PrivacyPolicyDialog silent = new PrivacyPolicyDialog(activity, null);
        silent.show();
        silent.findViewById(R.id.confirm).performClick();
        assertFalse(silent.isShowing());
    }
}
