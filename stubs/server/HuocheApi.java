/*
 * Part of the local backend replacement (see LocalServer): the interfaces of huoche (trains).
 * Cities, stations, trains with their timetables and seat prices come from data/huoche; remaining tickets are
 * computed per train, seat and date (seats sell as the date comes near, and by the orders taken here); the
 * passengers and orders of each device are kept in memory. The flight recommended beside the trains is the
 * cheapest of the plane part's schedule and fares (PlaneApi). Payment answers unpaid: only a test's own call
 * (setPaid) pays an order. getOrderStatus answers the orders kept here and hands other ids to PlaneApi.
 */
package server;

import com.quavitia.model.IdentityCardHelper;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HuocheApi implements LocalServer.Api {
    /** days ahead that tickets are sold, as the app's date picker offers */
    static final int PRESALE_DAYS = 60;
    static final int MAX_PASSENGERS = 5;
    static final int INSURANCE_PRICE = 20;
    private static final String UNPAID = "未支付", PAID = "待出票", REFUNDING = "待退款", CANCELED = "已取消";

    private final LocalServer server;
    private final JSONObject stations = (JSONObject) LocalServer.data("huoche/stations.json");
    private final JSONObject trains = (JSONObject) LocalServer.data("huoche/trains.json");
    /** station or city name -> city name; station name -> pinyin */
    private final Map<String, String> cityOf = new HashMap<String, String>(), pinyin = new HashMap<String, String>();
    /** deviceid -> passengers (sid, name, cardtype, cardnum) */
    private final Map<String, List<JSONObject>> passengers = new HashMap<String, List<JSONObject>>();
    /** orderid -> order, in the order taken */
    private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();
    /** number|seat type|date -> tickets sold here */
    private final Map<String, Integer> sold = new HashMap<String, Integer>();
    private int serial = 100000;

    HuocheApi(LocalServer server) {
        this.server = server;
        JSONArray cities = stations.optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            cityOf.put(c.optString("city"), c.optString("city"));
            JSONArray ss = c.optJSONArray("stations");
            for (int j = 0; j < ss.length(); j++) {
                cityOf.put(ss.optJSONArray(j).optString(0), c.optString("city"));
                pinyin.put(ss.optJSONArray(j).optString(0), ss.optJSONArray(j).optString(1));
            }
        }
        server.register(this, "gettraincitys", "getTrainWithCity", "GetTrainYupiaoFromGHC", "getTrainDetail",
                "getFlightWithTuijian", "getTrainWeather", "getTrainPassengerList", "trainPassengerOper",
                "trainSubmitOrder", "getTrainOrderlist", "gettrainorderdetail", "trainOrderCancel", "trainpay",
                "getOrderStatus");
    }

    /** A test's own call: the order is paid and waits for its tickets. */
    public synchronized void setPaid(String orderId) {
        JSONObject o = orders.get(orderId);
        if (o != null && UNPAID.equals(o.optString("status"))) {
            put(o, "status", PAID);
        }
    }

    @Override
    public synchronized JSONObject answer(String name, Map<String, String> p) throws Exception {
        String device = p.getOrDefault("deviceid", "");
        switch (name) {
            case "gettraincitys":
                return cities(p);
            case "getTrainWithCity":
                return trainList(p);
            case "GetTrainYupiaoFromGHC":
                return remaining(p);
            case "getTrainDetail": {
                JSONObject t = train(p.get("number"));
                return t == null ? LocalServer.fail("10001", "没有该车次") : LocalServer.ok(timetable(t));
            }
            case "getFlightWithTuijian":
                return flights(p);
            case "getTrainWeather":
                return weather(p.getOrDefault("city", ""));
            case "getTrainPassengerList": {
                List<JSONObject> list = passengersOf(device);
                return list.isEmpty() ? LocalServer.fail("10001", "暂无常用乘车人") : LocalServer.ok(new JSONArray(list));
            }
            case "trainPassengerOper":
                return passengerOper(device, p);
            case "trainSubmitOrder":
                return submit(device, new JSONObject(p.getOrDefault("content", "{}")));
            case "getTrainOrderlist": {
                List<JSONObject> list = new ArrayList<JSONObject>();
                for (JSONObject o : orders.values()) {
                    if (o.optString("deviceid").equals(device)) {
                        list.add(0, orderJson(o, false)); // newest first
                    }
                }
                return list.isEmpty() ? LocalServer.fail("10001", "暂无订单") : LocalServer.ok(new JSONArray(list));
            }
            case "gettrainorderdetail": {
                JSONObject o = orderOf(device, p.get("orderid"));
                return o == null ? LocalServer.fail("10003", "订单不存在") : LocalServer.ok(orderJson(o, true));
            }
            case "trainOrderCancel":
                return cancel(orderOf(device, p.get("orderid")));
            default: { // getOrderStatus (other ids are plane's orders), and trainpay, the page of an order's payurl
                JSONObject o = orders.get(p.getOrDefault("orderid", ""));
                if (o == null) {
                    return "trainpay".equals(name) ? LocalServer.fail("10003", "订单不存在") : server.plane.answer(name, p);
                }
                String status = o.optString("status");
                return LocalServer.ok(new JSONObject().put("orderid", o.optString("orderid")).put("status", status)
                        .put("statusnu", PAID.equals(status) ? 1 : 0));
            }
        }
    }

    // ---- cities, trains, tickets

    private JSONObject cities(Map<String, String> p) throws Exception {
        int version = stations.optInt("version");
        JSONObject answer = LocalServer.ok(null).put("v", String.valueOf(version));
        if (parseInt(p.get("v")) >= version) {
            return answer; // the app's list is current
        }
        JSONArray hot = new JSONArray(), all = new JSONArray();
        JSONArray cities = stations.optJSONArray("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject c = cities.optJSONObject(i);
            String s = c.optString("city") + "_" + c.optString("py") + "_" + c.optString("short");
            all.put(s);
            if (c.optBoolean("hot")) {
                hot.put(s);
            }
        }
        return answer.put("data", new JSONObject().put("hotcitys", hot).put("citys", all));
    }

    private JSONObject train(String number) {
        JSONArray all = trains.optJSONArray("trains");
        for (int i = 0; i < all.length(); i++) {
            if (all.optJSONObject(i).optString("number").equalsIgnoreCase(number == null ? "" : number.trim())) {
                return all.optJSONObject(i);
            }
        }
        return null;
    }

    /** The stop index where the train leaves from (or arrives at) a station or city; -1 if it doesn't stop there. */
    private int stop(JSONObject train, String place, int from) {
        JSONArray stops = train.optJSONArray("stops");
        for (int i = from; i < stops.length(); i++) {
            String station = stops.optJSONArray(i).optString(0);
            if (station.equals(place) || place.equals(cityOf.get(station))) {
                return i;
            }
        }
        return -1;
    }

    /** {departure stop, arrival stop} of the trip, or null when the train doesn't run it. */
    private int[] trip(JSONObject train, String from, String to) {
        int a = stop(train, from == null ? "" : from, 0);
        int b = a < 0 ? -1 : stop(train, to == null ? "" : to, a + 1);
        return b < 0 ? null : new int[] { a, b };
    }

    /** minutes from the train's start at each stop: {arrival, departure} */
    private static int[][] minutes(JSONArray stops) {
        int[][] m = new int[stops.length()][2];
        int day = 0, last = -1;
        for (int i = 0; i < stops.length(); i++) {
            for (int k = 0; k < 2; k++) {
                String hm = stops.optJSONArray(i).optString(k + 1);
                if (hm.isEmpty()) {
                    m[i][k] = k == 0 ? -1 : m[i][0];
                    continue;
                }
                int t = Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3));
                if (t < last) {
                    day++;
                }
                last = t;
                m[i][k] = day * 1440 + t;
            }
        }
        return m;
    }

    /** price keys of a seat type: sleepers are priced by berth */
    private static String[] priceKeys(String seat) {
        return "yw".equals(seat) ? new String[] { "yws", "ywz", "ywx" } : "rw".equals(seat) ? new String[] { "rws", "rwx" }
                : new String[] { seat };
    }

    /** the seat type a berth or seat code is sold from */
    private static String seatOf(String code) {
        return code.startsWith("yw") || code.startsWith("rw") ? code.substring(0, 2) : code;
    }

    private JSONObject prices(JSONObject train, int km) throws Exception {
        JSONObject rates = trains.optJSONObject("rates").optJSONObject(train.optString("number").substring(0, 1));
        JSONObject out = new JSONObject();
        for (String seat : names(train.optJSONObject("seats"))) {
            for (String key : priceKeys(seat)) {
                out.put(key, money(Math.round(rates.optDouble(key) * km * 2) / 2.0));
            }
        }
        return out;
    }

    private static int km(JSONObject train, int stop) {
        return train.optJSONArray("stops").optJSONArray(stop).optInt(3);
    }

    private static String duration(int min) {
        return min / 60 + "小时" + min % 60 + "分";
    }

    private static String dayText(int min) {
        int day = min / 1440;
        return String.format("%02d:%02d", min % 1440 / 60, min % 60) + (day == 0 ? "(当天)" : "(第" + day + "天)");
    }

    private JSONObject trainJson(JSONObject train, int[] trip) throws Exception {
        JSONArray stops = train.optJSONArray("stops");
        int[][] m = minutes(stops);
        int dep = m[trip[0]][1], arr = m[trip[1]][0];
        String from = stops.optJSONArray(trip[0]).optString(0), to = stops.optJSONArray(trip[1]).optString(0);
        JSONObject route = new JSONObject().put("depart", from).put("arrive", to)
                .put("departpy", pinyin.get(from)).put("arrivepy", pinyin.get(to))
                .put("fromtime", stops.optJSONArray(trip[0]).optString(2)).put("totime", stops.optJSONArray(trip[1]).optString(1))
                .put("departtime", stops.optJSONArray(trip[0]).optString(2)).put("arrivetime", dayText(arr - dep / 1440 * 1440))
                .put("spanminute", arr - dep).put("time", duration(arr - dep)).put("totimeday", arr / 1440 - dep / 1440)
                .put("price", prices(train, km(train, trip[1]) - km(train, trip[0])));
        String number = train.optString("number");
        return new JSONObject().put("number", number).put("traintypedesc", trains.optJSONObject("desc").optString(number.substring(0, 1)))
                .put("fromstop", trip[0] == 0 ? 1 : 2).put("tostop", trip[1] == stops.length() - 1 ? 3 : 2).put("route", route);
    }

    private JSONObject trainList(Map<String, String> p) throws Exception {
        String types = p.getOrDefault("type", ""), departs = p.getOrDefault("departtime", ""), arrives = p.getOrDefault("arrivetime", "");
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = trains.optJSONArray("trains");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            int[] trip = trip(t, p.get("depart"), p.get("arrive"));
            if (trip == null || !types.isEmpty() && !(',' + types + ',').contains(',' + t.optString("number").replaceAll("\\d.*", "") + ',')) {
                continue;
            }
            JSONObject j = trainJson(t, trip);
            JSONObject r = j.optJSONObject("route");
            if (inPeriods(departs, r.optString("departtime")) && inPeriods(arrives, r.optString("totime"))) {
                found.add(j);
            }
        }
        String order = p.getOrDefault("order", "");
        Comparator<JSONObject> by = Comparator.comparing(j -> j.optJSONObject("route").optString("departtime"));
        if ("arrivetime".equals(order)) {
            by = Comparator.comparing(j -> j.optJSONObject("route").optInt("totimeday") * 1440 + clock(j.optJSONObject("route").optString("totime")));
        } else if ("time".equals(order)) {
            by = Comparator.comparing(j -> j.optJSONObject("route").optInt("spanminute"));
        }
        found.sort(by);
        int length = p.containsKey("length") ? parseInt(p.get("length")) : found.size();
        return LocalServer.ok(new JSONArray(found.subList(0, Math.min(length, found.size()))))
                .put("maxLength", String.valueOf(found.size()));
    }

    private static int clock(String hm) {
        return Integer.parseInt(hm.substring(0, 2)) * 60 + Integer.parseInt(hm.substring(3, 5));
    }

    /** periods of the day the filter names: 0 morning (before 12:00), 1 afternoon (12-18), 2 evening (from 18:00) */
    private static boolean inPeriods(String periods, String hm) {
        if (periods.isEmpty()) {
            return true;
        }
        int h = clock(hm) / 60;
        return periods.contains(h < 12 ? "0" : h < 18 ? "1" : "2");
    }

    /** Tickets left of a seat type on a date: demand fills the train as the date comes near, and the orders here. */
    private int left(JSONObject train, String seat, LocalDate date) {
        long ahead = ChronoUnit.DAYS.between(LocalDate.now(), date);
        if (ahead < 0 || ahead >= PRESALE_DAYS) {
            return 0;
        }
        int capacity = train.optJSONObject("seats").optInt(seat);
        int demand = (int) (capacity * Math.max(0, 30 - ahead) / 60);
        return Math.max(0, capacity - demand - sold.getOrDefault(train.optString("number") + "|" + seat + "|" + date, 0));
    }

    private JSONObject remaining(Map<String, String> p) throws Exception {
        LocalDate date = LocalDate.parse(p.getOrDefault("date", ""));
        String only = p.getOrDefault("traincode", "");
        JSONArray out = new JSONArray();
        JSONArray all = trains.optJSONArray("trains");
        for (int i = 0; i < all.length(); i++) {
            JSONObject t = all.optJSONObject(i);
            if (only.isEmpty() || t.optString("number").equalsIgnoreCase(only)) {
                if (trip(t, p.get("from"), p.get("to")) != null) {
                    JSONObject count = new JSONObject();
                    for (String seat : names(t.optJSONObject("seats"))) {
                        count.put(seat, left(t, seat, date));
                    }
                    out.put(new JSONObject().put("number", t.optString("number")).put("count", count));
                }
            }
        }
        return LocalServer.ok(out);
    }

    private JSONArray timetable(JSONObject train) throws Exception {
        JSONArray stops = train.optJSONArray("stops"), out = new JSONArray();
        int[][] m = minutes(stops);
        for (int i = 0; i < stops.length(); i++) {
            JSONArray s = stops.optJSONArray(i);
            JSONObject price = new JSONObject();
            JSONObject ps = prices(train, s.optInt(3));
            for (String key : names(ps)) {
                price.put(key, (int) Math.round(ps.getDouble(key)));
            }
            out.put(new JSONObject().put("no", i + 1).put("depart", s.optString(0)).put("distance", s.optInt(3))
                    .put("arrivetime", s.optString(1).isEmpty() ? "----" : s.optString(1))
                    .put("departtime", s.optString(2).isEmpty() ? "----" : s.optString(2))
                    .put("stayTime", m[i][0] < 0 || s.optString(2).isEmpty() ? "----" : m[i][1] - m[i][0] + "分")
                    .put("price", price));
        }
        return out;
    }

    // ---- recommended flight, weather

    /** The cheapest flight between the cities from startdate to enddate, from the plane part's schedule and fares. */
    private JSONObject flights(Map<String, String> p) throws Exception {
        ZoneId zone = ZoneId.systemDefault();
        LocalDate start = Instant.ofEpochSecond(parseLong(p.get("startdate"))).atZone(zone).toLocalDate();
        LocalDate end = Instant.ofEpochSecond(parseLong(p.get("enddate"))).atZone(zone).toLocalDate();
        Map<String, String> cityOfAirport = codes("plane/airports.json", "airport_code", "city_name");
        Map<String, String> airline = codes("plane/airlines.json", "airline_code", "airline_name_short");
        JSONArray fs = server.plane.schedule.optJSONArray("flights");
        JSONObject best = null;
        for (LocalDate d = start.isBefore(PlaneApi.today()) ? PlaneApi.today() : start; !d.isAfter(end); d = d.plusDays(1)) {
            for (int i = 0; i < fs.length(); i++) {
                JSONObject f = fs.optJSONObject(i);
                if (!String.valueOf(p.get("depart")).equals(cityOfAirport.get(f.optString("from")))
                        || !String.valueOf(p.get("arrive")).equals(cityOfAirport.get(f.optString("to")))
                        || f.optString("days").indexOf('0' + d.getDayOfWeek().getValue()) < 0) {
                    continue;
                }
                int price = PlaneApi.fare(f, d), dis = PlaneApi.discount(f, d);
                if (best == null || price < best.optInt("price")) {
                    best = new JSONObject().put("fn", f.optString("fn")).put("co_short", airline.get(f.optString("co")))
                            .put("date", LocalDateTime.of(d, LocalTime.parse(f.optString("s_time"))).atZone(zone).toEpochSecond())
                            .put("price", price).put("dis", (dis % 10 == 0 ? String.valueOf(dis / 10) : String.valueOf(dis / 10.0)) + "折");
                }
            }
        }
        return LocalServer.ok(new JSONObject().put("data", best == null ? new JSONArray() : new JSONArray().put(best)));
    }

    private static Map<String, String> codes(String file, String key, String value) {
        Map<String, String> out = new HashMap<String, String>();
        JSONArray rows = ((JSONObject) LocalServer.data(file)).optJSONArray("data");
        for (int i = 0; i < rows.length(); i++) {
            out.put(rows.optJSONObject(i).optString(key), rows.optJSONObject(i).optString(value));
        }
        return out;
    }

    /** Five days of weather from today: temperatures by the city's January and July, the sky by the day. */
    private JSONObject weather(String city) throws Exception {
        JSONObject w = (JSONObject) LocalServer.data("huoche/weather.json");
        JSONArray t = w.optJSONObject("cities").optJSONArray(city);
        if (t == null) {
            return LocalServer.fail("10001", "暂无" + city + "的天气");
        }
        JSONArray kinds = w.optJSONArray("kinds"), out = new JSONArray();
        String[] weeks = { "一", "二", "三", "四", "五", "六", "日" };
        for (int i = 0; i < 5; i++) {
            LocalDate d = LocalDate.now().plusDays(i);
            double summer = (1 - Math.cos(Math.PI * (d.getMonthValue() - 1) / 6)) / 2;
            JSONArray kind = kinds.optJSONArray((int) Math.floorMod(d.toEpochDay() + city.hashCode(), (long) kinds.length()));
            int rain = kind.optString(0).contains("雨") ? 3 : 0;
            long high = Math.round(t.optInt(0) + summer * (t.optInt(2) - t.optInt(0))) - rain;
            long low = Math.round(t.optInt(1) + summer * (t.optInt(3) - t.optInt(1)));
            boolean snow = rain > 0 && high < 3; // rain falls as snow in the cold
            out.put(new JSONObject().put("date", d.format(DateTimeFormatter.ofPattern("MMdd"))).put("des", snow ? "小雪" : kind.optString(0))
                    .put("image", "weather/" + (snow ? "xiaoxue.png" : kind.optString(1))).put("temp", high + "/" + low)
                    .put("week", weeks[d.getDayOfWeek().getValue() - 1]));
        }
        return LocalServer.ok(out);
    }

    // ---- passengers

    private List<JSONObject> passengersOf(String device) {
        List<JSONObject> list = passengers.get(device);
        if (list == null) {
            passengers.put(device, list = new ArrayList<JSONObject>());
        }
        return list;
    }

    /** null when the name and card are good, else why not */
    private static String checkCard(String name, int type, String number) {
        if (name == null || name.trim().isEmpty() || number == null || number.trim().isEmpty()) {
            return "请填写乘车人姓名和证件号码";
        }
        if (type == 1 && !new IdentityCardHelper().isValidate18Idcard(number)) {
            return name + "的身份证号码有误";
        }
        return null;
    }

    private JSONObject passengerOper(String device, Map<String, String> p) throws Exception {
        List<JSONObject> list = passengersOf(device);
        String task = p.getOrDefault("task", ""), sid = p.getOrDefault("sid", "");
        JSONObject found = null;
        for (JSONObject o : list) {
            if (o.optString("sid").equals(sid)) {
                found = o;
            }
        }
        if ("del".equals(task)) {
            if (found == null) {
                return LocalServer.fail("10003", "乘车人不存在");
            }
            list.remove(found);
            return LocalServer.ok(new JSONObject().put("sid", sid));
        }
        if (!"add".equals(task) && (!"edit".equals(task) || found == null)) {
            return LocalServer.fail("10003", "乘车人不存在");
        }
        int type = parseInt(p.get("cardtype"));
        String name = p.getOrDefault("name", "").trim(), number = p.getOrDefault("cardnum", "").trim();
        String wrong = checkCard(name, type, number);
        if (wrong != null) {
            return LocalServer.fail("10003", wrong);
        }
        for (JSONObject o : list) {
            if (o != found && o.optInt("cardtype") == type && o.optString("cardnum").equalsIgnoreCase(number)) {
                return LocalServer.fail("10003", "该乘车人已存在");
            }
        }
        if (found == null) {
            list.add(found = new JSONObject().put("sid", "P" + ++serial));
        }
        found.put("name", name).put("cardtype", type).put("cardnum", number);
        return LocalServer.ok(found);
    }

    // ---- orders

    private JSONObject submit(String device, JSONObject c) throws Exception {
        JSONObject train = train(c.optString("traincode"));
        int[] trip = train == null ? null : trip(train, c.optString("fromstation"), c.optString("tostation"));
        if (trip == null) {
            return LocalServer.fail("10003", "车次信息有误");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(c.optString("fromdate"));
        } catch (RuntimeException e) {
            return LocalServer.fail("10003", "乘车日期有误");
        }
        long ahead = ChronoUnit.DAYS.between(LocalDate.now(), date);
        if (ahead < 0 || ahead >= PRESALE_DAYS) {
            return LocalServer.fail("10003", "乘车日期不在预售期内");
        }
        String code = c.optString("seatcode"), seat = seatOf(code);
        JSONObject prices = prices(train, km(train, trip[1]) - km(train, trip[0]));
        if (!train.optJSONObject("seats").has(seat) || !prices.has(code)) {
            return LocalServer.fail("10003", "该车次没有此席别");
        }
        JSONArray ps = c.optJSONArray("passengers");
        if (ps == null || ps.length() == 0 || ps.length() > MAX_PASSENGERS) {
            return LocalServer.fail("10003", "每个订单可有1至" + MAX_PASSENGERS + "位乘车人");
        }
        JSONObject contact = c.optJSONObject("contact");
        if (contact == null || contact.optString("name").trim().isEmpty() || !contact.optString("tel").matches("1\\d{10}")) {
            return LocalServer.fail("10003", "请填写联系人姓名和手机号");
        }
        int insured = 0;
        for (int i = 0; i < ps.length(); i++) {
            JSONObject a = ps.optJSONObject(i);
            String wrong = checkCard(a.optString("name"), a.optInt("type"), a.optString("no"));
            if (wrong != null) {
                return LocalServer.fail("10003", wrong);
            }
            for (int j = 0; j < i; j++) {
                if (ps.optJSONObject(j).optInt("type") == a.optInt("type") && ps.optJSONObject(j).optString("no").equalsIgnoreCase(a.optString("no"))) {
                    return LocalServer.fail("10003", "一张有效证件同一乘车日期同一车次只能购买一张车票");
                }
            }
            insured += a.optInt("insurance") == 1 ? 1 : 0;
        }
        int left = left(train, seat, date);
        if (left < ps.length()) {
            return LocalServer.fail("10006", left == 0 ? "该席别已售完" : "余票不足，仅剩" + left + "张");
        }
        sold.merge(train.optString("number") + "|" + seat + "|" + date, ps.length(), Integer::sum);
        double price = prices.getDouble(code);
        JSONObject route = trainJson(train, trip).optJSONObject("route");
        String id = "HC" + ++serial;
        JSONObject o = new JSONObject().put("orderid", id).put("deviceid", device).put("traicode", train.optString("number"))
                .put("fromstation", route.optString("depart")).put("tostation", route.optString("arrive"))
                .put("fromdate", date.toString()).put("departtime", route.optString("departtime"))
                .put("arrivetime", route.optString("totime")).put("seat", code).put("seatprice", money(price))
                .put("amount", money(price * ps.length() + INSURANCE_PRICE * insured)).put("status", UNPAID)
                .put("contactname", contact.optString("name").trim()).put("contacttel", contact.optString("tel"))
                .put("createtime", LocalDateTime.now().withNano(0).toString().replace('T', ' '))
                .put("payurl", LocalServer.ROOT + "/trainpay/?orderid=" + id).put("passenger", ps);
        orders.put(id, o);
        return LocalServer.ok(new JSONObject().put("orderid", id).put("payurl", o.optString("payurl")).put("status", UNPAID));
    }

    private JSONObject orderOf(String device, String id) {
        JSONObject o = orders.get(id == null ? "" : id);
        return o != null && o.optString("deviceid").equals(device) ? o : null;
    }

    private static JSONObject orderJson(JSONObject o, boolean detail) throws Exception {
        String[] keys = detail ? new String[] { "orderid", "traicode", "fromstation", "tostation", "fromdate", "departtime",
                "arrivetime", "amount", "status", "payurl", "contactname", "contacttel", "seat", "seatprice", "createtime", "passenger" }
                : new String[] { "orderid", "traicode", "fromstation", "tostation", "fromdate", "departtime", "amount", "status", "payurl" };
        JSONObject out = new JSONObject(o, keys);
        if (!UNPAID.equals(o.optString("status"))) {
            out.remove("payurl");
        }
        return out;
    }

    /** An unpaid order is called off; a paid one waits for its refund. Its tickets go back on sale. */
    private JSONObject cancel(JSONObject o) throws Exception {
        if (o == null) {
            return LocalServer.fail("10003", "订单不存在");
        }
        String status = o.optString("status");
        if (!UNPAID.equals(status) && !PAID.equals(status)) {
            return LocalServer.fail("10003", "订单" + status + "，不能取消");
        }
        put(o, "status", UNPAID.equals(status) ? CANCELED : REFUNDING);
        sold.merge(o.optString("traicode") + "|" + seatOf(o.optString("seat")) + "|" + o.optString("fromdate"),
                -o.optJSONArray("passenger").length(), Integer::sum);
        return LocalServer.ok(new JSONObject().put("msg", UNPAID.equals(status) ? "订单已取消" : "取消成功，票款将退回原支付账户"));
    }

    // ---- helpers

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<String> names(JSONObject o) {
        List<String> names = new ArrayList<String>();
        o.keys().forEachRemaining(names::add);
        return names;
    }

    private static String money(double v) {
        return v == Math.floor(v) ? String.valueOf((long) v) : String.valueOf(v);
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static long parseLong(String s) {
        try {
            return Long.parseLong(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
