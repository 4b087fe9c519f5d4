package net.cylalix.app.eyu.ui.work;

/**
 * The upload progress dialog's type; the gallery holds a field of it and shows progress through
 * BaseActivity's dialog instead.
 */
public class UploadDialog {
}
