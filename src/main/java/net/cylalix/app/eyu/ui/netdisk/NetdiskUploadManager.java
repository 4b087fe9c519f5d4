/*
 * Uploads queued files one at a time through a lazily created singleton. addUploadFiles queues
 * each file with its target catalog id, and it calls next() only when no chain is running. next()
 * takes one entry and uploads the file. On success, register() parses the upload answer, builds
 * the resource record and posts it to the server. Every way a file can end (upload failure,
 * unreadable answer, server error or server end) calls next() again, and that call is what moves
 * the queue forward. When the queue is empty, mRunning falls back to false.
 */
package net.cylalix.app.eyu.ui.netdisk;

import android.os.Bundle;
import android.util.Log;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import net.cylalix.app.eyu.EyuApplication;
import net.cylalix.app.eyu.entity.JyUser;
import net.cylalix.app.eyu.manager.AbstractWebLoadManager.OnWebLoadListener;
import net.cylalix.app.eyu.manager.BaseWebLoadManager;
import net.cylalix.app.eyu.manager.UploadFileManager;
import net.cylalix.app.eyu.utils.HttpActions;
import net.cylalix.app.eyu.utils.JSONUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Uploads files into a net disk catalog in the background, one at a time: each file is stored,
 * then registered in its catalog, and "NetdiskResUploadSuccess" is posted for it.
 */
public class NetdiskUploadManager {
    private static NetdiskUploadManager sInstance;

    /**
     * Each entry is a pair {File, parent catalog id}, read back by casting item[0] and item[1].
     */
    private final ArrayDeque<Object[]> mQueue = new ArrayDeque<>();
    /**
     * True from the time next() takes an entry until a poll finds the queue empty, so a second
     * chain is never started alongside the first.
     */
    private boolean mRunning;

    public static synchronized NetdiskUploadManager instance() {
        if (sInstance == null) {
            sInstance = new NetdiskUploadManager();
        }
        return sInstance;
    }

    public void addUploadFiles(ArrayList<File> files, String parentCatalogId) {
        for (File file : files) {
            mQueue.add(new Object[]{file, parentCatalogId});
        }
        // If a chain is already running, the new files are picked up by its later next() calls.
        if (!mRunning) {
            next();
        }
    }

    private void next() {
        final Object[] item = mQueue.poll();
        // Set before the empty check, so an empty poll ends the chain and the next addUploadFiles
        // starts a new one.
        mRunning = item != null;
        if (item == null) {
            return;
        }
        final File file = (File) item[0];
        // The signed-in user is read again as each file starts, not once per batch.
        final JyUser user = EyuApplication.I.getJyUser();
        new UploadFileManager().uploadNetdiskBaiduCloud(file, user.getPersonid(), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw answer text goes on to register, which still has to parse it; the
                // catalog id comes from this same entry.
                register(user, file, (String) item[1], responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.e("netdisk_upload", file.getName() + ": " + msg);
                // A failed upload is logged and skipped, and the queue carries on with the next
                // file.
                next();
            }
        });
    }

    private void register(JyUser user, final File file, String parentCatalogId, String uploadResult) {
        JSONObject params = new JSONObject();
        try {
            JSONObject stored = new JSONObject(uploadResult);
            params.put("userId", user.getPersonid());
            params.put("userName", user.getName());
            params.put("title", file.getName());
            // resourceUrl must be decimal digits as text, e.g. "123" becomes 123L; a missing field
            // or a value like "abc" throws and lands in the catch below.
            params.put("fid", Long.valueOf(stored.getString("resourceUrl")));
            params.put("resForm", "1");// 资源分类：手机相册
            params.put("resSource", "手机相册");// 资源来源
            params.put("parentCatalogId", parentCatalogId);
        } catch (JSONException | NumberFormatException e) {
            Log.e("netdisk_upload", file.getName() + ": " + uploadResult);
            // Returning right after next() keeps the server call below from running for a file
            // that has no valid record.
            next();
            return;
        }
        BaseWebLoadManager manager = new BaseWebLoadManager();
        manager.setOnWebLoadListener(new OnWebLoadListener<String>() {
            @Override
            public void OnStart() {
            }

            @Override
            public void OnError(String error) {
                Log.e("netdisk_upload", file.getName() + ": " + error);
                next();
            }

            @Override
            public void OnEnd(String result) {
                JSONObject answer = JSONUtils.stringToJsonObject(result);
                // Success needs both a parsable answer and result "000000"; any other answer is
                // only logged, and the queue still moves on.
                if (answer != null && "000000".equals(answer.optString("result"))) {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("NetdiskResUploadSuccess", true);
                    // One Bundle is posted per registered file, so subscribers must check for the
                    // NetdiskResUploadSuccess key.
                    EventBus.getDefault().post(bundle);
                } else {
                    Log.e("netdisk_upload", file.getName() + ": " + result);
                }
                next();
            }
        });
        manager.startJsonLoad(HttpActions.NETDISK_CREATEDISK_RESOURCES, params);
    }
}
