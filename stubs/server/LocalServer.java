/*
 * Local replacement for the app's backend, which can't be had here: a plain HTTP server on 127.0.0.1
 * (the JDK's built-in one) answering each endpoint the models call at getFullUrl(name) = ROOTURL/name/version/tj/,
 * in the JSON the models parse ({"ApiCode":"10000","data":...}), computed from the request, from the data
 * files in stubs/server/data and from the state it keeps (accounts, passengers, contacts, follows, orders).
 * Each part registers its endpoints (AppApi, HotelApi, PlaneApi, HuocheApi). Payment answers unpaid; only a
 * test's own call may set an order paid. The manifest's URL_SITE_ROOT points the app here.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalServer {
    /** the manifest's URL_SITE_ROOT and the data files name this port */
    public static final int PORT = 18180;
    public static final String ROOT = "http://127.0.0.1:" + PORT;

    /** One endpoint: answers the parameters of a request with the whole JSON answer. */
    public interface Api {
        JSONObject answer(String name, Map<String, String> params) throws Exception;
    }

    private static LocalServer running;

    private final Map<String, Api> apis = new HashMap<String, Api>();
    private final HttpServer http;
    public final AppApi app;
    public final HotelApi hotel;
    public final PlaneApi plane;
    public final UserApi user;
    public final HuocheApi huoche;

    private LocalServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        app = new AppApi(this);
        app.listen(http);
        hotel = new HotelApi(this);
        plane = new PlaneApi(this);
        user = new UserApi(this);
        huoche = new HuocheApi(this);
    }

    /** Starts the server once for this process and returns it. */
    public static synchronized LocalServer start() {
        if (running == null) {
            try {
                running = new LocalServer();
                running.http.start();
            } catch (IOException e) {
                throw new IllegalStateException("local server can't listen on " + ROOT, e);
            }
        }
        return running;
    }

    public void register(Api api, String... names) {
        for (String name : names) {
            apis.put(name, api);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String[] path = ex.getRequestURI().getRawPath().split("/");
            String name = path.length > 1 ? path[1] : "";
            if ("img".equals(name) || "files".equals(name)) {
                send(ex, 200, "application/octet-stream", file(path.length > 2 ? path[2] : ""));
                return;
            }
            Map<String, String> params = new HashMap<String, String>();
            parse(ex.getRequestURI().getRawQuery(), params);
            parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
            params.put("_tj", path.length > 3 ? URLDecoder.decode(path[3], "UTF-8") : "");
            Api api = apis.get(name);
            JSONObject answer = api == null ? fail("40400", "no such interface: " + name) : api.answer(name, params);
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void parse(String s, Map<String, String> params) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8");
            params.put(k, i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) != -1;) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** A file under data/files, or the one stand-in picture (a solid PNG) for any image the data names. */
    private static byte[] file(String name) throws IOException {
        File f = new File(dataDir(), "files/" + name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : Files.readAllBytes(new File(dataDir(), "files/blank.png").toPath());
    }

    public static File dataDir() {
        return new File(System.getProperty("server.data", "stubs/server/data"));
    }

    /** Reads a JSON data file of stubs/server/data. */
    public static Object data(String name) {
        try {
            String s = new String(Files.readAllBytes(new File(dataDir(), name).toPath()), StandardCharsets.UTF_8).trim();
            return s.startsWith("[") ? new JSONArray(s) : new JSONObject(s);
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("bad data file " + name, e);
        }
    }

    public static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("ApiCode", "10000").put("data", data == null ? new JSONObject() : data);
    }

    public static JSONObject fail(String code, String msg) {
        try {
            return new JSONObject().put("ApiCode", code).put("data", new JSONObject().put("msg", msg));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
