/*
 * Part of the local backend replacement (see LocalServer): the interfaces of hotel, answered from
 * data/hotel/hotels.json (cities with districts and stations, brands, grades, services, hotels with
 * rooms and comments) and the requests: hotel search with filters, sort and pages, rooms priced for
 * the asked nights, price checks, and the orders that each device books, lists and cancels.
 */
package server;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotelApi implements LocalServer.Api {
    static final String IMG = LocalServer.ROOT + "/img/";
    static final int MAX_ROOMS = 5;
    static final String[] IMAGE_TITLES = { "外观", "大堂", "客房", "餐厅" };

    /** booked orders by order id, each with the device that booked it */
    public final Map<String, JSONObject> orders = new ConcurrentHashMap<String, JSONObject>();
    /** rooms sold out besides those of the data, as "hotelid/room"; only a test's own call sets them */
    private final Set<String> soldOut = ConcurrentHashMap.newKeySet();
    private final AtomicInteger orderSeq = new AtomicInteger(1000);
    private final JSONObject data;

    HotelApi(LocalServer server) {
        data = (JSONObject) LocalServer.data("hotel/hotels.json");
        server.register(this, "gethotelcitys", "getNewLandmarksByCity", "getsuggestion", "getHotelWithCLK",
                "getHotelDetail", "getHotelRoomList", "getHotelImages", "checkhotelprice", "GetHotelComment",
                "getHotelDefaultTelpone", "ResHotelOrder", "GetHotelOrder", "GetHotelOrderDetails",
                "HotelOrderOperation");
    }

    @Override
    public JSONObject answer(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "gethotelcitys":
                return cities(p.getOrDefault("v", "0"));
            case "getNewLandmarksByCity":
                return landmarks(p.getOrDefault("city", ""));
            case "getsuggestion":
                return suggestion(p.getOrDefault("city", ""), p.getOrDefault("key", ""));
            case "getHotelWithCLK":
                return search(p);
            case "getHotelDefaultTelpone":
                return LocalServer.ok(new JSONObject().put("default", data.getJSONObject("phone")));
            case "ResHotelOrder":
                return book(p.getOrDefault("deviceid", ""), p.getOrDefault("content", "{}"));
            case "GetHotelOrder":
                return orderList(p);
            case "GetHotelOrderDetails":
            case "HotelOrderOperation":
                return order(name, p);
        }
        JSONObject hotel = hotel(p.get("hotelid"));
        if (hotel == null) {
            return LocalServer.fail("10001", "没有这家酒店");
        }
        switch (name) {
            case "getHotelDetail":
                return LocalServer.ok(new JSONObject().put("info", detail(hotel)));
            case "getHotelImages": {
                JSONArray out = new JSONArray();
                for (int i = 1; i <= hotel.getInt("images"); i++) {
                    out.put(new JSONObject().put("title", IMAGE_TITLES[(i - 1) % IMAGE_TITLES.length])
                            .put("url", IMG + "hotel_" + hotel.getString("id") + "_" + i + ".png"));
                }
                return LocalServer.ok(out);
            }
            case "GetHotelComment":
                return LocalServer.ok(new JSONObject().put("mine", comments(hotel.getJSONArray("comments")))
                        .put("daodao", comments(new JSONArray())));
        }
        LocalDate in = date(p.get("checkintime")), out = date(p.get("checkouttime"));
        if (in == null || out == null || !out.isAfter(in)) {
            return LocalServer.fail("10002", "入住、离店日期不对");
        }
        if (name.equals("getHotelRoomList")) {
            return LocalServer.ok(rooms(hotel, in, out));
        }
        // checkhotelprice: the direct sale of one room for these nights
        int room = roomIndex(hotel, p.getOrDefault("plancode", ""));
        if (room < 0 || !("S" + hotel.getString("id")).equals(p.get("srchotelid"))) {
            return LocalServer.fail("10001", "没有这个房型");
        }
        if (in.isBefore(LocalDate.now())) {
            return LocalServer.fail("10002", "入住日期已过");
        }
        if (isFull(hotel, room)) {
            return LocalServer.fail("10003", "满房");
        }
        JSONObject rates = new JSONObject();
        int total = 0;
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            int price = nightPrice(hotel, room, d, direct());
            rates.put(d.toString(), price);
            total += price;
        }
        JSONArray times = new JSONArray();
        String[][] last = { { "18:00", "0" }, { "20:00", "0" }, { "23:59", "1" } };
        for (String[] t : last) {
            times.put(new JSONObject().put("key", t[0]).put("value", t[0] + "之前").put("isguarantee", t[1]));
        }
        return LocalServer.ok(new JSONObject().put("total", total).put("roomrates", rates)
                .put("maxguaranteecount", MAX_ROOMS).put("lastchecktime", times)
                .put("cancelpolicies", new JSONObject().put("desc", "入住当天之前可免费取消")));
    }

    // ---------------------------------------------------------------- cities, landmarks, suggestions

    /** All cities by pinyin as "name_pinyin_shortcut", unless the client already has this version. */
    private JSONObject cities(String v) throws JSONException {
        JSONObject answer = LocalServer.ok(null).put("v", data.getString("version"));
        if (data.getString("version").equals(v)) {
            return answer;
        }
        JSONArray hot = new JSONArray(), all = new JSONArray();
        List<JSONObject> cs = list(data.getJSONArray("cities"));
        cs.sort(Comparator.comparing((JSONObject c) -> c.optString("pinyin")));
        for (JSONObject c : cs) {
            String s = c.getString("name") + "_" + c.getString("pinyin") + "_" + c.getString("shortcut");
            all.put(s);
            if (c.optBoolean("hot")) {
                hot.put(s);
            }
        }
        answer.getJSONObject("data").put("hotcitys", hot).put("citys", all);
        return answer;
    }

    private JSONObject city(String name) throws JSONException {
        JSONArray cs = data.getJSONArray("cities");
        for (int i = 0; i < cs.length(); i++) {
            if (cs.getJSONObject(i).getString("name").equals(name)) {
                return cs.getJSONObject(i);
            }
        }
        return null;
    }

    /** Districts, stations, and the brands, grades and services of the city's hotels. */
    private JSONObject landmarks(String cityName) throws JSONException {
        JSONObject city = city(cityName);
        if (city == null) {
            return LocalServer.fail("10001", "没有这个城市");
        }
        Set<Integer> brandIds = new HashSet<Integer>(), styleIds = new HashSet<Integer>();
        Set<String> serviceIds = new HashSet<String>();
        for (JSONObject h : hotels(cityName)) {
            brandIds.add(h.getInt("brand"));
            styleIds.add(h.getInt("style"));
            serviceIds.addAll(Arrays.asList(h.getString("service").split(",")));
        }
        JSONArray brands = new JSONArray(), styles = new JSONArray(), services = new JSONArray();
        for (JSONObject b : list(data.getJSONArray("brands"))) {
            if (brandIds.contains(b.getInt("value"))) {
                brands.put(b);
            }
        }
        for (JSONObject s : list(data.getJSONArray("styles"))) {
            if (styleIds.contains(s.getInt("value"))) {
                styles.put(s);
            }
        }
        for (JSONObject s : list(data.getJSONArray("services"))) {
            if (serviceIds.contains(s.getString("value"))) {
                services.put(s);
            }
        }
        return LocalServer.ok(new JSONObject().put("district", city.getJSONArray("districts"))
                .put("traffic", city.getJSONArray("traffic")).put("brand", brands).put("style", styles)
                .put("service", services).put("scopekm", data.getJSONArray("scopekm")));
    }

    /** Hotel names, districts and stations of the city that hold the key. */
    private JSONObject suggestion(String cityName, String key) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject city = city(cityName);
        if (city == null || key.trim().isEmpty()) {
            return LocalServer.ok(out);
        }
        List<String> titles = new ArrayList<String>();
        for (JSONObject d : list(city.getJSONArray("districts"))) {
            titles.add(d.getString("title"));
        }
        JSONArray traffic = city.getJSONArray("traffic");
        for (int i = 0; i < traffic.length(); i++) {
            for (JSONObject t : list(traffic.getJSONArray(i))) {
                titles.add(t.getString("title"));
            }
        }
        for (JSONObject h : hotels(cityName)) {
            titles.add(h.getString("name"));
        }
        for (String t : titles) {
            if (t.contains(key.trim()) && out.length() < 10) {
                out.put(t);
            }
        }
        return LocalServer.ok(out);
    }

    // ---------------------------------------------------------------- hotel search

    private JSONObject search(Map<String, String> p) throws JSONException {
        LocalDate in = date(p.get("checkintime")), out = date(p.get("checkouttime"));
        if (in == null || out == null || !out.isAfter(in)) {
            return LocalServer.fail("10002", "入住、离店日期不对");
        }
        String key = p.getOrDefault("key", "").trim(), landmark = p.getOrDefault("landmark", "");
        Set<String> brands = ids(p.get("brand")), styles = ids(p.get("style")), services = ids(p.get("service"));
        String[] price = p.getOrDefault("price", "").split("-");
        int low = price.length == 2 ? Integer.parseInt(price[0]) : 0;
        int high = price.length == 2 ? Integer.parseInt(price[1]) : Integer.MAX_VALUE;
        boolean located = p.containsKey("la") && p.containsKey("lo");
        double la = located ? Double.parseDouble(p.get("la")) : 0, lo = located ? Double.parseDouble(p.get("lo")) : 0;
        String zoom = p.getOrDefault("zoom", "");
        double radius = zoom.isEmpty() ? Double.MAX_VALUE : Double.parseDouble(zoom.split(",")[0]);

        List<JSONObject> found = new ArrayList<JSONObject>();
        Set<String> servings = new HashSet<String>();
        for (JSONObject h : hotels(p.getOrDefault("city", ""))) {
            JSONObject item = item(h, in);
            String district = districtTitle(h);
            if (located) {
                item.put("distance", Math.round(km(la, lo, h.getDouble("la"), h.getDouble("lo")) * 100) / 100.0);
            }
            List<String> hs = Arrays.asList(h.getString("service").split(","));
            boolean keep = (key.isEmpty() || (h.getString("name") + h.getString("address") + district).contains(key))
                    && (landmark.isEmpty() || located || landmark.equals(district))
                    && (brands.isEmpty() || brands.contains(String.valueOf(h.getInt("brand"))))
                    && (styles.isEmpty() || styles.contains(String.valueOf(h.getInt("style"))))
                    && hs.containsAll(services)
                    && item.getInt("price") >= low && item.getInt("price") <= high
                    && (!"1".equals(p.get("ctriptuan")) || h.getBoolean("isgroup"))
                    && (!located || item.getDouble("distance") <= radius);
            if (keep) {
                found.add(item);
                servings.addAll(hs);
            }
        }
        String order = p.getOrDefault("order", "");
        Comparator<JSONObject> by = null;
        if (order.startsWith("price")) {
            by = Comparator.comparingInt(o -> o.optInt("price"));
        } else if (order.equals("recommend_desc")) {
            by = Comparator.comparingDouble(o -> -o.optDouble("score"));
        } else if (located) {
            by = Comparator.comparingDouble(o -> o.optDouble("distance"));
        }
        if (by != null) {
            found.sort(order.equals("price_desc") ? by.reversed() : by);
        }
        int length = Integer.parseInt(p.getOrDefault("length", "15"));
        int from = Integer.parseInt(p.getOrDefault("offset", "0")) * length;
        JSONArray page = new JSONArray();
        for (int i = from; i < found.size() && i < from + length; i++) {
            page.put(found.get(i));
        }
        return LocalServer.ok(page).put("overview", new JSONObject().put("max_length", String.valueOf(found.size()))
                .put("servings", new JSONArray(servings)));
    }

    /** A hotel as the list shows it, priced at its cheapest room for the first night. */
    private JSONObject item(JSONObject h, LocalDate in) throws JSONException {
        int price = 0;
        JSONArray rooms = h.getJSONArray("rooms");
        for (int r = 0; r < rooms.length(); r++) {
            int p = nightPrice(h, r, in, direct());
            if (!isFull(h, r) && (price == 0 || p < price)) {
                price = p;
            }
        }
        return new JSONObject().put("id", h.getString("id")).put("name", h.getString("name"))
                .put("la", h.getDouble("la")).put("lo", h.getDouble("lo")).put("price", price)
                .put("telephone", h.getString("tel")).put("grade", h.getInt("grade")).put("isgroup", h.getBoolean("isgroup"))
                .put("score", score(h)).put("service", h.getString("service")).put("around", h.getString("around"))
                .put("imagepath", IMG + "hotel_" + h.getString("id") + "_1.png").put("hotelbrand", brandTitle(h))
                .put("address", h.getString("address")).put("commentamount", h.getJSONArray("comments").length());
    }

    private JSONObject detail(JSONObject h) throws JSONException {
        JSONObject city = city(h.getString("city"));
        StringBuilder traffic = new StringBuilder();
        JSONArray ts = city.getJSONArray("traffic");
        for (int i = 0; i < ts.length(); i++) {
            for (JSONObject t : list(ts.getJSONArray(i))) {
                traffic.append(String.format("距%s约%.1f公里；", t.getString("title"),
                        km(t.getDouble("la"), t.getDouble("lo"), h.getDouble("la"), h.getDouble("lo"))));
            }
        }
        return new JSONObject().put("hotelid", h.getString("id")).put("name", h.getString("name"))
                .put("la", h.getDouble("la")).put("lo", h.getDouble("lo")).put("telephone", h.getString("tel"))
                .put("grade", h.getInt("grade")).put("score", score(h)).put("service", h.getString("service"))
                .put("traffic", traffic.toString()).put("landmark", districtTitle(h))
                .put("headimage", IMG + "hotel_" + h.getString("id") + "_1.png").put("city", h.getString("city"))
                .put("address", h.getString("address")).put("commentamount", h.getJSONArray("comments").length())
                .put("daodaoamount", 0).put("imagecount", h.getInt("images"))
                .put("description", h.getString("name") + "位于" + h.getString("city") + h.getString("address") + "，"
                        + h.getString("around") + "，有" + h.getJSONArray("rooms").length() + "种房型。");
    }

    // ---------------------------------------------------------------- rooms and prices

    private JSONObject direct() throws JSONException {
        return data.getJSONArray("otas").getJSONObject(0);
    }

    /** One night of a room: its type's share of the hotel's price, a fifth more on Friday and Saturday nights. */
    private int nightPrice(JSONObject h, int room, LocalDate night, JSONObject ota) throws JSONException {
        int factor = data.getJSONObject("roomtypes").getInt(h.getJSONArray("rooms").getString(room));
        DayOfWeek d = night.getDayOfWeek();
        double weekend = d == DayOfWeek.FRIDAY || d == DayOfWeek.SATURDAY ? 1.2 : 1;
        return (int) Math.round(h.getInt("price") * factor / 100.0 * weekend * ota.getInt("factor") / 100.0);
    }

    /** Sells out (or frees) a room type of a hotel. */
    public void soldOut(String hotelId, String room, boolean full) {
        if (full) {
            soldOut.add(hotelId + "/" + room);
        } else {
            soldOut.remove(hotelId + "/" + room);
        }
    }

    private boolean isFull(JSONObject h, int room) throws JSONException {
        if (soldOut.contains(h.getString("id") + "/" + h.getJSONArray("rooms").getString(room))) {
            return true;
        }
        JSONArray full = h.getJSONArray("full");
        for (int i = 0; i < full.length(); i++) {
            if (full.getString(i).equals(h.getJSONArray("rooms").getString(room))) {
                return true;
            }
        }
        return false;
    }

    private int roomIndex(JSONObject h, String plancode) throws JSONException {
        JSONArray rooms = h.getJSONArray("rooms");
        for (int r = 0; r < rooms.length(); r++) {
            if (plancode.equals("P" + h.getString("id") + "-" + r)) {
                return r;
            }
        }
        return -1;
    }

    /** Each room type with its offers: the direct sale (booked here) and the other agencies' pages. */
    private JSONObject rooms(JSONObject h, LocalDate in, LocalDate out) throws JSONException {
        JSONArray rooms = new JSONArray();
        JSONArray types = h.getJSONArray("rooms");
        for (int r = 0; r < types.length(); r++) {
            JSONArray otas = new JSONArray();
            for (JSONObject ota : list(data.getJSONArray("otas"))) {
                boolean direct = ota.optBoolean("direct");
                int price = nightPrice(h, r, in, ota);
                JSONObject o = new JSONObject().put("priceNowDay", price).put("prize", ota.getInt("prize"))
                        .put("priceNowDayWithDiscount", price - ota.getInt("prize")).put("sourceid", ota.getInt("sourceid"))
                        .put("fangxing", types.getString(r)).put("name", ota.getString("name"))
                        .put("bookinfo", types.getString(r) + (direct ? " 到店付款" : " 网上预订"))
                        .put("bookstate", isFull(h, r) ? 0 : 1).put("booking_cpc", 0).put("booking_cpcall", 0)
                        .put("otatelephone", direct ? h.getString("tel") : "").put("returnphonecharge", "0");
                if (direct) {
                    o.put("srchotelid", "S" + h.getString("id")).put("plancode", "P" + h.getString("id") + "-" + r)
                            .put("payorder", true).put("isprepay", false);
                } else {
                    o.put("bookurl", LocalServer.ROOT + "/files/ota_" + ota.getInt("sourceid") + "_" + h.getString("id")
                            + ".html?checkin=" + in + "&checkout=" + out);
                }
                otas.put(o);
            }
            rooms.put(new JSONObject().put("name", types.getString(r)).put("price", otas.getJSONObject(0).getInt("priceNowDay"))
                    .put("roomstatus", isFull(h, r) ? 0 : 1).put("default", otas.getJSONObject(0)).put("otalist", otas));
        }
        JSONArray groupons = new JSONArray();
        if (h.getBoolean("isgroup")) {
            int original = nightPrice(h, 0, in, direct());
            int today = original * 3 / 4;
            groupons.put(new JSONObject().put("sourceid", 9).put("name", "途乐团购").put("pricetoday", today)
                    .put("priceoriginal", original).put("saveprice", original - today).put("pricediscount", 75)
                    .put("bookurl", LocalServer.ROOT + "/files/groupon_" + h.getString("id") + ".html"));
        }
        return new JSONObject().put("rooms", rooms).put("groupons", groupons);
    }

    // ---------------------------------------------------------------- comments

    private JSONObject comments(JSONArray cs) throws JSONException {
        int[] counts = new int[3];
        JSONArray out = new JSONArray();
        for (int i = 0; i < cs.length(); i++) {
            JSONArray c = cs.getJSONArray(i);
            int rating = c.getInt(1);
            counts[rating >= 4 ? 0 : rating == 3 ? 1 : 2]++;
            out.put(new JSONObject().put("author", c.getString(0)).put("title", rating + "分").put("content", c.getString(2))
                    .put("post_time", c.getString(3)));
        }
        int n = cs.length();
        JSONObject info = new JSONObject().put("count", n).put("good_comment_count", counts[0])
                .put("moderate_comment_count", counts[1]).put("bad_comment_count", counts[2]);
        String[] names = { "good", "moderate", "bad" };
        for (int i = 0; i < 3; i++) {
            info.put(names[i] + "_comment_parent", (n == 0 ? 0 : counts[i] * 100 / n) + "%");
        }
        return new JSONObject().put("info", info).put("comments", out);
    }

    private static double score(JSONObject h) throws JSONException {
        JSONArray cs = h.getJSONArray("comments");
        double sum = 0;
        for (int i = 0; i < cs.length(); i++) {
            sum += cs.getJSONArray(i).getInt(1);
        }
        return cs.length() == 0 ? 0 : Math.round(sum / cs.length() * 10) / 10.0;
    }

    // ---------------------------------------------------------------- orders

    private JSONObject book(String device, String content) throws JSONException {
        JSONObject c = new JSONObject(content);
        JSONObject h = hotel(c.optString("hotelid"));
        int room = h == null ? -1 : roomIndex(h, c.optString("plancode"));
        LocalDate in = date(c.optString("checkintime")), out = date(c.optString("checkouttime"));
        int count = c.optInt("roomcount");
        JSONArray customers = c.optJSONArray("customer");
        if (room < 0 || isFull(h, room)) {
            return LocalServer.fail("10001", "房型不可预订");
        }
        if (in == null || out == null || !out.isAfter(in) || in.isBefore(LocalDate.now())) {
            return LocalServer.fail("10002", "入住、离店日期不对");
        }
        if (count < 1 || count >= MAX_ROOMS) {
            return LocalServer.fail("10003", "房间数不对");
        }
        if (c.optString("contactname").trim().length() < 2 || !c.optString("contacttel").matches("1\\d{10}")) {
            return LocalServer.fail("10004", "请填写联系人姓名和手机");
        }
        if (customers == null || customers.length() == 0) {
            return LocalServer.fail("10005", "请填写入住人");
        }
        for (int i = 0; i < customers.length(); i++) {
            if (customers.optString(i).trim().length() < 2) {
                return LocalServer.fail("10005", "请填写入住人");
            }
        }
        int total = 0;
        for (LocalDate d = in; d.isBefore(out); d = d.plusDays(1)) {
            total += nightPrice(h, room, d, direct());
        }
        String id = "H" + LocalDate.now().toString().replace("-", "") + orderSeq.incrementAndGet();
        JSONObject order = new JSONObject().put("orderid", id).put("deviceid", device).put("orderstatus", "预订成功")
                .put("hotelid", h.getString("id")).put("hotelname", h.getString("name"))
                .put("roomname", h.getJSONArray("rooms").getString(room)).put("roomcount", String.valueOf(count))
                .put("checkintime", in.toString()).put("checkouttime", out.toString())
                .put("days", String.valueOf(ChronoUnit.DAYS.between(in, out))).put("customer", customers)
                .put("contactname", c.optString("contactname")).put("contacttel", c.optString("contacttel"))
                .put("amount", String.valueOf(total * count)).put("prize", String.valueOf(direct().getInt("prize") * count))
                .put("lastcheckintime", c.optString("lastcheckintime", "18:00")).put("otaname", direct().getString("name"))
                .put("otatel", h.getString("tel"));
        orders.put(id, order);
        return LocalServer.ok(new JSONObject(order.toString()));
    }

    private JSONObject orderList(Map<String, String> p) throws JSONException {
        List<JSONObject> mine = new ArrayList<JSONObject>();
        for (JSONObject o : orders.values()) {
            if (o.getString("deviceid").equals(p.get("deviceid"))) {
                mine.add(o);
            }
        }
        if (mine.isEmpty()) {
            return LocalServer.fail("10001", "没有订单");
        }
        mine.sort(Comparator.comparing((JSONObject o) -> o.optString("orderid")).reversed());
        int from = Integer.parseInt(p.getOrDefault("offset", "0")), length = Integer.parseInt(p.getOrDefault("length", "10"));
        JSONArray out = new JSONArray();
        for (int i = from; i < mine.size() && i < from + length; i++) {
            JSONObject o = mine.get(i);
            out.put(new JSONObject().put("orderid", o.get("orderid")).put("hotelname", o.get("hotelname"))
                    .put("checkintime", o.get("checkintime")).put("amount", o.get("amount"))
                    .put("orderstatus", o.get("orderstatus")));
        }
        return LocalServer.ok(out);
    }

    private JSONObject order(String name, Map<String, String> p) throws JSONException {
        JSONObject o = orders.get(p.getOrDefault("orderid", ""));
        if (o == null || !o.getString("deviceid").equals(p.get("deviceid"))) {
            return LocalServer.fail("10001", "没有这个订单");
        }
        synchronized (o) {
            if (name.equals("GetHotelOrderDetails")) {
                JSONObject d = new JSONObject(o.toString());
                d.put("checkintime", o.getString("checkintime") + " 00:00:00")
                        .put("checkouttime", o.getString("checkouttime") + " 00:00:00")
                        .put("lastcheckintime", o.getString("checkintime") + " " + o.getString("lastcheckintime") + ":00");
                return LocalServer.ok(d);
            }
            String task = p.getOrDefault("task", "");
            boolean cancelled = "已取消".equals(o.getString("orderstatus"));
            if (task.equals("delete")) {
                orders.remove(o.getString("orderid"));
                return LocalServer.ok(new JSONObject().put("orderid", o.getString("orderid")));
            }
            if (!task.equals("cancel")) {
                return LocalServer.fail("10004", "不支持的操作");
            }
            if (cancelled) {
                return LocalServer.fail("10002", "订单已取消");
            }
            if (date(o.getString("checkintime")).isBefore(LocalDate.now())) {
                return LocalServer.fail("10003", "已过入住日期，不能取消");
            }
            o.put("orderstatus", "已取消");
            return LocalServer.ok(new JSONObject().put("orderid", o.getString("orderid")).put("orderstatus", "已取消"));
        }
    }

    // ---------------------------------------------------------------- helpers

    private List<JSONObject> hotels(String city) throws JSONException {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject h : list(data.getJSONArray("hotels"))) {
            if (h.getString("city").equals(city)) {
                out.add(h);
            }
        }
        return out;
    }

    private JSONObject hotel(String id) throws JSONException {
        for (JSONObject h : list(data.getJSONArray("hotels"))) {
            if (h.getString("id").equals(id)) {
                return h;
            }
        }
        return null;
    }

    private String districtTitle(JSONObject h) throws JSONException {
        for (JSONObject d : list(city(h.getString("city")).getJSONArray("districts"))) {
            if (d.getInt("id") == h.getInt("district")) {
                return d.getString("title");
            }
        }
        return "";
    }

    private String brandTitle(JSONObject h) throws JSONException {
        for (JSONObject b : list(data.getJSONArray("brands"))) {
            if (b.getInt("value") == h.getInt("brand")) {
                return b.getString("title");
            }
        }
        return "";
    }

    private static List<JSONObject> list(JSONArray a) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < a.length(); i++) {
            out.add(a.optJSONObject(i));
        }
        return out;
    }

    private static Set<String> ids(String s) {
        Set<String> out = new HashSet<String>();
        for (String id : (s == null ? "" : s).split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    private static LocalDate date(String s) {
        try {
            return s == null ? null : LocalDate.parse(s.trim().split(" ")[0]);
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** great-circle distance in kilometres */
    static double km(double la1, double lo1, double la2, double lo2) {
        double dla = Math.toRadians(la2 - la1), dlo = Math.toRadians(lo2 - lo1);
        double a = Math.sin(dla / 2) * Math.sin(dla / 2)
                + Math.cos(Math.toRadians(la1)) * Math.cos(Math.toRadians(la2)) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
