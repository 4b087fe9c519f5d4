/*
 * Each upload method builds a new HttpTransfer and stores it in one field. As a result,
 * cancelBaiduCloudMultipartUpload reaches only the most recent upload of any of the three kinds,
 * and earlier ones keep running. answer adapts HttpTransfer's callbacks to an xUtils
 * RequestCallBack and is shared with CmsUploadFileManager.
 */
package net.cylalix.app.eyu.manager;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.cylalix.app.eyu.utils.HttpActions;

import java.io.File;

/**
 * Uploads a file to the cloud store, the net disk or the feedback image store. The last upload
 * started can be cancelled.
 */
public class UploadFileManager {
    /**
     * Null until the first upload, which is why the cancel method checks it first.
     */
    private HttpTransfer mTransfer;

    public void uploadBaiduCloud(File file, String userId, RequestCallBack<String> callBack) {
        upload(HttpActions.UPLOAD_BAIDU_CLOUD, file, userId, callBack);
    }

    public void uploadNetdiskBaiduCloud(File file, String userId, RequestCallBack<String> callBack) {
        upload(HttpActions.UPLOAD_NETDISK_BAIDU_CLOUD, file, userId, callBack);
    }

    public void uploadForImg(File file, RequestCallBack<String> callBack) {
        upload(HttpActions.UPLOAD_IMG, file, null, callBack);
    }

    public void cancelBaiduCloudMultipartUpload() {
        if (mTransfer != null) {
            mTransfer.cancel();
        }
    }

    private void upload(String url, File file, String userId, RequestCallBack<String> callBack) {
        // Replacing the field drops the reference to the previous transfer without cancelling it.
        mTransfer = new HttpTransfer();
        mTransfer.upload(url, file, userId, answer(callBack));
    }

    /** Hands a transfer's answer to an xUtils callback. */
    static HttpTransfer.Answer answer(final RequestCallBack<String> callBack) {
        return new HttpTransfer.Answer() {
            @Override
            public void onLoading(long total, long current) {
                // The third argument is xUtils' isUploading flag, always true here since every
                // transfer is an upload.
                callBack.onLoading(total, current, true);
            }

            @Override
            public void onDone(String body) {
                callBack.onSuccess(new ResponseInfo<String>(body));
            }

            @Override
            public void onFail(String message) {
                // The same message fills both the exception and the text argument, for example
                // "HTTP 413 " followed by the server body.
                callBack.onFailure(new HttpException(message), message);
            }
        };
    }
}
