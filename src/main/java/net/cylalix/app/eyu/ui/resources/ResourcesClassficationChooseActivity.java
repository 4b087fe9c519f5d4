/*
 * Formats byte counts with 1024-based units and two decimals.
 */
package net.cylalix.app.eyu.ui.resources;

import java.text.DecimalFormat;

public class ResourcesClassficationChooseActivity {

    /**
     * A byte count as size text, e.g. 1536 gives "1.50KB".
     */
    public static String getDataSize(long size) {
        DecimalFormat format = new DecimalFormat("0.00");
        // Below 1024 the count is printed whole, e.g. 512 gives "512B"; sizes of 1024^3 and above
        // all use GB.
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            return format.format(size / 1024f) + "KB";
        } else if (size < 1024 * 1024 * 1024) {
            return format.format(size / 1024f / 1024f) + "MB";
        }
        return format.format(size / 1024f / 1024f / 1024f) + "GB";
    }
}
