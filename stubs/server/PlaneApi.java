/*
 * Part of the local backend replacement (see LocalServer): the interfaces of plane: flights, prices, order commit, payment.
 * Flights of any day and their sellers' prices are computed from data/plane/schedule.json (a test may change a fare or
 * the seats there, as an airline would); the base data (cities, airports, airlines, banks) come from data/plane and
 * are only sent when the app's version is older. Orders are kept in orders (plane B's UserApi lists them); a promo code
 * AppApi gave the device lowers the amount to pay. The payment itself (UMPay's bank card, Alipay's web page
 * data/files/planepay.html) is an outside billing service: orders stay unpaid until a test calls setPaid. Alipay's
 * sign-in (getalipayuserinfo) is an outside service too and always refuses.
 */
package server;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answers the plane endpoints from the local schedule file and from maps held in memory, not from
 * a live fare or ticketing system. Each price is derived from how many days away the flight is and
 * from a hash of flight number and date. Seats drop only through orders committed here. Sessions,
 * sold counts and orders last only as long as the process.
 */
public class PlaneApi implements LocalServer.Api {
    static final ZoneId EAST8 = ZoneId.of("Asia/Shanghai");
    static final int AIRPORT_FEE = 50, FUEL_TAX = 60, CHILD_FUEL_TAX = 30, NOPACKAGE_ADD = 20;

    /** flights (fn, co, from, to, times, fare, days, seats) and sellers; a test may change them */
    public final JSONObject schedule = (JSONObject) LocalServer.data("plane/schedule.json");
    /** orders by order id, each with its account (plane B's UserApi lists them) */
    public final Map<String, JSONObject> orders = Collections.synchronizedMap(new LinkedHashMap<String, JSONObject>());
    private final Map<String, JSONObject> sessions = new ConcurrentHashMap<String, JSONObject>();
    private final Map<String, Integer> sold = new ConcurrentHashMap<String, Integer>();
    private final AtomicInteger seq = new AtomicInteger();
    private final LocalServer server;

    PlaneApi(LocalServer server) {
        this.server = server;
        server.register(this, "getflightwiththreecode", "getFlightWithQushi", "getOTA", "getOTADetail", "getcheapflights",
                "flightpricecheck", "orderpricecheck", "ordersuccessfulsms", "paychannelpricecheck", "getBanklist",
                "getalipayuserinfo", "getcitycode", "getairportcode", "getairlinecode");
    }

