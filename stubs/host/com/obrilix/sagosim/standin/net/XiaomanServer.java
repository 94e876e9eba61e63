// Stand-in for the xiaoman user-info endpoint (the app's URL is System property sagosim.xiaoman.url):
// a plain HTTP server on loopback. The xiaoman app's hand-off grants a token for the one-time code
// the app gave it (grant(...)); GET ?appId&secret&code&token answers that user's data
// {mobile, face, nickname, uname} once for the matching token and code, and 401 otherwise.
package com.obrilix.sagosim.standin.net;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class XiaomanServer {
    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> grants = new HashMap<>();
    private final List<StandinHttp.Call> calls = Collections.synchronizedList(new ArrayList<StandinHttp.Call>());
    private HttpServer server;
    private ExecutorService executor;
    private String path;

    /** Binds the host and port of sagosim.xiaoman.url when it is a loopback URL, else 127.0.0.1 and a free port. */
    public void start() throws IOException {
        URI uri = URI.create(System.getProperty("sagosim.xiaoman.url", "http://127.0.0.1:0/rest/part3/user/"));
        boolean loopback = uri.getHost().startsWith("127.") || uri.getHost().equals("localhost");
        path = uri.getPath();
        executor = Executors.newCachedThreadPool();
        server = StandinHttp.bind(loopback ? uri.getHost() : "127.0.0.1", loopback ? Math.max(uri.getPort(), 0) : 0, this::handle, executor);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /** The URL the app should call: set it as sagosim.xiaoman.url when the server chose its port. */
    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + path;
    }

    /** What the xiaoman app does when its user agrees: a token for this code and this user. */
    public synchronized String grant(String code, String mobile, String face, String nickname, String uname) {
        JsonObject data = new JsonObject();
        data.addProperty("mobile", mobile);
        data.addProperty("face", face);
        data.addProperty("nickname", nickname);
        data.addProperty("uname", uname);
        JsonObject grant = new JsonObject();
        grant.addProperty("code", code);
        grant.add("data", data);
        String token = StandinHttp.md5((code + random.nextLong()).getBytes(StandardCharsets.UTF_8));
        grants.put(token, grant);
        return token;
    }

    public List<StandinHttp.Call> getCalls() {
        return StandinHttp.copy(calls);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = StandinHttp.form(exchange);
        calls.add(new StandinHttp.Call(server.getAddress().getPort(), exchange, form));
        JsonObject grant;
        synchronized (this) {
            grant = grants.get(form.get("token"));
            if (grant != null && grant.get("code").getAsString().equals(form.get("code"))) {
                grants.remove(form.get("token"));
            } else {
                grant = null;
            }
        }
        JsonObject reply = new JsonObject();
        if (grant == null) {
            reply.addProperty("code", "401");
            reply.addProperty("msg", "invalid token or code");
            StandinHttp.send(exchange, 401, reply.toString());
        } else {
            reply.addProperty("code", "200");
            reply.add("data", grant.get("data"));
            StandinHttp.send(exchange, 200, reply.toString());
        }
    }
}
