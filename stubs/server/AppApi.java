/*
 * Part of the local backend replacement (see LocalServer): the app's own interfaces,
 * answered from data/app.json, data/app/*.json and the requests: start, version, start images, push
 * messages (the message centers' list; push() also sends one over PushServer), the app's event logs,
 * activities and promo codes, holidays, and the analytics (Kx analyst) configuration and event upload.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppApi implements LocalServer.Api {
    /** devices that called start */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** the newest version the server offers; a test may set another */
    public volatile JSONObject version;

    /** the push system: route and TCP endpoint */
    public final PushServer push;
    /** the message centers' messages, newest last */
    public final List<JSONObject> messages = new CopyOnWriteArrayList<JSONObject>();
    /** what the app logged through pushLog, each with its deviceid */
    public final List<JSONObject> logs = new CopyOnWriteArrayList<JSONObject>();
    /** analytics events uploaded: the fields of each line (date, session, event, page, arguments) */
    public final List<String[]> events = new CopyOnWriteArrayList<String[]>();
    /** how many times the analytics configuration was asked for */
    public volatile int analystConfigs;
    /** the first day each device got its promo codes */
    private final Map<String, LocalDate> promoDays = new ConcurrentHashMap<String, LocalDate>();

    AppApi(LocalServer server) throws IOException {
        version = ((JSONObject) LocalServer.data("app.json")).optJSONObject("version");
        JSONArray m = (JSONArray) LocalServer.data("app/messages.json");
        for (int i = 0; i < m.length(); i++) {
            messages.add(m.optJSONObject(i));
        }
        push = new PushServer();
        server.register(this, "start", "appconfig", "getappimages", "getjdconf", "getpushmessagelist", "pushLog",
                "GetActivity", "individuationPromo", "getdateholidays", "getusertraceconf");
    }

    /** The contexts that read the raw request: the push route and the analytics upload. */
    void listen(HttpServer http) {
        http.createContext("/v2.0/kcm/route/", push::route);
        http.createContext("/appevent.php", this::upload);
    }

    /** Adds a message to the message centers and pushes it to the connected apps; returns its sequence. */
    public int push(String title, String content, String detailUrl) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        JSONObject msg = new JSONObject().put("id", messages.size() + 1).put("title", title).put("content", content)
                .put("date", now.format(DateTimeFormatter.BASIC_ISO_DATE))
                .put("time", now.format(DateTimeFormatter.ofPattern("HH:mm")))
                .put("image_url", "").put("detail_url", detailUrl);
        messages.add(msg);
        return push.push(msg.toString());
    }

    @Override
    public JSONObject answer(String name, Map<String, String> p) throws Exception {
        JSONObject app = (JSONObject) LocalServer.data("app.json");
        switch (name) {
            case "start":
                devices.add(p.getOrDefault("deviceid", ""));
                return LocalServer.ok(new JSONObject().put("deviceid", p.get("deviceid")));
            case "appconfig": {
                // tj is channel|versionName|system version
                String[] tj = p.get("_tj").split("\\|");
                String current = tj.length > 1 ? tj[1] : "";
                JSONObject v = version;
                if (v != null && compareVersions(v.optString("version_name"), current) > 0) {
                    return LocalServer.ok(new JSONObject().put("version", v));
                }
                return LocalServer.fail("10001", "已是最新版本");
            }
            case "getappimages": {
                JSONArray out = new JSONArray();
                JSONArray all = app.optJSONArray("images");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject o = all.getJSONObject(i);
                    if (!p.containsKey("type") || o.optString("type").equals(p.get("type"))) {
                        out.put(o);
                    }
                }
                return LocalServer.ok(out);
            }
            case "getpushmessagelist": {
                // newest first
                List<JSONObject> list = new ArrayList<JSONObject>(messages);
                list.sort((a, b) -> (b.optString("date") + b.optString("time")).compareTo(a.optString("date") + a.optString("time")));
                return LocalServer.ok(new JSONArray(list));
            }
            case "pushLog": {
                // a POST carries a JSON array of events in content, a GET one event in its parameters
                JSONArray in = p.containsKey("content") ? new JSONArray(p.get("content"))
                        : new JSONArray().put(new JSONObject().put("evt", p.get("evt")).put("ordersn", p.get("ordersn"))
                                .put("result", p.get("result")));
                for (int i = 0; i < in.length(); i++) {
                    if (in.optJSONObject(i) == null || in.getJSONObject(i).optString("evt").isEmpty()) {
                        return LocalServer.fail("10001", "日志没有事件");
                    }
                    logs.add(in.getJSONObject(i).put("deviceid", p.getOrDefault("deviceid", "")));
                }
                return LocalServer.ok(new JSONObject());
            }
            case "GetActivity":
                return activities();
            case "individuationPromo":
                return promos(p.getOrDefault("deviceid", ""));
            case "getdateholidays":
                return LocalServer.ok(holidays(LocalDate.now(), LocalDate.now().plusYears(1)));
            case "getusertraceconf": {
                analystConfigs++;
                JSONObject conf = (JSONObject) LocalServer.data("app/analyst.json");
                return new JSONObject().put("apicode", 1000)
                        .put("data", conf.put("serviceUrl", LocalServer.ROOT + "/appevent.php"));
            }
            default: // getjdconf
                return LocalServer.ok(new JSONObject().put("probability", app.optString("probability")));
        }
    }

    /** The activities running today: {"ump":..,"act":{type:{title,notice,task}}} beside data. */
    private JSONObject activities() throws Exception {
        JSONObject conf = (JSONObject) LocalServer.data("app/activities.json");
        JSONArray all = conf.getJSONArray("act");
        JSONObject acts = new JSONObject();
        String today = LocalDate.now().toString();
        for (int i = 0; i < all.length(); i++) {
            JSONObject a = all.getJSONObject(i);
            if (today.compareTo(a.optString("start")) >= 0 && today.compareTo(a.optString("end")) <= 0) {
                acts.put(a.getString("type"), new JSONObject().put("title", a.optString("title"))
                        .put("notice", a.optString("notice")).put("task", a.optString("task")));
            }
        }
        return LocalServer.ok(new JSONObject()).put("ump", conf.optString("ump")).put("act", acts);
    }

    /** The device's promo codes, valid from the day it first asked: {name:{data:[{price,code,start,end}]}}. */
    private JSONObject promos(String deviceid) throws Exception {
        if (deviceid.isEmpty()) {
            return LocalServer.fail("10001", "没有设备号");
        }
        JSONObject promo = ((JSONObject) LocalServer.data("app/activities.json")).getJSONObject("promo");
        LocalDate first = promoDays.computeIfAbsent(deviceid, d -> LocalDate.now());
        JSONArray codes = promo.getJSONArray("codes"), out = new JSONArray();
        for (int i = 0; i < codes.length(); i++) {
            LocalDate end = first.plusDays(codes.getJSONObject(i).getInt("days"));
            if (!end.isBefore(LocalDate.now())) {
                String code = "KX" + String.format("%08X", (deviceid + i).hashCode());
                out.put(new JSONObject().put("price", codes.getJSONObject(i).getString("price")).put("code", code)
                        .put("start", first.toString()).put("end", end.toString()));
            }
        }
        return LocalServer.ok(new JSONObject().put(promo.getString("name"), new JSONObject().put("data", out)));
    }

    /** Holidays and moved workdays from..to: {"yyyy-MM-dd":{"workday":"0"|"1","holiday_name":..}}. */
    static JSONObject holidays(LocalDate from, LocalDate to) throws Exception {
        JSONObject data = (JSONObject) LocalServer.data("app/holidays.json");
        JSONObject every = data.getJSONObject("every_year"), dates = data.getJSONObject("dates");
        JSONArray workdays = data.getJSONArray("workdays");
        JSONObject out = new JSONObject();
        for (LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            String name = dates.optString(d.toString(), every.optString(d.toString().substring(5)));
            if (!name.isEmpty()) {
                out.put(d.toString(), new JSONObject().put("workday", "0").put("holiday_name", name));
            }
        }
        for (int i = 0; i < workdays.length(); i++) {
            String d = workdays.getString(i);
            if (d.compareTo(from.toString()) >= 0 && d.compareTo(to.toString()) <= 0) {
                out.put(d, new JSONObject().put("workday", "1").put("holiday_name", ""));
            }
        }
        return out;
    }

    /** The analytics log upload: lines of tab-separated fields, gzipped when Content-Encoding says so. */
    private void upload(HttpExchange ex) throws IOException {
        InputStream in = ex.getRequestBody();
        if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(new ByteArrayInputStream(in.readAllBytes()));
        }
        int n = 0;
        for (String line : new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\n")) {
            String[] f = line.split("\t", -1);
            if (f.length == 5 && !f[1].isEmpty() && !f[2].isEmpty()) {
                events.add(f);
                n++;
            }
        }
        byte[] body = ("{\"apicode\":" + (n > 0 ? 1000 : 1001) + ",\"count\":" + n + "}").getBytes(StandardCharsets.UTF_8);
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** "1.10" > "1.9"; missing parts count as 0 */
    static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "0") - num(i < y.length ? y[i] : "0");
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
