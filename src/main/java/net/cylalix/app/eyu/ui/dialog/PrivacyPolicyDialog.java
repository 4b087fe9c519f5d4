/*
 * Shows a privacy-policy dialog that the user can close only with its cancel or confirm button,
 * then reports that choice to a Listener passed in by the caller. onCreate inflates the layout and
 * wires three views: one opens the agreement page in the in-app browser, and the other two go to
 * onClick. show widens the window once it is on screen, and onClick calls the listener only after
 * dismissing.
 */
package net.cylalix.app.eyu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.blankj.utilcode.util.ScreenUtils;

import net.cylalix.app.eyu.R;
import net.cylalix.app.eyu.ui.gateway.X5BrowserActivity;

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener {

    /**
     * May be null, in which case either button only dismisses the dialog.
     */
    Listener listener;

    public PrivacyPolicyDialog(Context context, Listener listener) {
        super(context, R.style.dialogStyle);
        this.listener = listener;
        // With both flags off, outside taps and the back key do nothing, so a button is the only
        // way out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_privacy_policy);
        //隐私协议
        findViewById(R.id.tv1).setOnClickListener(v -> {
            // Builds the agreement URL with fixed headCode and versionCode query values; the
            // dialog stays open under the browser.
            StringBuilder url = new StringBuilder();
            url.append("https://h5.app.example/joinClass2/#/userAgreement2?");
            url.append("headCode=").append("zhangjiakou");
            url.append("&versionCode=").append(624);
            X5BrowserActivity.launchSelf(getContext(), url.toString());
        });
        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.confirm).setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Sets the width to 80% of the screen, truncated to int: a 1080 px wide screen gives 864
        // px; other attributes keep their current values.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (0.8f * ScreenUtils.getScreenWidth());
        getWindow().setAttributes(params);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Dismisses before calling back, so the dialog is already closing when the listener
            // runs.
            case R.id.cancel:
                dismiss();
                if (listener != null) {
                    listener.cancel();
                }
                break;
            case R.id.confirm:
                dismiss();
                if (listener != null) {
                    listener.confirm();
                }
                break;
        }
    }

    public interface Listener {
        void confirm();

        void cancel();
    }

}
