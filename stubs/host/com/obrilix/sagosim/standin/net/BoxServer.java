// Stand-in for the iBox over its Wi-Fi hotspot: plain HTTP servers on the box host (System property
// sagosim.box.host, default 127.0.0.1) at the ports the app calls: 5000 (file lists by type, delete,
// share add/list/delete, /device!deviceInfo, /command!unlock, /command!startCmd), 8080 (download of
// files and thumbnails by url path) and 8888 (multipart upload, stored for real), over a folder of
// real files. A file's kind comes from its top folder (pictures/, videos/, documents/, music/) or,
// elsewhere, from its extension; dot files and dot folders are not listed.
package com.obrilix.sagosim.standin.net;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BoxServer {
    public static final int LIST_PORT = 5000;
    public static final int DOWNLOAD_PORT = 8080;
    public static final int UPLOAD_PORT = 8888;

    public static final String PICTURES = "pictures";
    public static final String VIDEOS = "videos";
    public static final String DOCUMENTS = "documents";
    public static final String MUSIC = "music";
    /** Where uploads of any other fileType (firmware, WeChat extension) are kept: not listed. */
    public static final String UPDATES = ".update";

    private static final String THUMB = "/thumb";
    private static final int THUMB_SIZE = 160;

    private final File root;
    private volatile String imei;
    private volatile boolean locked = true;
    private final List<StandinHttp.Call> calls = Collections.synchronizedList(new ArrayList<StandinHttp.Call>());
    private final List<String> startedPackages = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Set<String>> shared = new HashMap<>();
    private final Map<String, File> uploads = Collections.synchronizedMap(new LinkedHashMap<String, File>());
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;

    /** @param root the box's storage; tests put files in it (any time, it is read per request). */
    public BoxServer(File root) {
        this.root = root;
    }

    public void start() throws IOException {
        String host = System.getProperty("sagosim.box.host", "127.0.0.1");
        executor = Executors.newCachedThreadPool();
        servers.add(StandinHttp.bind(host, LIST_PORT, this::handleList, executor));
        servers.add(StandinHttp.bind(host, DOWNLOAD_PORT, this::handleDownload, executor));
        servers.add(StandinHttp.bind(host, UPLOAD_PORT, this::handleUpload, executor));
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
        servers.clear();
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    public File getRoot() {
        return root;
    }

    /** The box's own IMEI: /device!deviceInfo answers state "1" only for it. */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public boolean isLocked() {
        return locked;
    }

    /** Every request so far, all ports, in arrival order. */
    public List<StandinHttp.Call> getCalls() {
        return StandinHttp.copy(calls);
    }

    /** Packages started by /command!startCmd while unlocked. */
    public List<String> getStartedPackages() {
        return StandinHttp.copy(startedPackages);
    }

    /** The stored file of the last upload under that name, or null. */
    public File getUploaded(String fileName) {
        return uploads.get(fileName);
    }

    /** Names (relative paths) of the files shared under a kind (PICTURES ...). */
    public List<String> getShared(String kind) {
        synchronized (shared) {
            Set<String> set = shared.get(kind);
            return set == null ? new ArrayList<String>() : new ArrayList<>(set);
        }
    }

    // ---------------------------------------------------------------- 5000

    private void handleList(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandinHttp.form(exchange);
        calls.add(new StandinHttp.Call(LIST_PORT, exchange, params));
        String path = exchange.getRequestURI().getPath();
        JsonObject reply = new JsonObject();
        switch (path) {
            case "/":
                String action = params.get("action");
                if ("100015".equals(action)) {
                    delete(params.get("name"), deleteKind(params.get("type")), reply);
                } else if (listKind(action) != null) {
                    reply.addProperty("error", "0");
                    reply.addProperty("data", entries(files(listKind(action)), listKind(action)).toString());
                } else {
                    error(reply, "unknown action " + action);
                }
                break;
            case "/share!add":
                share(params.get("type"), params.get("data"), true, reply);
                break;
            case "/share!delete":
                share(params.get("type"), params.get("data"), false, reply);
                break;
            case "/share!listQuery":
                String kind = shareKind(params.get("type"));
                List<String> names = new ArrayList<>();
                for (String name : getShared(kind)) {
                    if (new File(root, name).isFile()) {
                        names.add(name);
                    }
                }
                reply.addProperty("error", "0");
                reply.add("data", entries(names, kind));
                break;
            case "/device!deviceInfo":
                JsonObject data = new JsonObject();
                data.addProperty("state", imei != null && imei.equals(params.get("imei")) ? "1" : "0");
                reply.addProperty("error", "0");
                reply.add("data", data);
                break;
            case "/command!unlock":
                locked = false;
                StandinHttp.send(exchange, 200, new byte[0]);
                return;
            case "/command!startCmd":
                if (locked) {
                    error(reply, "screen locked");
                } else {
                    startedPackages.add(params.get("pkg"));
                    reply.addProperty("error", "0");
                    reply.addProperty("message", "started " + params.get("pkg"));
                }
                break;
            default:
                StandinHttp.send(exchange, 404, new byte[0]);
                return;
        }
        StandinHttp.send(exchange, 200, reply.toString());
    }

    private void delete(String name, String kind, JsonObject reply) {
        for (String path : files(kind)) {
            File file = new File(root, path);
            if (file.getName().equals(name) && file.delete()) {
                synchronized (shared) {
                    if (shared.get(kind) != null) {
                        shared.get(kind).remove(path);
                    }
                }
                reply.addProperty("error", "0");
                reply.addProperty("message", "deleted " + name);
                return;
            }
        }
        error(reply, name + " not found");
    }

    /** data is a JSON array of the app's beans: each names a file by its url (or its name). */
    private void share(String type, String data, boolean add, JsonObject reply) {
        String kind = shareKind(type);
        if (kind == null || data == null) {
            error(reply, "bad request");
            return;
        }
        List<String> kindFiles = files(kind);
        List<String> missing = new ArrayList<>();
        int done = 0;
        for (JsonElement element : JsonParser.parseString(data).getAsJsonArray()) {
            String path = null;
            JsonObject bean = element.getAsJsonObject();
            if (bean.has("url")) {
                String url = decode(bean.get("url").getAsString());
                path = url.startsWith("/") ? url.substring(1) : url;
            } else if (bean.has("name")) {
                for (String candidate : kindFiles) {
                    if (new File(candidate).getName().equals(bean.get("name").getAsString())) {
                        path = candidate;
                    }
                }
            }
            synchronized (shared) {
                Set<String> set = shared.get(kind);
                if (set == null) {
                    shared.put(kind, set = new LinkedHashSet<>());
                }
                if (path != null && (add ? kindFiles.contains(path) : set.contains(path))) {
                    if (add) {
                        set.add(path);
                    } else {
                        set.remove(path);
                    }
                    done++;
                } else {
                    missing.add(bean.has("name") ? bean.get("name").getAsString() : String.valueOf(path));
                }
            }
        }
        if (missing.isEmpty()) {
            reply.addProperty("error", "0");
            reply.addProperty("message", (add ? "shared " : "unshared ") + done);
        } else {
            error(reply, (add ? "cannot share " : "not shared ") + missing);
        }
    }

    private JsonArray entries(List<String> paths, String kind) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        JsonArray array = new JsonArray();
        for (String path : paths) {
            File file = new File(root, path);
            JsonObject entry = new JsonObject();
            entry.addProperty("modifiedTime", format.format(new Date(file.lastModified())));
            entry.addProperty("name", file.getName());
            entry.addProperty("size", String.valueOf(file.length()));
            entry.addProperty("url", url(path));
            if (PICTURES.equals(kind)) {
                entry.addProperty("thumbUrl", THUMB + url(path));
            }
            array.add(entry);
        }
        return array;
    }

    /** Relative paths of a kind's files, newest first. */
    private List<String> files(String kind) {
        List<String> paths = new ArrayList<>();
        collect(root, "", kind, paths);
        paths.sort((a, b) -> {
            int byTime = Long.compare(new File(root, b).lastModified(), new File(root, a).lastModified());
            return byTime != 0 ? byTime : a.compareTo(b);
        });
        return paths;
    }

    private void collect(File dir, String prefix, String kind, List<String> paths) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.getName().startsWith(".")) {
                continue;
            }
            String path = prefix + child.getName();
            if (child.isDirectory()) {
                collect(child, path + "/", kind, paths);
            } else if (kind.equals(kindOf(path))) {
                paths.add(path);
            }
        }
    }

    static String kindOf(String path) {
        String top = path.contains("/") ? path.substring(0, path.indexOf('/')) : "";
        if (top.equals(PICTURES) || top.equals(VIDEOS) || top.equals(DOCUMENTS) || top.equals(MUSIC)) {
            return top;
        }
        String ext = path.contains(".") ? path.substring(path.lastIndexOf('.') + 1).toLowerCase() : "";
        switch (ext) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return PICTURES;
            case "mp4": case "3gp": case "avi": case "mkv": case "mov": case "flv":
                return VIDEOS;
            case "mp3": case "wav": case "aac": case "amr": case "flac": case "ogg": case "m4a":
                return MUSIC;
            default:
                return DOCUMENTS;
        }
    }

    private static String listKind(String action) {
        if ("100013".equals(action)) return PICTURES;
        if ("100011".equals(action)) return VIDEOS;
        if ("100012".equals(action)) return DOCUMENTS;
        if ("100014".equals(action)) return MUSIC;
        return null;
    }

    private static String deleteKind(String type) {
        if ("1".equals(type)) return VIDEOS;
        if ("2".equals(type)) return DOCUMENTS;
        if ("3".equals(type)) return PICTURES;
        if ("4".equals(type)) return MUSIC;
        return "";
    }

    private static String shareKind(String type) {
        if ("1".equals(type)) return DOCUMENTS;
        if ("2".equals(type)) return MUSIC;
        if ("3".equals(type)) return VIDEOS;
        if ("4".equals(type)) return PICTURES;
        return null;
    }

    private static void error(JsonObject reply, String message) {
        reply.addProperty("error", "1");
        reply.addProperty("message", message);
    }

    private static String url(String path) {
        StringBuilder url = new StringBuilder();
        try {
            for (String segment : path.split("/")) {
                url.append('/').append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return url.toString();
    }

    private static String decode(String url) {
        try {
            return URLDecoder.decode(url.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- 8080

    private void handleDownload(HttpExchange exchange) throws IOException {
        calls.add(new StandinHttp.Call(DOWNLOAD_PORT, exchange, StandinHttp.form(exchange)));
        String path = exchange.getRequestURI().getPath();
        boolean thumb = path.startsWith(THUMB + "/");
        File file = inRoot(thumb ? path.substring(THUMB.length()) : path);
        if (file == null || !file.isFile() || file.getName().startsWith(".")) {
            StandinHttp.send(exchange, 404, new byte[0]);
            return;
        }
        byte[] body = thumb ? thumbnail(file) : null;
        String type = body != null ? "image/png" : URLConnection.guessContentTypeFromName(file.getName());
        if (body == null) {
            body = Files.readAllBytes(file.toPath());
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        StandinHttp.send(exchange, 200, body);
    }

    private File inRoot(String path) throws IOException {
        File file = new File(root, path).getCanonicalFile();
        return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
    }

    /** The picture scaled to fit THUMB_SIZE, as PNG; null when it is not a picture ImageIO reads. */
    private static byte[] thumbnail(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            return null;
        }
        double scale = Math.min(1.0, (double) THUMB_SIZE / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, (int) (image.getWidth() * scale));
        int height = Math.max(1, (int) (image.getHeight() * scale));
        BufferedImage thumb = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        thumb.getGraphics().drawImage(image.getScaledInstance(width, height, Image.SCALE_SMOOTH), 0, 0, null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(thumb, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- 8888

    /** Multipart upload: the file part plus headers fileName, fileType (3 picture, 1 video), md5Code, token. */
    private void handleUpload(HttpExchange exchange) throws IOException {
        Map<String, String> params = StandinHttp.form(exchange);
        calls.add(new StandinHttp.Call(UPLOAD_PORT, exchange, params));
        JsonObject reply = new JsonObject();
        Map.Entry<String, byte[]> part = filePart(exchange);
        byte[] content = part == null ? null : part.getValue();
        String fileName = exchange.getRequestHeaders().getFirst("fileName");
        if (fileName == null && part != null) {
            fileName = part.getKey();
        }
        List<String> md5s = exchange.getRequestHeaders().get("md5Code");
        if (content == null || fileName == null || fileName.contains("/") || fileName.startsWith(".")) {
            error(reply, "no file");
        } else if (md5s != null && !md5s.contains(StandinHttp.md5(content)) && !md5s.contains(StandinHttp.md5(content).toUpperCase())) {
            error(reply, "md5 mismatch");
        } else {
            String type = exchange.getRequestHeaders().getFirst("fileType");
            File dir = new File(root, "3".equals(type) ? PICTURES : "1".equals(type) ? VIDEOS : UPDATES);
            dir.mkdirs();
            File file = new File(dir, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(content);
            }
            uploads.put(fileName, file);
            reply.addProperty("error", "0");
            reply.addProperty("message", "uploaded " + fileName);
        }
        StandinHttp.send(exchange, 200, reply.toString());
    }

    /** The first part that carries a filename: its filename and its bytes. */
    private static Map.Entry<String, byte[]> filePart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return null;
        }
        String boundary = type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        byte[] body = StandinHttp.readAll(exchange.getRequestBody());
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersAt = start + delimiter.length;
            int dataAt = indexOf(body, headerEnd, headersAt);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), headersAt);
            if (dataAt < 0 || next < 0) {
                return null;
            }
            String headers = new String(body, headersAt, dataAt - headersAt, StandardCharsets.UTF_8);
            int name = headers.indexOf("filename=\"");
            if (name >= 0) {
                byte[] data = new byte[next - dataAt - headerEnd.length];
                System.arraycopy(body, dataAt + headerEnd.length, data, 0, data.length);
                return new AbstractMap.SimpleEntry<>(headers.substring(name + 10, headers.indexOf('"', name + 10)), data);
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
