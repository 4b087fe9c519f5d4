package net.cylalix.app.eyu.utils;

import net.cylalix.app.eyu.EyuApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /**
     * The app's folder for resource files, made when missing.
     */
    public static String getResourcesFilePath() {
        File dir = new File(EyuApplication.I.getExternalFilesDir(null), "resources");
        dir.mkdirs();
        return dir.getPath();
    }

    /**
     * "a/photo.jpg" gives "jpg"; a name with no dot gives "".
     */
    public static String getExtensionName(String filename) {
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot + 1);
    }

    /**
     * Copies a readable file; an existing target is kept unless rewrite is set.
     */
    public static void copyfile(File fromFile, File toFile, boolean rewrite) {
        if (!fromFile.isFile() || !fromFile.canRead() || (toFile.exists() && !rewrite)) {
            return;
        }
        toFile.getParentFile().mkdirs();
        try (InputStream in = new FileInputStream(fromFile); OutputStream out = new FileOutputStream(toFile)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
