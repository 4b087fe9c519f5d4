/*
 * Builds each request body from three pieces: a head of bytes, an optional file streamed from
 * disk, and a tail. It posts them with a fixed content length on a shared cached thread pool.
 * postJson sends the JSON as the head, with no file and an empty tail; upload wraps the file in
 * multipart form fields. Progress, the final body and any failure are posted to the main looper.
 * Each post checks the volatile cancelled flag when it runs, and that flag is never reset, so a
 * cancel is final for the instance.
 */
package net.cylalix.app.eyu.manager;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one HTTP path of the app: every upload and post goes through here off the main thread, and
 * its answer comes back on the main thread. cancel() stops the transfer in flight; a cancelled
 * transfer answers nothing.
 */
public class HttpTransfer {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Separates the form parts; the tail closes the body with the same boundary followed by two
     * dashes, as multipart form data requires.
     */
    private static final String BOUNDARY = "----EyuFormBoundary7MA4YWxk";

    /**
     * onLoading has an empty default, so callers may ignore progress; onDone gets the body of a
     * 200 answer, and onFail gets any other status or an I/O error.
     */
    public abstract static class Answer {
        public void onLoading(long total, long current) {
        }

        public abstract void onDone(String body);

        public abstract void onFail(String message);
    }

    /**
     * Volatile because cancel runs on the main thread while the worker thread reads both fields.
     */
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;

    public void postJson(String url, String json, Answer answer) {
        // An empty tail array keeps the length sum and the final write the same as for uploads.
        send(url, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8), null, new byte[0], answer);
    }

    /** Sends the file, with the user id when there is one, as multipart form data. */
    public void upload(String url, File file, String userId, Answer answer) {
        StringBuilder head = new StringBuilder();
        // With a null user id the body holds only the file part, as uploadForImg sends it.
        if (userId != null) {
            head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\n")
                .append(userId).append("\r\n");
        }
        head.append("--").append(BOUNDARY).append("\r\nContent-Disposition: form-data; name=\"file\"; filename=\"")
            .append(file.getName()).append("\"\r\nContent-Type: application/octet-stream\r\n\r\n");
        // The leading CRLF ends the file's bytes before the closing boundary line.
        byte[] tail = ("\r\n--" + BOUNDARY + "--\r\n").getBytes(StandardCharsets.UTF_8);
        send(url, "multipart/form-data; boundary=" + BOUNDARY, head.toString().getBytes(StandardCharsets.UTF_8), file, tail, answer);
    }

    public void cancel() {
        cancelled = true;
        // Read once into a local, so the null check and the disconnect act on the same connection.
        HttpURLConnection c = connection;
        if (c != null) {
            // Disconnecting makes a blocked write or read on the worker throw; the catch then
            // posts nothing, because cancelled is already set.
            c.disconnect();
        }
    }

    private void send(final String url, final String contentType, final byte[] head, final File file,
                      final byte[] tail, final Answer answer) {
        // Built before the worker starts and bound to the main looper, so every answer runs on the
        // main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                    connection = c;
                    c.setDoOutput(true);
                    c.setRequestMethod("POST");
                    c.setRequestProperty("Content-Type", contentType);
                    // Example: a 20-byte head, a 1000-byte file and a 10-byte tail give 1030. The
                    // file's length is read here, so the file must keep that size until it has
                    // been streamed.
                    final long total = head.length + (file == null ? 0 : file.length()) + tail.length;
                    // Fixed-length streaming sends the body without buffering it all in memory and
                    // declares the exact size up front.
                    c.setFixedLengthStreamingMode(total);
                    try (OutputStream out = c.getOutputStream()) {
                        out.write(head);
                        long sent = head.length;
                        if (file != null) {
                            try (InputStream in = new FileInputStream(file)) {
                                byte[] buffer = new byte[8192];
                                // cancelled is checked before each read, so a cancel takes effect
                                // at the next 8 KB chunk; a read that returns 0 or -1 also ends
                                // the loop.
                                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                                    out.write(buffer, 0, n);
                                    sent += n;
                                    // Copied into a final local so each posted Runnable reports
                                    // the running total as it stood at that chunk.
                                    final long current = sent;
                                    main.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Progress posts still queued when cancel is called
                                            // are dropped here.
                                            if (!cancelled) {
                                                answer.onLoading(total, current);
                                            }
                                        }
                                    });
                                }
                            }
                        }
                        if (cancelled) {
                            // Stopping before the tail would leave the fixed-length body short;
                            // throwing sends the cancel into the catch, which stays silent.
                            throw new IOException("cancelled");
                        }
                        out.write(tail);
                    }
                    final int code = c.getResponseCode();
                    // Statuses of 400 and above carry their text in the error stream; reading it
                    // lets onFail include the server's answer.
                    final String body = read(code < 400 ? c.getInputStream() : c.getErrorStream());
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (cancelled) {
                                return;
                            }
                            // Only 200 counts as done; any other status, even a success code such
                            // as 201 or 204, goes to onFail.
                            if (code == HttpURLConnection.HTTP_OK) {
                                answer.onDone(body);
                            } else {
                                answer.onFail("HTTP " + code + " " + body);
                            }
                        }
                    });
                } catch (final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!cancelled) {
                                // String.valueOf turns a null exception message into the text
                                // "null" rather than passing null on.
                                answer.onFail(String.valueOf(e.getMessage()));
                            }
                        }
                    });
                }
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        // getErrorStream can return null when there is no error body; the body text is then empty.
        if (in == null) {
            return "";
        }
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Bytes are decoded as UTF-8 only after the whole stream is in, so a multi-byte
            // character split across two chunks stays whole.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
