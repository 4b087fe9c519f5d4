/*
 * Subclasses call checkPermissions and override the two result hooks, both empty by default.
 * checkPermissions either answers at once or goes through the system request and
 * onRequestPermissionsResult. One ProgressDialog is made lazily and reused by showDialog,
 * setOnDialogCancelListener and dismissdialog.
 */
package net.cylalix.app.eyu.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the app's screens: runtime permissions, the progress dialog and the HTTP error log.
 */
public class BaseActivity extends Activity {
    private ProgressDialog mDialog;

    /**
     * Asks for the permissions not yet granted; answers through onRequestPermissionsSuccess or
     * onRequestPermissionsFailed with the same request code.
     */
    protected void checkPermissions(int requestCode, String[] permissions) {
        // Only permissions not yet granted are requested, so the system dialog never lists one the
        // app already holds.
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            // isAllPermissionOK is passed as true on both success paths in this class, so
            // overrides cannot use it to tell them apart.
            onRequestPermissionsSuccess(true, requestCode);
        } else {
            requestPermissions(denied.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // One denial is enough to report failure, with the whole grant array; an empty array falls
        // through to success.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                onRequestPermissionsFailed(requestCode, grantResults);
                return;
            }
        }
        onRequestPermissionsSuccess(true, requestCode);
    }

    protected void onRequestPermissionsSuccess(boolean isAllPermissionOK, int requestCode) {
    }

    protected void onRequestPermissionsFailed(int requestCode, int[] grantResult) {
    }

    public void showDialog(String message) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(message);
        mDialog.show();
    }

    public void setOnDialogCancelListener(DialogInterface.OnCancelListener listener) {
        // Only reaches a dialog that already exists, so call showDialog first or the listener is
        // never set.
        if (mDialog != null) {
            mDialog.setOnCancelListener(listener);
        }
    }

    public void dismissdialog() {
        // The isShowing check skips a dismiss on a dialog that is already hidden.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    /**
     * Records a failed server call: its result code, address, parameters, a tag and the answer.
     */
    public void addHttpErrAction(int code, String url, String params, String tag, String response) {
        // Only writes to the log under the tag http_err; nothing is stored or sent.
        Log.e("http_err", tag + " code=" + code + " url=" + url + " params=" + params + " response=" + response);
    }
}
