/*
 * Keeps one HttpTransfer per instance, so cancelUpload stops what upload2CMS started on the same
 * instance. The answer reaches the xUtils callback through UploadFileManager.answer.
 */
package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.http.callback.RequestCallBack;

import net.cylalix.app.eyu.utils.HttpActions;

import java.io.File;

/**
 * Uploads one file with its user id to the CMS store.
 */
public class CmsUploadFileManager {
    private final File mFile;
    private final String mUserId;
    private final RequestCallBack<String> mCallBack;
    /**
     * Made with the manager, so cancelling one manager leaves uploads on other managers running.
     */
    private final HttpTransfer mTransfer = new HttpTransfer();

    public CmsUploadFileManager(File file, String userId, RequestCallBack<String> callBack) {
        mFile = file;
        mUserId = userId;
        mCallBack = callBack;
    }

    public void upload2CMS() {
        mTransfer.upload(HttpActions.UPLOAD_CMS, mFile, mUserId, UploadFileManager.answer(mCallBack));
    }

    public void cancelUpload() {
        mTransfer.cancel();
    }
}
