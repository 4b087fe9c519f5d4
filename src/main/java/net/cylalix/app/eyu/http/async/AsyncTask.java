/*
 * Gives each execute call one job on a pool shared by every subclass: execute runs onPreExecute at
 * once, queues doInBackground, and posts its result to the main looper for onPostExecute.
 */
package net.cylalix.app.eyu.http.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs doInBackground off the main thread, with onPreExecute before it on the caller's thread and
 * onPostExecute after it on the main thread.
 */
public abstract class AsyncTask<Params, Progress, Result> {
    /**
     * A cached pool starts a new thread when none is idle, so several tasks run side by side
     * rather than queued one after another.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        // Tied to the main looper whatever thread calls execute, so onPostExecute always runs on
        // the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Result result = doInBackground(params);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        // Returns before doInBackground has run; the result is only available in onPostExecute.
        return this;
    }
}
