/*
 * Has no layout of its own. onCreate at once hands the camera app a URI for a new file and waits
 * for the result, then finishes. The path is returned only on RESULT_OK with a non-empty file;
 * otherwise the caller gets the default cancelled result.
 */
package net.cylalix.app.eyu.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import net.cylalix.app.eyu.util.MiscUtils;

import java.io.File;

/**
 * Takes a photo with the device's camera into a new file of the app's and answers its path as
 * "image_path".
 */
public class UseCameraActivity extends BaseActivity {
    private static final int REQUEST_CAPTURE = 1;
    private File mImageFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // The current time in milliseconds gives each capture a new name, so repeated captures do
        // not overwrite each other.
        mImageFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, MiscUtils.getCameraUri(this, mImageFile));
        // The grant flags let the camera app write to the URI, and read it, when MiscUtils returns
        // a content URI.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The length check rejects a file left empty when the camera reports OK without writing
        // anything.
        if (resultCode == Activity.RESULT_OK && mImageFile.length() > 0) {
            setResult(Activity.RESULT_OK, new Intent().putExtra("image_path", mImageFile.getPath()));
        }
        finish();
    }
}
