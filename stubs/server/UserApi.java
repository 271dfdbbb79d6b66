/*
 * Part of the local backend replacement (see LocalServer): the interfaces of plane: accounts, orders, flight status and follows, airport information, passengers and contacts.
 * Accounts (with their login tokens), captchas, passengers, contacts and follows are kept in memory; orders are PlaneApi's.
 */
package server;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.time.Clock;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserApi implements LocalServer.Api {
    private final LocalServer server;
    private final Random random = new Random();
    /** user name -> account {uname, pass, userid} */
    private final Map<String, JSONObject> accounts = new ConcurrentHashMap<String, JSONObject>();
    /** login token -> user name */
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    /** phone number -> the last sms code sent to it */
    private final Map<String, String> smsCodes = new ConcurrentHashMap<String, String>();
    /** device id -> the phone whose sms code it entered to look up orders */
    private final Map<String, String> verifiedPhones = new ConcurrentHashMap<String, String>();
    /** device id -> the last image captcha shown to it */
    private final Map<String, String> imageCodes = new ConcurrentHashMap<String, String>();
    /** user name -> passengers, contacts (by sid) */
    private final Map<String, Map<String, JSONObject>> passengers = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    private final Map<String, Map<String, JSONObject>> contacts = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    /** follower (u:account or d:deviceid) -> followed flights {sid, fn, date} by sid */
    private final Map<String, Map<String, JSONObject>> follows = new ConcurrentHashMap<String, Map<String, JSONObject>>();
    /** the time flight status is computed at (Beijing time); a test may set another */
    public volatile Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));

    UserApi(LocalServer server) {
        this.server = server;
        server.register(this, "usercenterlogin", "usercenterregister", "usercenterverification", "usercentersetpassword",
                "usercenterchangepassword", "usercenterlogout", "getsmscaptcha", "getimagecaptcha", "getpassengerlist",
                "passengeroperation", "getcontactslist", "contactsoperation", "getairporthelpinfo", "getflightstatuswithfn",
                "getflightstatuswithda", "followflight", "unfollowflight", "getfollowflightlist", "getfollowflightdetail", "newgetorderlist",
                "newgetorderdetail");
    }

    /** The user name a login token belongs to; null when it belongs to none. */
    public String accountOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** The passengers kept for an account. */
    public List<JSONObject> passengersOf(String account) {
        return new ArrayList<JSONObject>(book(passengers, account).values());
    }

    /** The contacts kept for an account. */
    public List<JSONObject> contactsOf(String account) {
        return new ArrayList<JSONObject>(book(contacts, account).values());
    }

    /** The sms code last sent to a phone (what the user reads on the phone). */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The image captcha last shown to a device. */
    public String imageCode(String deviceid) {
        return imageCodes.get(deviceid);
    }

    @Override
    public synchronized JSONObject answer(String name, Map<String, String> p) throws Exception {
        String token = p.get("token");
        String account = accountOfToken(token);
        Map<String, JSONObject> followed = book(follows, account != null ? "u:" + account : "d:" + p.getOrDefault("deviceid", ""));
        String c = p.get("content");
        JSONObject content = new JSONObject(c == null || c.isEmpty() ? "{}" : c);
        switch (name) {
            case "usercenterlogin": {
                String uname = content.optString("uname").trim().toLowerCase();
                JSONObject a = accounts.get(uname);
                if (a == null || !a.optString("pass").equals(content.optString("pass"))) {
                    return LocalServer.fail("60001", "用户名或密码错误");
                }
                return LocalServer.ok(login(a));
            }
            case "usercenterregister": {
                String uname = content.optString("uname").trim();
                if (accounts.containsKey(uname)) {
                    return LocalServer.fail("60000", "该手机号已注册");
                }
                String pass = content.optString("pass");
                if (pass.length() < 6 || pass.length() > 20) {
                    return LocalServer.fail("60003", "请填写6-20位密码");
                }
                JSONObject a = new JSONObject().put("uname", uname).put("pass", pass).put("userid", String.valueOf(10001 + accounts.size()));
                accounts.put(uname, a);
                return LocalServer.ok(login(a));
            }
            case "usercenterverification": {
                String uname = content.optString("uname").trim();
                if (!accounts.containsKey(uname)) {
                    return LocalServer.fail("60000", "该手机号尚未注册");
                }
                smsCodes.put(uname, code(6));
                return LocalServer.ok(new JSONObject().put("msg", "验证码已发送到" + uname));
            }
            case "usercentersetpassword": {
                String uname = content.optString("uname").trim();
                String code = smsCodes.get(uname);
                if (code == null || !code.equals(content.optString("verification").trim())) {
                    return LocalServer.fail("60001", "短信验证码错误");
                }
                String pass = content.optString("password");
                if (pass.length() < 6 || pass.length() > 20) {
                    return LocalServer.fail("60003", "请填写6-20位密码");
                }
                smsCodes.remove(uname);
                accounts.get(uname).put("pass", pass);
                return LocalServer.ok(null);
            }
            case "usercenterchangepassword": {
                if (account == null) {
                    return LocalServer.fail("90004", "请先登录");
                }
                JSONObject a = accounts.get(account);
                if (!a.optString("pass").equals(content.optString("oldpassword"))) {
                    return LocalServer.fail("60001", "原密码错误");
                }
                String pass = content.optString("password");
                if (pass.length() < 6 || pass.length() > 20) {
                    return LocalServer.fail("60003", "请填写6-20位密码");
                }
                a.put("pass", pass);
                return LocalServer.ok(null);
            }
            case "usercenterlogout":
                if (token != null) {
                    tokens.remove(token);
                }
                return LocalServer.ok(null);
            case "getsmscaptcha": {
                smsCodes.put(p.getOrDefault("phonenum", "").trim(), code(6));
                return LocalServer.ok(new JSONObject().put("msg", "验证码已发送"));
            }
            case "getimagecaptcha": {
                String code = code(4);
                imageCodes.put(p.getOrDefault("deviceid", ""), code);
                return new JSONObject().put("ApiCode", "10000").put("data", captchaImage(code));
            }
            case "getpassengerlist":
            case "getcontactslist": {
                if (account == null) {
                    return LocalServer.fail("90004", "请先登录");
                }
                List<JSONObject> list = name.equals("getpassengerlist") ? passengersOf(account) : contactsOf(account);
                return list.isEmpty() ? LocalServer.fail("10001", "没有常用信息") : LocalServer.ok(new JSONArray(list));
            }
            case "passengeroperation":
            case "contactsoperation": {
                if (account == null) {
                    return LocalServer.fail("90004", "请先登录");
                }
                boolean passenger = name.equals("passengeroperation");
                return operate(book(passenger ? passengers : contacts, account), p.get("type"), content, passenger);
            }
            case "newgetorderlist": {
                String device = p.getOrDefault("deviceid", ""), phone = p.get("phonenum");
                if (phone != null) {
                    String code = smsCodes.get(phone);
                    if (code == null || !code.equals(p.get("smscode"))) {
                        return LocalServer.fail("10006", "短信验证码错误，请重新获取");
                    }
                    verifiedPhones.put(device, phone);
                }
                JSONArray out = new JSONArray();
                for (JSONObject o : orders()) {
                    JSONObject f = o.getJSONObject("flight");
                    if (phone != null ? phone.equals(o.getJSONObject("contactsinfo").optString("phonenum")) : visible(o, account, device)) {
                        out.put(new JSONObject().put("orderid", o.get("orderid")).put("orderstatus", o.get("orderstatus"))
                                .put("depart", f.opt("depart")).put("arrive", f.opt("arrive")).put("fn", f.opt("fn")).put("co", f.opt("co"))
                                .put("coname", f.opt("coname")).put("orderamount", o.get("orderamount")).put("flightdate",
                                        java.time.Instant.ofEpochMilli(f.optLong("date")).atZone(clock.getZone()).toLocalDate() + " " + f.optString("departtime")));
                    }
                }
                return out.length() == 0 ? LocalServer.fail("10001", "没有订单") : LocalServer.ok(out);
            }
            case "newgetorderdetail":
                for (JSONObject o : orders()) {
                    if (o.getString("orderid").equals(p.get("orderid")) && visible(o, account, p.getOrDefault("deviceid", ""))) {
                        return LocalServer.ok(o);
                    }
                }
                return LocalServer.fail("10001", "订单不存在");
            case "getflightstatuswithfn":
            case "getflightstatuswithda": {
                JSONArray out = new JSONArray();
                String fn = p.getOrDefault("fn", "").trim().toUpperCase();
                for (JSONObject f : flights(p.getOrDefault("date", ""))) {
                    if (name.endsWith("fn") ? f.getString("fn").equals(fn)
                            : f.getString("depart").equals(p.get("depart")) && f.getString("arrive").equals(p.get("arrive"))) {
                        out.put(status(f, followed, false));
                    }
                }
                return out.length() == 0 ? LocalServer.fail("10001", "没有搜索到符合您的搜索条件的航班") : LocalServer.ok(out);
            }
            case "followflight": {
                for (JSONObject f : flights(p.getOrDefault("date", ""))) {
                    if (f.getString("fn").equals(p.getOrDefault("fn", "")) && f.getString("depart").equals(p.get("depart"))) {
                        String sid = status(f, followed, false).optString("sid");
                        if (sid.isEmpty()) {
                            sid = UUID.randomUUID().toString();
                            followed.put(sid, new JSONObject().put("sid", sid).put("fn", f.getString("fn")).put("date", f.getString("date")));
                        }
                        return LocalServer.ok(new JSONObject().put("sid", sid));
                    }
                }
                return LocalServer.fail("10002", "没有该航班");
            }
            case "unfollowflight":
                return followed.remove(p.getOrDefault("sid", "")) == null ? LocalServer.fail("10002", "您没有关注该航班") : LocalServer.ok(null);
            case "getfollowflightlist":
            case "getfollowflightdetail": {
                JSONArray out = new JSONArray();
                for (JSONObject fl : followed.values()) {
                    if (name.endsWith("list") || fl.getString("sid").equals(p.get("sid"))) {
                        for (JSONObject f : flights(fl.getString("date"))) {
                            if (f.getString("fn").equals(fl.getString("fn"))) {
                                out.put(status(f, followed, name.endsWith("detail")));
                            }
                        }
                    }
                }
                return out.length() == 0 && name.endsWith("detail") ? LocalServer.fail("10002", "您没有关注该航班") : LocalServer.ok(out);
            }
            default: { // getairporthelpinfo
                String code = p.getOrDefault("code", "");
                JSONObject info = ((JSONObject) LocalServer.data("user/airporthelp.json")).optJSONObject(code);
                return info == null ? LocalServer.fail("10001", "没有该机场的信息") : LocalServer.ok(info.put("code", code));
            }
        }
    }

    /** add, edit or delete one passenger or contact of an account's book */
    private JSONObject operate(Map<String, JSONObject> book, String type, JSONObject item, boolean passenger) throws Exception {
        String sid = item.optString("sid");
        if ("delete".equals(type)) {
            return book.remove(sid) == null ? LocalServer.fail("10006", "没有这条信息") : LocalServer.ok(null);
        }
        if ("edit".equals(type)) {
            if (!book.containsKey(sid)) {
                return LocalServer.fail("10006", "没有这条信息");
            }
        } else {
            for (JSONObject o : book.values()) {
                if (o.optString("name").equals(item.optString("name"))
                        && o.optString(passenger ? "cardnum" : "phonenum").equals(item.optString(passenger ? "cardnum" : "phonenum"))) {
                    return LocalServer.fail("10006", passenger ? "乘机人已存在" : "联系人已存在");
                }
            }
            sid = UUID.randomUUID().toString();
        }
        item.put("sid", sid).put("syncflag", "s");
        book.put(sid, item);
        return LocalServer.ok(item);
    }

    /** plane's orders, the newest first */
    private List<JSONObject> orders() {
        List<JSONObject> out;
        synchronized (server.plane.orders) {
            out = new ArrayList<JSONObject>(server.plane.orders.values());
        }
        java.util.Collections.reverse(out);
        return out;
    }

    /** an order is seen by its account, by its device when booked without login, and on the device that verified its contact's phone */
    private boolean visible(JSONObject o, String account, String device) throws Exception {
        String owner = o.optString("account");
        return (owner.isEmpty() ? device.equals(o.optString("deviceid")) : owner.equals(account))
                || o.getJSONObject("contactsinfo").optString("phonenum").equals(verifiedPhones.get(device));
    }

    /** the flights of plane's schedule that fly on a day (yyyy-MM-dd), with their cities, airports and times that day */
    private List<JSONObject> flights(String date) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (RuntimeException e) {
            return out;
        }
        Map<String, String> cityCodes = new java.util.HashMap<String, String>(), airports = new java.util.HashMap<String, String>(),
                airlines = new java.util.HashMap<String, String>();
        JSONArray a = ((JSONObject) LocalServer.data("plane/cities.json")).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            cityCodes.put(a.getJSONObject(i).getString("city_name"), a.getJSONObject(i).getString("city_code"));
        }
        a = ((JSONObject) LocalServer.data("plane/airports.json")).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            JSONObject o = a.getJSONObject(i);
            airports.put(o.getString("airport_code"), o.getString("airport_name"));
            cityCodes.put(o.getString("airport_code"), cityCodes.get(o.getString("city_name")));
        }
        a = ((JSONObject) LocalServer.data("plane/airlines.json")).getJSONArray("data");
        for (int i = 0; i < a.length(); i++) {
            airlines.put(a.getJSONObject(i).getString("airline_code"), a.getJSONObject(i).getString("airline_name_short"));
        }
        a = server.plane.schedule.getJSONArray("flights");
        for (int i = 0; i < a.length(); i++) {
            JSONObject f = a.getJSONObject(i);
            if (f.getString("days").indexOf('0' + day.getDayOfWeek().getValue()) >= 0) {
                LocalDateTime s = day.atTime(LocalTime.parse(f.getString("s_time"))), e = day.atTime(LocalTime.parse(f.getString("a_time")));
                out.add(new JSONObject().put("fn", f.getString("fn")).put("date", date).put("airline", airlines.get(f.getString("co")))
                        .put("depart", cityCodes.get(f.getString("from"))).put("arrive", cityCodes.get(f.getString("to")))
                        .put("startairport", airports.get(f.getString("from")) + f.optString("s_station"))
                        .put("arriveairport", airports.get(f.getString("to")) + f.optString("a_station"))
                        .put("s", s).put("a", e.isBefore(s) ? e.plusDays(1) : e));
            }
        }
        out.sort((x, y) -> x.optString("s").compareTo(y.optString("s")));
        return out;
    }

    /** a flight's status now: planned, departed or arrived, with the follower's follow and, for a detail, the messages so far */
    private JSONObject status(JSONObject f, Map<String, JSONObject> followed, boolean messages) throws Exception {
        LocalDateTime now = LocalDateTime.now(clock), s = (LocalDateTime) f.get("s"), a = (LocalDateTime) f.get("a");
        String sid = "";
        for (JSONObject fl : followed.values()) {
            if (fl.getString("fn").equals(f.getString("fn")) && fl.getString("date").equals(f.getString("date"))) {
                sid = fl.getString("sid");
            }
        }
        JSONArray list = new JSONArray();
        if (!now.isBefore(s)) {
            list.put(new JSONObject().put("date", s.toLocalDate().toString()).put("time", hm(s)).put("content", f.getString("fn") + "航班已从" + f.getString("startairport") + "起飞"));
        }
        if (!now.isBefore(a)) {
            list.put(new JSONObject().put("date", a.toLocalDate().toString()).put("time", hm(a)).put("content", f.getString("fn") + "航班已到达" + f.getString("arriveairport")));
        }
        JSONObject o = new JSONObject().put("sid", sid).put("flight", f.getString("fn")).put("date", f.getString("date"))
                .put("depart", f.getString("depart")).put("arrive", f.getString("arrive")).put("airline", f.optString("airline"))
                .put("startairport", f.getString("startairport")).put("arriveairport", f.getString("arriveairport"))
                .put("palnstarttime", hm(s)).put("planarrivetime", hm(a)).put("forecaststarttime", hm(s)).put("forecastarrivetime", hm(a))
                .put("realstarttime", list.length() > 0 ? hm(s) : "").put("realarrivetime", list.length() > 1 ? hm(a) : "")
                .put("state", list.length() > 1 ? "到达" : list.length() > 0 ? "起飞" : "计划")
                .put("canfollow", list.length() < 2).put("followed", !sid.isEmpty()).put("enable", !s.toLocalDate().isBefore(now.toLocalDate()));
        return messages ? o.put("message", new JSONObject().put("list", list)) : o;
    }

    private static String hm(LocalDateTime t) {
        return String.format("%02d:%02d", t.getHour(), t.getMinute());
    }

    private Map<String, JSONObject> book(Map<String, Map<String, JSONObject>> books, String account) {
        return books.computeIfAbsent(account, k -> new LinkedHashMap<String, JSONObject>());
    }

    private JSONObject login(JSONObject a) throws Exception {
        String token = UUID.randomUUID().toString();
        String uname = a.getString("uname");
        tokens.put(token, uname);
        return new JSONObject().put("uname", uname).put("userid", a.getString("userid")).put("token", token);
    }

    private String code(int digits) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; i++) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    /** 3x5 pixel digits, row by row from the top bit */
    private static final int[] DIGITS = { 0x7B6F, 0x2C97, 0x73E7, 0x73CF, 0x5BC9, 0x79CF, 0x79EF, 0x7249, 0x7BEF, 0x7BCF };

    /** the code drawn as a PNG, base64 encoded */
    static String captchaImage(String code) throws Exception {
        int s = 4;
        BufferedImage img = new BufferedImage((code.length() * 4 + 1) * s, 7 * s, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                int d = x / s / 4, cx = x / s % 4 - 1, cy = y / s - 1;
                boolean on = d < code.length() && cx >= 0 && cx < 3 && cy >= 0 && cy < 5
                        && (DIGITS[code.charAt(d) - '0'] >> (14 - cy * 3 - cx) & 1) == 1;
                img.setRGB(x, y, on ? 0x1e50a0 : 0xffffff);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return Base64.getEncoder().encodeToString(out.toByteArray());
    }
}
