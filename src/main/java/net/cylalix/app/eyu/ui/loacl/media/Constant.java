/*
 * Holds one public string constant that other code shares by name.
 */
package net.cylalix.app.eyu.ui.loacl.media;

public class Constant {
    public static final String UPLOAD_SUCCESS = "upload_success";
}