    /** The payment of an order arrived (a test's own call: the payment service is not rebuilt). */
    public void setPaid(String orderId) {
        JSONObject o = orders.get(orderId);
        if (o != null) {
            synchronized (o) {
                try {
                    // Nothing in the payment answers here marks an order paid. This method is the
                    // only code that turns statusnu from 0 to 1, so a test must call it after the
                    // app's payment step.
                    o.put("statusnu", 1).put("orderstatus", "已支付");
                } catch (org.json.JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public JSONObject answer(String name, Map<String, String> p) throws Exception {
        switch (name) {
            case "getflightwiththreecode":
                return flights(p);
            case "getFlightWithQushi":
                return trend(p);
            case "getOTA":
                return sellers(p);
            case "getOTADetail": {
                JSONObject offer = offer(p.get("sign"));
                return offer == null ? LocalServer.fail("10001", "报价已失效，请重新查询") : LocalServer.ok(offer);
            }
            case "getcheapflights":
                return cheap(p);
            case "flightpricecheck":
                return checkFlightPrice(p);
            case "orderpricecheck":
                return commit(p);
            case "ordersuccessfulsms": {
                JSONObject o = order(p);
                if (o == null) {
                    return LocalServer.fail("10001", "订单不存在");
                }
                // No SMS goes out. The contact's phone number is only recorded on the order as
                // smsto, while the answer still says the message was sent.
                o.put("smsto", o.getJSONObject("contactsinfo").optString("phonenum"));
                return LocalServer.ok(new JSONObject().put("msg", "订单短信已发送"));
            }
            case "paychannelpricecheck":
                return checkPay(p);
            case "getOrderStatus": {
                JSONObject o = order(p);
                if (o == null) {
                    return LocalServer.fail("10001", "订单不存在");
                }
                synchronized (o) {
                    return LocalServer.ok(new JSONObject().put("orderid", o.get("orderid"))
                            .put("statusnu", o.getInt("statusnu")).put("orderstatus", o.get("orderstatus")));
                }
            }
            case "getBanklist":
                return baseData("plane/banks.json", p);
            case "getcitycode":
                return baseData("plane/cities.json", p);
            case "getairportcode":
                return baseData("plane/airports.json", p);
            case "getairlinecode":
                return baseData("plane/airlines.json", p);
            // Of the registered names, only getalipayuserinfo falls through to here. It gets this
            // fixed refusal whatever its parameters, so an Alipay sign-in never succeeds against
            // this stub.
            default: // getalipayuserinfo: Alipay's sign-in is an outside service, not rebuilt
                return LocalServer.fail("10001", "支付宝授权失败，请使用畅行账号登录");
        }
    }

    private JSONObject baseData(String file, Map<String, String> p) throws Exception {
        JSONObject d = (JSONObject) LocalServer.data(file);
        if (num(p.get("v")) >= d.getInt("v")) {
            return LocalServer.fail("10001", "已是最新数据");
        }
        return LocalServer.ok(d.get("data")).put("v", d.getInt("v"));
    }

    // ---------- base data ----------

    private JSONArray rows(String file) throws Exception {
        return ((JSONObject) LocalServer.data(file)).getJSONArray("data");
    }

    private JSONObject find(String file, String key, String value) throws Exception {
        JSONArray a = rows(file);
        for (int i = 0; i < a.length(); i++) {
            if (a.getJSONObject(i).optString(key).equals(value)) {
                return a.getJSONObject(i);
            }
        }
        return new JSONObject();
    }

    private String cityOfAirport(String airport) throws Exception {
        return find("plane/airports.json", "airport_code", airport).optString("city_name");
    }

    /** the city of a city code, or of an airport code */
    private String cityOfCode(String code) throws Exception {
        String city = find("plane/cities.json", "city_code", code).optString("city_name");
        return city.isEmpty() ? cityOfAirport(code) : city;
    }

    private String cityCode(String city) throws Exception {
        return find("plane/cities.json", "city_name", city).optString("city_code");
    }

    private boolean inCity(String airport, String cityCodeOrAirport) throws Exception {
        return airport.equals(cityCodeOrAirport) || cityOfAirport(airport).equals(cityOfCode(cityCodeOrAirport));
    }

    // ---------- flights and prices ----------

    static LocalDate today() throws Exception {
        return LocalDate.now(EAST8);
    }

    /** yyyy-M-d, yyyy-MM-dd or yyyyMMdd; null when unreadable */
    static LocalDate date(String s) throws Exception {
        try {
            if (s != null && s.matches("\\d{8}")) {
                return LocalDate.parse(s, DateTimeFormatter.BASIC_ISO_DATE);
            }
            String[] d = s.split("-");
            return LocalDate.of(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private List<JSONObject> schedule(String from, String to, LocalDate day) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if (day == null || day.isBefore(today())) {
            return out;
        }
        JSONArray all = schedule.getJSONArray("flights");
        for (int i = 0; i < all.length(); i++) {
            JSONObject f = all.getJSONObject(i);
            if ((from == null || inCity(f.getString("from"), from)) && (to == null || inCity(f.getString("to"), to))
                    && f.getString("days").indexOf('0' + day.getDayOfWeek().getValue()) >= 0) {
                out.add(f);
            }
        }
        return out;
    }

    private JSONObject flight(String fn, LocalDate day) throws Exception {
        for (JSONObject f : schedule(null, null, day)) {
            if (f.getString("fn").equals(fn)) {
                return f;
            }
        }
        return null;
    }

    /** the discount in tenths of the full fare: the nearer the day, the dearer */
    static int discount(JSONObject f, LocalDate day) throws Exception {
        long days = ChronoUnit.DAYS.between(today(), day);
        int d = days < 3 ? 95 : days < 7 ? 75 : days < 15 ? 55 : 45;
        // The cut of 0, 5, 10 or 15 comes from a hash of flight number and date, so a given flight
        // on a given day repeats its price as long as the distance band is the same. For example,
        // 10 days away gives 55, minus one of those cuts. A fare of 1000 at 55 then gives
        // round(55.0) * 10 = 550.
        return d - Math.floorMod((f.getString("fn") + day).hashCode(), 4) * 5;
    }

    static int fare(JSONObject f, LocalDate day) throws Exception {
        return Math.round(f.getInt("fare") * discount(f, day) / 1000f) * 10;
    }

    private int seatsLeft(JSONObject f, LocalDate day) throws Exception {
        return f.getInt("seats") - sold.getOrDefault(f.getString("fn") + day, 0);
    }

    private JSONArray sellerList() throws Exception {
        return schedule.getJSONArray("sellers");
    }

    private JSONObject seller(String code) throws Exception {
        for (int i = 0; i < sellerList().length(); i++) {
            if (sellerList().getJSONObject(i).getString("code").equals(code)) {
                return sellerList().getJSONObject(i);
            }
        }
        return null;
    }

    /** a seller's price of a flight on a day: fn_yyyyMMdd_seller_price */
    private static String sign(JSONObject f, LocalDate day, JSONObject seller, int price) throws Exception {
        return f.getString("fn") + "_" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + "_" + seller.getString("code") + "_" + price;
    }

    /** the offer of a seller, from its sign; null when the flight, day or seller is gone */
    private JSONObject offer(String sign) throws Exception {
        String[] s = sign == null ? new String[0] : sign.split("_");
        LocalDate day = s.length == 4 ? date(s[1]) : null;
        JSONObject f = day == null ? null : flight(s[0], day);
        JSONObject seller = f == null ? null : seller(s[2]);
        return seller == null ? null : offer(f, day, seller);
    }

    private JSONObject offer(JSONObject f, LocalDate day, JSONObject seller) throws Exception {
        int price = fare(f, day) + seller.getInt("add");
        int child = Math.round(f.getInt("fare") / 20f) * 10;
        int dis = discount(f, day);
        return new JSONObject().put("sign", sign(f, day, seller, price)).put("fn", f.getString("fn"))
                .put("ota", seller.getString("ota")).put("price", price).put("dis", dis / 10.0 + "折")
                .put("adultnopackageprice", price + NOPACKAGE_ADD).put("adultairportfee", AIRPORT_FEE).put("adultfueltax", FUEL_TAX)
                .put("childprice", child).put("childnopackageprice", child + NOPACKAGE_ADD).put("childairportfee", 0)
                .put("childfueltax", CHILD_FUEL_TAX).put("server", seller.getString("server")).put("tel", seller.getString("server"))
                .put("server_tel", seller.getString("server")).put("server_tel_time", seller.getString("server_tel_time"))
                .put("emer_tel", seller.getString("emer_tel")).put("pd", seller.getString("pd")).put("refund", seller.getString("refund"))
                .put("rule", seller.getJSONObject("rule").toString()).put("seatspace", "经济舱").put("cb", cabin(dis))
                .put("ktep", String.valueOf(seatsLeft(f, day))).put("dm", seller.getString("code")).put("siteno", seller.getString("siteno"))
                .put("from", f.getString("from")).put("to", f.getString("to"));
    }

    static String cabin(int discount) throws Exception {
        return discount >= 95 ? "Y" : discount >= 75 ? "B" : discount >= 55 ? "H" : "V";
    }

    private List<JSONObject> offers(JSONObject f, LocalDate day) throws Exception {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < sellerList().length(); i++) {
            out.add(offer(f, day, sellerList().getJSONObject(i)));
        }
        out.sort((a, b) -> a.optInt("price") - b.optInt("price"));
        return out;
    }

    private JSONObject flightJson(JSONObject f, LocalDate day) throws Exception {
        JSONObject best = offers(f, day).get(0);
        JSONObject airline = find("plane/airlines.json", "airline_code", f.getString("co"));
        int left = seatsLeft(f, day);
        return new JSONObject().put("fn", f.getString("fn")).put("co", f.getString("co"))
                .put("co_name", airline.optString("airline_name_short")).put("image", airline.optString("airline_image_url"))
                .put("s_airport", f.getString("from")).put("a_airport", f.getString("to"))
                .put("s_station", f.optString("s_station")).put("a_station", f.optString("a_station"))
                .put("s_time", f.getString("s_time")).put("a_time", f.getString("a_time"))
                .put("plane_code", f.getString("plane_code")).put("plane_type", f.getString("plane_type"))
                .put("stop_times", f.optInt("stop_times")).put("is_shared", 0).put("sharefn", "")
                .put("price", best.getInt("price")).put("ota", best.getString("sign")).put("dis", best.getString("dis"))
                .put("ticket", String.valueOf(left)).put("flight_status", left <= 3 ? 1 : 0).put("date", day.toString());
    }

    private JSONObject flights(Map<String, String> p) throws Exception {
        LocalDate day = date(p.get("date"));
        JSONArray data = new JSONArray();
        Set<String> cos = new LinkedHashSet<String>();
        for (JSONObject f : schedule(p.get("depart"), p.get("arrive"), day)) {
            data.put(flightJson(f, day));
            cos.add(f.getString("co"));
        }
        if (data.length() == 0) {
            return LocalServer.fail("10001", "没有找到符合条件的航班");
        }
        String queryid = p.getOrDefault("queryid", "");
        return LocalServer.ok(data).put("coList", new JSONArray(cos))
                .put("queryid", queryid.isEmpty() ? "Q" + seq.incrementAndGet() : queryid);
    }

    /** the lowest price of each day from the given day on, there and back (depart and arrive are city names) */
    private JSONObject trend(Map<String, String> p) throws Exception {
        String depart = cityCode(p.getOrDefault("depart", "")), arrive = cityCode(p.getOrDefault("arrive", ""));
        if (depart.isEmpty() || arrive.isEmpty()) {
            return LocalServer.fail("10001", "没有价格走势");
        }
        LocalDate from = today();
        try {
            from = java.time.Instant.ofEpochSecond(Long.parseLong(p.get("date"))).atZone(EAST8).toLocalDate();
        } catch (RuntimeException e) {
            // today
        }
        return LocalServer.ok(new JSONObject().put("go", lowest(depart, arrive, from)).put("back", lowest(arrive, depart, from)));
    }

    private JSONArray lowest(String depart, String arrive, LocalDate from) throws Exception {
        JSONArray out = new JSONArray();
        for (LocalDate d = from; d.isBefore(from.plusDays(90)); d = d.plusDays(1)) {
            int min = 0;
            for (JSONObject f : schedule(depart, arrive, d)) {
                int price = offers(f, d).get(0).getInt("price");
                min = min == 0 ? price : Math.min(min, price);
            }
            if (min > 0) {
                out.put(new JSONObject().put("date", d.format(DateTimeFormatter.ofPattern("MM-dd"))).put("price", String.valueOf(min)));
            }
        }
        return out;
    }

    private JSONObject sellers(Map<String, String> p) throws Exception {
        LocalDate day = date(p.get("date"));
        JSONObject f = day == null ? null : flight(p.getOrDefault("number", ""), day);
        if (f == null) {
            return LocalServer.fail("10001", "该航班暂无报价");
        }
        return LocalServer.ok(new JSONArray(offers(f, day)));
    }

    /** the cheapest day of each route from the depart city (to the arrive city, when given) in the next 30 days */
    private JSONObject cheap(Map<String, String> p) throws Exception {
        String depart = p.getOrDefault("depart", ""), arrive = p.getOrDefault("arrive", "");
        Map<String, JSONObject> best = new LinkedHashMap<String, JSONObject>();
        for (LocalDate d = today(); d.isBefore(today().plusDays(30)); d = d.plusDays(1)) {
            for (JSONObject f : schedule(depart, arrive.isEmpty() ? null : arrive, d)) {
                int dis = discount(f, d);
                int price = offers(f, d).get(0).getInt("price");
                String route = f.getString("from") + f.getString("to");
                if (dis <= 50 && (!best.containsKey(route) || best.get(route).getInt("price") > price)) {
                    best.put(route, new JSONObject().put("org", f.getString("from")).put("dst", f.getString("to"))
                            .put("flightno", f.getString("fn")).put("date", d.format(DateTimeFormatter.BASIC_ISO_DATE))
                            .put("price", price).put("discount", dis));
                }
            }
        }
        if (depart.isEmpty() || best.isEmpty()) {
            return LocalServer.fail("10001", "没有特价航班");
        }
        return LocalServer.ok(new JSONArray(best.values()));
    }

    // ---------- booking ----------

    private JSONObject checkFlightPrice(Map<String, String> p) throws Exception {
        String[] s = p.getOrDefault("otasign", "").split("_");
        JSONObject offer = offer(p.get("otasign"));
        LocalDate day = offer == null ? null : date(s[1]);
        JSONObject f = day == null ? null : flight(s[0], day);
        if (f == null || seatsLeft(f, day) <= 0) {
            return LocalServer.fail("50002", "该航班舱位已售完，请重新选择航班");
        }
        int was = num(s[3]), now = offer.getInt("price");
        JSONObject seller = seller(s[2]);
        String sessid = "S" + seq.incrementAndGet();
        sessions.put(sessid, new JSONObject().put("sign", offer.getString("sign")).put("price", now));
        JSONObject ota = new JSONObject().put("name", seller.getString("ota")).put("mode", seller.getString("mode"))
                .put("postcodefrefix", seller.getString("postcodefrefix"))
                .put("expressinfo", seller.getJSONObject("express")).put("insurance", seller.getJSONObject("insurance"));
        JSONObject data = new JSONObject().put("sessid", sessid).put("flight", orderFlight(f, day, offer)).put("ota", ota)
                .put("price", price(offer)).put("staticdata", new JSONObject().put("refund", seller.getString("refund"))
                        .put("otaname", seller.getString("ota")));
        if (was != now) {
            return new JSONObject().put("ApiCode", "50001")
                    .put("data", data.put("msg", "机票价格已由￥" + was + "变为￥" + now + "，是否继续预订？"));
        }
        return LocalServer.ok(data.put("msg", ""));
    }

    private JSONObject orderFlight(JSONObject f, LocalDate day, JSONObject offer) throws Exception {
        JSONObject airline = find("plane/airlines.json", "airline_code", f.getString("co"));
        JSONObject from = find("plane/airports.json", "airport_code", f.getString("from"));
        JSONObject to = find("plane/airports.json", "airport_code", f.getString("to"));
        return new JSONObject().put("fn", f.getString("fn")).put("co", f.getString("co"))
                .put("coname", airline.optString("airline_name_short")).put("planetype", f.getString("plane_type"))
                .put("depart", from.optString("city_name")).put("arrive", to.optString("city_name"))
                .put("departairport", from.optString("airport_name")).put("departstation", f.optString("s_station"))
                .put("arriveairport", to.optString("airport_name")).put("arrivestation", f.optString("a_station"))
                .put("departtime", f.getString("s_time")).put("arrivetime", f.getString("a_time"))
                .put("seatspace", offer.getString("seatspace")).put("seatspacecode", offer.getString("cb"))
                .put("date", day.atStartOfDay(EAST8).toInstant().toEpochMilli());
    }

    private static JSONObject price(JSONObject offer) throws Exception {
        JSONObject price = new JSONObject();
        for (String k : new String[] { "adultnopackageprice", "adultairportfee", "adultfueltax", "childprice", "childnopackageprice",
                "childairportfee", "childfueltax" }) {
            price.put(k, offer.getInt(k));
        }
        return price.put("adultprice", offer.getInt("price"));
    }

    /** orderpricecheck: checks the booking against its price check and creates the order */
    private JSONObject commit(Map<String, String> p) throws Exception {
        JSONObject c = new JSONObject(p.getOrDefault("content", "{}"));
        JSONObject session = sessions.get(c.optString("sessid"));
        JSONObject offer = session == null ? null : offer(session.getString("sign"));
        if (offer == null) {
            return LocalServer.fail("50002", "预订信息已失效，请重新查询航班");
        }
        JSONArray ps = c.optJSONArray("passengerinfo");
        int adults = 0;
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject ps1 = ps.getJSONObject(i);
            if (ps1.optString("name").trim().isEmpty() || ps1.optString("cardnum").trim().isEmpty()) {
                return LocalServer.fail("50003", "请填写完整的乘机人姓名和证件号码");
            }
            adults += ps1.optInt("type") == 0 ? 1 : 0;
        }
        if (ps == null || ps.length() == 0 || ps.length() > 9 || adults == 0) {
            return LocalServer.fail("50003", "最多只能选择9位乘机人，并且要有1位成人");
        }
        JSONObject linkman = c.optJSONObject("linkmaninfo");
        if (linkman == null || !linkman.optString("phonenum").matches("1\\d{10}")) {
            return LocalServer.fail("50003", "请填写正确的联系人手机号码");
        }
        String[] s = session.getString("sign").split("_");
        LocalDate day = date(s[1]);
        JSONObject f = flight(s[0], day);
        JSONObject seller = seller(s[2]);
        String key = s[0] + day;
        synchronized (sold) {
            if (seatsLeft(f, day) < ps.length()) {
                return LocalServer.fail("50002", "余票不足，请重新选择航班");
            }
            // Seats count as sold from commit on. Nothing here cancels an order or hands its seats
            // back, and the counts are lost when the process ends.
            sold.merge(key, ps.length(), Integer::sum);
        }
        JSONObject price = price(offer);
        int adult = 0, child = 0, insurance = 0, express = 0;
        int insAmount = seller.getJSONObject("insurance").getInt("amount");
        for (int i = 0; i < ps.length(); i++) {
            JSONObject x = ps.getJSONObject(i);
            boolean isAdult = x.optInt("type") == 0, insured = x.optInt("insurancecount") > 0;
            int ticket = isAdult ? price.getInt(insured ? "adultprice" : "adultnopackageprice")
                    : price.getInt(insured ? "childprice" : "childnopackageprice");
            x.put("saleprice", String.valueOf(ticket)).put("ticketid", "");
            if (isAdult) {
                adult += ticket + AIRPORT_FEE + FUEL_TAX;
            } else {
                child += ticket + CHILD_FUEL_TAX;
            }
            insurance += insured ? x.optInt("insurancecount") * insAmount : 0;
        }
        JSONObject receiver = c.optJSONObject("receiverinfo");
        if (receiver != null && !receiver.optString("name").isEmpty() && seller.getJSONObject("express").optInt("type") == 1) {
            JSONObject e = seller.getJSONObject("express");
            express = receiver.optString("postcode").startsWith(seller.getString("postcodefrefix")) ? e.getInt("price0") : e.getInt("price1");
            receiver.put("amount", express);
        }
        int amount = adult + child + insurance + express;
        String orderid = "P" + today().format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", seq.incrementAndGet());
        JSONObject orderprice = new JSONObject().put("amount", amount).put("realamount", amount).put("adult", "￥" + adult)
                .put("child", "￥" + child).put("insurance", "￥" + insurance).put("express", "￥" + express);
        JSONObject flight = orderFlight(f, day, offer);
        JSONObject order = new JSONObject().put("orderid", orderid).put("account", account(p)).put("deviceid", p.get("deviceid"))
                .put("orderstatus", "等待支付").put("statusnu", 0).put("orderamount", amount).put("orderrealamount", amount)
                .put("adultpricetext", orderprice.get("adult")).put("childpricetext", orderprice.get("child"))
                .put("insurancetext", orderprice.get("insurance")).put("expresstext", orderprice.get("express"))
                .put("ismobile", 1).put("pnr", "PNR" + orderid.substring(orderid.length() - 4)).put("sessid", c.optString("sessid"))
                .put("siteno", seller.getString("siteno")).put("otaei", seller.getString("pd"))
                .put("otainfo", new JSONObject().put("dm", seller.getString("code")).put("backdm", seller.getString("code"))
                        .put("name", seller.getString("ota")).put("server_tel", seller.getString("server"))
                        .put("server_tel_time", seller.getString("server_tel_time")).put("emer_tel", seller.getString("emer_tel"))
                        .put("otamode", seller.getString("mode")))
                .put("channel", "android").put("passengerinfo", ps).put("contactsinfo", linkman)
                .put("receiverinfo", receiver == null ? new JSONObject() : receiver).put("flight", flight)
                .put("staticdata", c.optJSONObject("staticdata") == null ? new JSONObject() : c.getJSONObject("staticdata"))
                .put("price", price);
        orders.put(orderid, order);
        JSONObject data = new JSONObject().put("orderid", orderid).put("pnr", order.get("pnr")).put("dm", seller.getString("code"))
                .put("backdm", seller.getString("code")).put("orderprice", orderprice).put("otamode", seller.getString("mode"))
                .put("seatspace", flight.get("seatspace")).put("seatspacecode", flight.get("seatspacecode"))
                .put("sessid", c.optString("sessid")).put("siteno", seller.getString("siteno")).put("staticdata", order.get("staticdata"))
                .put("price", price).put("passengerinfo", ps);
        if (session.getInt("price") != offer.getInt("price")) {
            return new JSONObject().put("ApiCode", "50001").put("data",
                    data.put("msg", "机票价格已由￥" + session.getInt("price") + "变为￥" + offer.getInt("price") + "，订单已按新价格提交"));
        }
        return LocalServer.ok(data.put("msg", "订单提交成功"));
    }

    private JSONObject order(Map<String, String> p) throws Exception {
        return orders.get(p.getOrDefault("orderid", ""));
    }

    /** the account of the request's token; "" when not logged in (the order then belongs to its device) */
    private String account(Map<String, String> p) throws Exception {
        String account = server.user.accountOfToken(p.get("token"));
        return account == null ? "" : account;
    }

    /** paychannelpricecheck: the order can still be paid; hands the UMPay order to the bank-card payment */
    private JSONObject checkPay(Map<String, String> p) throws Exception {
        JSONObject c = new JSONObject(p.getOrDefault("content", "{}"));
        JSONObject o = orders.get(c.optString("orderid"));
        if (o == null) {
            return LocalServer.fail("50002", "订单不存在");
        }
        synchronized (o) {
            if (o.getInt("statusnu") != 0) {
                return LocalServer.fail("50004", "订单已支付，请勿重复支付");
            }
            int amount = o.getInt("orderamount"), real = amount;
            String code = c.optJSONObject("actparam") == null ? "" : c.getJSONObject("actparam").optString("code");
            if (!code.isEmpty()) {
                int off = promo(p.getOrDefault("deviceid", ""), code);
                if (off <= 0) {
                    return LocalServer.fail("50003", "优惠码无效或已过期");
                }
                real = Math.max(amount - off, 0);
            }
            o.put("orderrealamount", real).put("promocode", code);
            // The UMPay part is built from fixed values and this server's own address, with the
            // amount in cents. For example, 880 becomes 88000. None of these answers leads on to
            // setPaid.
            JSONObject ump = new JSONObject().put("mer_id", "9996").put("sign_type", "RSA").put("notify_url", LocalServer.ROOT + "/umpnotify")
                    .put("order_id", o.get("orderid")).put("amount", real * 100).put("mer_priv", o.getJSONObject("otainfo").get("dm"))
                    .put("expire_time", "30").put("date", today().format(DateTimeFormatter.BASIC_ISO_DATE));
            return LocalServer.ok(new JSONObject().put("orderid", o.get("orderid")).put("sessid", o.get("sessid"))
                    .put("siteno", o.get("siteno")).put("otamode", o.getJSONObject("otainfo").get("otamode"))
                    .put("payurl", LocalServer.ROOT + "/files/planepay.html").put("webpayurl", LocalServer.ROOT + "/files/planepay.html")
                    .put("orderprice", new JSONObject().put("amount", amount).put("realamount", real)
                            .put("adult", o.get("adultpricetext")).put("child", o.get("childpricetext"))
                            .put("insurance", o.get("insurancetext")).put("express", o.get("expresstext")))
                    .put("staticdata", o.get("staticdata")).put("price", o.get("price")).put("ump", ump).put("msg", ""));
        }
    }

    /** the price of a promo code the app's server (AppApi) gave the device; 0 when it gave none such */
    private int promo(String deviceid, String code) throws Exception {
        Map<String, String> q = new java.util.HashMap<String, String>();
        q.put("deviceid", deviceid);
        // Promo codes are looked up by calling AppApi's individuationPromo answer directly in this
        // process for the device, not through an HTTP request.
        JSONObject data = server.app.answer("individuationPromo", q).optJSONObject("data");
        for (java.util.Iterator<String> it = data == null ? null : data.keys(); it != null && it.hasNext();) {
            JSONArray codes = data.getJSONObject(it.next()).optJSONArray("data");
            for (int i = 0; codes != null && i < codes.length(); i++) {
                if (codes.getJSONObject(i).optString("code").equals(code)) {
                    return num(codes.getJSONObject(i).optString("price"));
                }
            }
        }
        return 0;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
