/*
 * Subclasses supply paserJSON to turn the response body into T. startLoad calls OnStart, sends the
 * params as JSON text through a new HttpTransfer, and then calls OnEnd with the parsed result or
 * OnError with a message.
 */
package net.cylalix.app.eyu.manager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts JSON to the server and hands the parsed answer to its listener on the main thread.
 */
public abstract class AbstractWebLoadManager<T> {

    public interface OnWebLoadListener<T> {
        void OnStart();

        void OnError(String error);

        void OnEnd(T result);
    }

    /**
     * May stay null; each callback checks it, so a load without a listener still runs but its
     * answer is dropped.
     */
    protected OnWebLoadListener<T> mOnWebLoadListener;

    public void setOnWebLoadListener(OnWebLoadListener<T> listener) {
        mOnWebLoadListener = listener;
    }

    protected abstract T paserJSON(String body) throws JSONException;

    protected void startLoad(String url, JSONObject params) {
        if (mOnWebLoadListener != null) {
            mOnWebLoadListener.OnStart();
        }
        new HttpTransfer().postJson(url, params.toString(), new HttpTransfer.Answer() {
            @Override
            public void onDone(String body) {
                // The field is read again when the answer arrives, so a listener set or cleared
                // after startLoad decides who gets it.
                if (mOnWebLoadListener == null) {
                    return;
                }
                try {
                    mOnWebLoadListener.OnEnd(paserJSON(body));
                } catch (JSONException e) {
                    // A body that paserJSON cannot parse reports a fixed message instead of the
                    // exception's text.
                    mOnWebLoadListener.OnError("数据解析失败");
                }
            }

            @Override
            public void onFail(String message) {
                if (mOnWebLoadListener != null) {
                    // Gets the transfer's message, for example "HTTP 500 " followed by the error
                    // body for a non-200 status.
                    mOnWebLoadListener.OnError(message);
                }
            }
        });
    }
}
