package net.cylalix.app.eyu.utils;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng analytics service (its SDK is not served by a registry): each event is
 * written to the log under the tag "UmengEvent".
 */
public class UmengEvent {

    public static void addNetdiskEvent(Context context, String eventId) {
        Log.i("UmengEvent", "netdisk " + eventId);
    }
}
