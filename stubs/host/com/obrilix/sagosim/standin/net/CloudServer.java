// Stand-in for the cloud server, on the cloud host (System property sagosim.cloud.host, default
// 127.0.0.2): port 8081 sign-in (/remote/standard_user0.do: "login_code" sends a code to a phone and
// remembers it, "phone_verification_code" accepts only the code last sent to that phone, once,
// "third_party_login" keeps the uploaded user info) and port 8888 the version check
// (/versions/standard.do: "check..." answers "1" when it holds a newer version of that softwareId,
// "get_lastversionurl" gives version, md5 and download url) and the download of the files it holds
// (/download/<softwareId>/<name>). Requests carry params = Base64 JSON and sign = MD5 of params.
package com.obrilix.sagosim.standin.net;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {
    public static final int LOGIN_PORT = 8081;
    public static final int UPDATE_PORT = 8888;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> userIds = new HashMap<>();
    private final Map<String, JsonObject> userInfos = new HashMap<>();
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, File> versionFiles = new HashMap<>();
    private int failingDownloads;
    private final List<StandinHttp.Call> calls = Collections.synchronizedList(new ArrayList<StandinHttp.Call>());
    private final List<HttpServer> servers = new ArrayList<>();
    private ExecutorService executor;
    private String host;

    public void start() throws IOException {
        host = System.getProperty("sagosim.cloud.host", "127.0.0.2");
        executor = Executors.newCachedThreadPool();
        servers.add(StandinHttp.bind(host, LOGIN_PORT, this::handleLogin, executor));
        servers.add(StandinHttp.bind(host, UPDATE_PORT, this::handleUpdate, executor));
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

    /** The code last sent to that phone and not used yet, or null (what the user reads in the SMS). */
    public synchronized String codeSentTo(String phone) {
        return codes.get(phone);
    }

    /** The user info last uploaded by third-party login for that phone, or null. */
    public synchronized JsonObject userInfo(String phone) {
        return userInfos.get(phone);
    }

    /**
     * Holds a version of a software (softwareId "10" apk, "11" ibox firmware, "13" WeChat extension)
     * and its file, served under /download/softwareId/file name.
     */
    public synchronized void putVersion(String softwareId, String version, File file) {
        versions.put(softwareId, version);
        versionFiles.put(softwareId, file);
    }

    /** The next count downloads fail with HTTP 500, as when the connection breaks during a download. */
    public synchronized void failDownloads(int count) {
        failingDownloads = count;
    }

    public List<StandinHttp.Call> getCalls() {
        return StandinHttp.copy(calls);
    }

    // ---------------------------------------------------------------- 8081

    private void handleLogin(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandinHttp.form(exchange);
        calls.add(new StandinHttp.Call(LOGIN_PORT, exchange, form));
        if (!"/remote/standard_user0.do".equals(exchange.getRequestURI().getPath())) {
            StandinHttp.send(exchange, 404, new byte[0]);
            return;
        }
        JsonObject params = params(form);
        if (params == null) {
            StandinHttp.send(exchange, 200, value("0", "sign error", JsonNull.INSTANCE));
            return;
        }
        String method = string(params, "method");
        String phone = string(params, "phone");
        String reply;
        synchronized (this) {
            if (phone == null || !phone.matches("[0-9]{11}")) {
                reply = value("0", "bad phone number", JsonNull.INSTANCE);
            } else if ("login_code".equals(method)) {
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(phone, code);
                reply = value("1", "code sent", JsonNull.INSTANCE);
            } else if ("phone_verification_code".equals(method)) {
                String code = codes.get(phone);
                if (code == null || !code.equals(string(params, "smsCode"))) {
                    reply = value("0", "wrong code", JsonNull.INSTANCE);
                } else {
                    codes.remove(phone);
                    if (!userIds.containsKey(phone)) {
                        userIds.put(phone, (long) userIds.size() + 1);
                    }
                    JsonObject user = new JsonObject();
                    user.addProperty("userToken", StandinHttp.md5((phone + random.nextLong()).getBytes(StandardCharsets.UTF_8)));
                    user.addProperty("id", userIds.get(phone));
                    reply = value("1", "ok", user);
                }
            } else if ("third_party_login".equals(method)) {
                userInfos.put(phone, params);
                reply = value("1", "ok", JsonNull.INSTANCE);
            } else {
                reply = value("0", "unknown method " + method, JsonNull.INSTANCE);
            }
        }
        StandinHttp.send(exchange, 200, reply);
    }

    // ---------------------------------------------------------------- 8888

    private void handleUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandinHttp.form(exchange);
        calls.add(new StandinHttp.Call(UPDATE_PORT, exchange, form));
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/download/")) {
            File file;
            boolean fail;
            synchronized (this) {
                String[] parts = path.split("/");
                file = parts.length == 4 ? versionFiles.get(parts[2]) : null;
                file = file != null && file.getName().equals(parts[3]) ? file : null;
                fail = failingDownloads > 0;
                failingDownloads -= fail ? 1 : 0;
            }
            if (fail) {
                StandinHttp.send(exchange, 500, new byte[0]);
            } else if (file == null || !file.isFile()) {
                StandinHttp.send(exchange, 404, new byte[0]);
            } else {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                StandinHttp.send(exchange, 200, Files.readAllBytes(file.toPath()));
            }
            return;
        }
        if (!"/versions/standard.do".equals(path)) {
            StandinHttp.send(exchange, 404, new byte[0]);
            return;
        }
        JsonObject params = params(form);
        if (params == null) {
            StandinHttp.send(exchange, 200, value("0", "sign error", JsonNull.INSTANCE));
            return;
        }
        String method = string(params, "method");
        String softwareId = string(params, "softwareId");
        String reply;
        synchronized (this) {
            String held = versions.get(softwareId);
            File file = versionFiles.get(softwareId);
            if ("get_lastversionurl".equals(method)) {
                if (held == null) {
                    reply = value("1", "no version", JsonNull.INSTANCE);
                } else {
                    JsonObject url = new JsonObject();
                    url.addProperty("version", held);
                    url.addProperty("md5", StandinHttp.md5(Files.readAllBytes(file.toPath())));
                    url.addProperty("downloadUrl", "http://" + host + ":" + UPDATE_PORT + "/download/" + softwareId + "/" + file.getName());
                    reply = value("1", "ok", url);
                }
            } else if (method != null && method.startsWith("check")) {
                boolean newer = held != null && compare(held, string(params, "versionCode")) > 0;
                reply = value("1", "ok", new JsonPrimitive(newer ? "1" : "0"));
            } else {
                reply = value("0", "unknown method " + method, JsonNull.INSTANCE);
            }
        }
        StandinHttp.send(exchange, 200, reply);
    }

    /** Compares versions by their numeric parts ("1.0.10" > "1.0.9", "2017071303" > "2017062001"); null is oldest. */
    static int compare(String a, String b) {
        if (b == null) {
            return a == null ? 0 : 1;
        }
        String[] x = a.split("[^0-9]+");
        String[] y = b.split("[^0-9]+");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
            long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
            if (p != q) {
                return Long.compare(p, q);
            }
        }
        return 0;
    }

    /** The decoded params object, or null when the sign is not the MD5 of params. */
    private static JsonObject params(Map<String, String> form) {
        String params = form.get("params");
        String sign = form.get("sign");
        if (params == null || sign == null) {
            return null;
        }
        params = params.replace(' ', '+');
        if (!sign.equalsIgnoreCase(StandinHttp.md5(params.getBytes(StandardCharsets.UTF_8)))) {
            return null;
        }
        String json = new String(Base64.getMimeDecoder().decode(params), StandardCharsets.UTF_8);
        return JsonParser.parseString(json).getAsJsonObject();
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String value(String code, String codeInfo, JsonElement resultValue) {
        JsonObject value = new JsonObject();
        value.addProperty("code", code);
        value.addProperty("codeInfo", codeInfo);
        value.add("resultValue", resultValue);
        JsonObject reply = new JsonObject();
        reply.add("value", value);
        return reply.toString();
    }
}
