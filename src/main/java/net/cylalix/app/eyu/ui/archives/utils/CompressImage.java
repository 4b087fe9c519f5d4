package net.cylalix.app.eyu.ui.archives.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import net.cylalix.app.eyu.EyuApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Scales each image down to at most MAX_SIDE pixels a side and re-encodes it as JPEG into the
 * app's own "compress" folder.
 */
public class CompressImage {
    private static final int MAX_SIDE = 1280;

    /**
     * The new paths in the same order; an image that can't be read or written keeps its own path.
     */
    public static ArrayList<String> compressedImagesPaths(ArrayList<String> paths) {
        ArrayList<String> result = new ArrayList<>();
        File dir = new File(EyuApplication.I.getExternalFilesDir(null), "compress");
        dir.mkdirs();
        for (String path : paths) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            if (bitmap == null) {
                result.add(path);
                continue;
            }
            String name = new File(path).getName();
            int dot = name.lastIndexOf('.');
            File out = new File(dir, (dot > 0 ? name.substring(0, dot) : name) + ".jpg");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
                result.add(out.getPath());
            } catch (IOException e) {
                result.add(path);
            }
            bitmap.recycle();
        }
        return result;
    }
}
