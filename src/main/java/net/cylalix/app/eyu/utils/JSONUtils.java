package net.cylalix.app.eyu.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * The text as a JSON object, or null when it is none.
     */
    public static JSONObject stringToJsonObject(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
