/*
 * Part of the local backend replacement (see LocalServer): the app's own interfaces,
 * answered from data/app.json and the requests.
 */
package server;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppApi implements LocalServer.Api {
    /** devices that called start */
    public final Set<String> devices = ConcurrentHashMap.newKeySet();
    /** the newest version the server offers; a test may set another */
    public volatile JSONObject version;

    AppApi(LocalServer server) {
        version = ((JSONObject) LocalServer.data("app.json")).optJSONObject("version");
        server.register(this, "start", "appconfig", "getappimages", "getjdconf");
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
            default: // getjdconf
                return LocalServer.ok(new JSONObject().put("probability", app.optString("probability")));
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
