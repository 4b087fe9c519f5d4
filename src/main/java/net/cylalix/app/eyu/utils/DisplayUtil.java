/*
 * Reads screen height and converts dip to pixels from the context's display metrics.
 */
package net.cylalix.app.eyu.utils;

import android.content.Context;

public class DisplayUtil {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dipValue) {
        // Adding 0.5 before the cast rounds to nearest, e.g. 3dip at density 1.5 gives 4.5 + 0.5,
        // which becomes 5.
        return (int) (dipValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
