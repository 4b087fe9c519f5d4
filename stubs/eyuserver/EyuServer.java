/*
 * Stand-in for the app's server, which can't be had: a small working server on this machine's
 * loopback (the JDK's com.sun.net.httpserver). It stores each uploaded file and answers its id,
 * md5, name, extension and size; it checks each JSON post against what it stored and answers
 * "result" "000000", or another numeric code with a "desc".
 */
package eyuserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class EyuServer {
    private final HttpServer server;
    private final File storage;
    private final String base;
    private final AtomicLong ids = new AtomicLong(1000);
    /** Each stored file by its id. */
    private final Map<Long, File> files = new ConcurrentHashMap<>();

    /** Serves on the loopback port given (0: any free port). */
    public EyuServer(int port) throws IOException {
        storage = Files.createTempDirectory("eyu-server").toFile();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBase() {
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    /** The stored file of an id, or null. */
    public File stored(long id) {
        return files.get(id);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            byte[] body = readAll(exchange.getRequestBody());
            if (path.startsWith("/files/")) {
                File file = files.get(parseId(path.substring("/files/".length())));
                send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : Files.readAllBytes(file.toPath()));
            } else if (path.startsWith("/upload/")) {
                send(exchange, 200, upload(path, exchange.getRequestHeaders().getFirst("Content-Type"), body));
            } else {
                JSONObject post = new JSONObject(new String(body, StandardCharsets.UTF_8));
                send(exchange, 200, check(path, post).toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Stores the multipart "file" part and describes it. */
    private byte[] upload(String path, String contentType, byte[] body) throws IOException, JSONException {
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            throw new IllegalArgumentException("not multipart form data");
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String name = null;
        byte[] data = null;
        for (String part : text.split("--" + contentType.substring(at + "boundary=".length()))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("filename=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) {
                continue;
            }
            String header = new String(part.substring(0, split).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
            name = header.substring(header.indexOf("filename=\"") + 10, header.indexOf('"', header.indexOf("filename=\"") + 10));
            data = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
        }
        if (data == null) {
            throw new IllegalArgumentException("no file part");
        }
        long id = ids.incrementAndGet();
        File file = new File(storage, Long.toString(id));
        Files.write(file.toPath(), data);
        files.put(id, file);
        JSONObject answer = new JSONObject();
        if (path.equals("/upload/img")) {
            answer.put("status", "200").put("url", base + "files/" + id);
        } else {
            int dot = name.lastIndexOf('.');
            answer.put("resourceId", Long.toString(id)).put("resourceUrl", Long.toString(id))
                .put("md5", md5(data)).put("resourceName", name)
                .put("resourceExt", dot < 0 ? "" : name.substring(dot + 1))
                .put("resourceSize", Long.toString(data.length));
        }
        return answer.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Checks a JSON post against the stored files. */
    private JSONObject check(String path, JSONObject post) throws JSONException {
        String missing = null;
        JSONArray fids = new JSONArray();
        switch (path) {
            case "/homework/commitBlend":
                missing = post.optString("hwId").isEmpty() ? "hwId" : null;
                fids = fids(post.optJSONArray("fileResource"));
                break;
            case "/homework/guidance/addAnswer":
                missing = post.optString("pid").isEmpty() ? "pid" : null;
                fids = fids(post.optJSONArray("fileResource"));
                break;
            case "/resources/upload":
                fids.put(post.optString("fId"));
                break;
            case "/netdisk/createDiskResources":
                fids.put(post.optString("fid"));
                break;
            default:
                return new JSONObject().put("result", "404000").put("desc", "未知的请求 " + path);
        }
        if (missing != null) {
            return new JSONObject().put("result", "100001").put("desc", "缺少参数 " + missing);
        }
        for (int i = 0; i < fids.length(); i++) {
            if (files.get(parseId(fids.getString(i))) == null) {
                return new JSONObject().put("result", "100002").put("desc", "文件不存在 " + fids.getString(i));
            }
        }
        JSONObject answer = new JSONObject().put("result", "000000").put("desc", "成功");
        if (path.equals("/netdisk/createDiskResources")) {
            answer.put("data", new JSONObject().put("contentId", Long.toString(ids.incrementAndGet())));
        }
        return answer;
    }

    private static JSONArray fids(JSONArray records) throws JSONException {
        JSONArray fids = new JSONArray();
        for (int i = 0; records != null && i < records.length(); i++) {
            fids.put(records.getJSONObject(i).optString("fid"));
        }
        return fids;
    }

    private static long parseId(String text) {
        try {
            return Long.parseLong(text);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
