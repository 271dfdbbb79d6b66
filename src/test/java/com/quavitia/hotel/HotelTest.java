/*
 * End-to-end Robolectric tests of the hotel screens, each driving the real activities the way a
 * user would while the local server answers the app's queries. A click only records the intent the
 * app starts, so each step pairs a click with AppHost.started to pick up that intent and
 * AppHost.open to build the next screen. AppHost.waitUntil then runs the looper, the background
 * tasks and the started services until a model value or a shown text settles. Assertions read the
 * activities' models, toasts, dialogs, started intents and the server's order store. The helpers
 * at the end find views by shown text, tag or date tag, and feed in touch drags and sensor events.
 */
package com.quavitia.hotel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quavitia.AppHost;
import com.quavitia.apps.MainApplication;
import com.quavitia.core.KxActivity;
import com.quavitia.hotel.view.HotelPriceSlider;
import com.quavitia.model.hotel.HotelBookingOrderFillActModel;
import com.quavitia.model.hotel.HotelListActModel;
import com.quavitia.model.hotel.bean.Hotel;
import com.quavitia.scliang.travel.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric gives each test a new application, so setUp rebuilds the host state for it.
 */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {
    /** 王府井如家酒店: two comments, two images, its 大床房 full */
    static final String HOTEL = "王府井如家酒店";

    /**
     * Must run before any screen opens, because every helper reads AppHost.app and AppHost.server
     * and background queries only run on the executor that start installs.
     */
    @Before
    public void setUp() {
        AppHost.start();
    }

    @After
    public void tearDown() {
        // Clears any location a test set, so the next test starts with none; the nearby test
        // depends on having no fix for its first tap.
        LocationClient.setLocation(null);
    }

    // ------------------------------------------------------------------ 1. search form

    @Test
    public void searchFormSendsCityDatesKeywordAndPriceToTheList() {
        // Goes through the launcher screen, so this is the same main screen a user reaches.
        Activity main = openHotelMain();
        main.findViewById(R.id.select_city_button).performClick();
        // The click only queues a start intent; started waits for it and open builds the screen,
        // which main does not do by itself.
        Activity cities = AppHost.open(AppHost.started(HotelSelectCityActivity.class));
        // 成都 is not in the bundled database: the server's city list adds it
        AppHost.waitUntil(() -> find(cities, "C") != null);
        ((EditText) cities.findViewById(R.id.input)).setText("cheng");
        // The typed filter narrows the list; click keeps retrying through waitUntil until the city
        // row is shown.
        click(cities, "成都");
        // The chosen city reaches main only after the looper and tasks have run, so the test waits
        // for the button text rather than reading it at once.
        AppHost.waitUntil(() -> "成都".equals(text(main, R.id.select_city_button)));
        assertTrue("the hotel_ad banner", main.findViewById(R.id.hotel_banner).isShown());

        main.findViewById(R.id.select_date_button).performClick();
        Activity dates = AppHost.open(AppHost.started(HotelSelectDateActivity.class));
        // day(dates, 1) is tomorrow and day(dates, 3) is three days ahead, which is two nights;
        // the second tap closes the date screen.
        day(dates, 1).performClick();
        day(dates, 3).performClick();
        AppHost.waitUntil(() -> dates.isFinishing() && text(main, R.id.select_date_label).equals("入住2晚"));

        main.findViewById(R.id.select_keyword_button).performClick();
        Activity keyword = AppHost.open(AppHost.started(HotelSelectKeywordActivity.class));
        AppHost.waitUntil(() -> find(keyword, "热门商圈") != null);
        // The keyword screen's input is found as the first EditText in its tree, in depth-first
        // order.
        AppHost.views(keyword.getWindow().getDecorView(), EditText.class).get(0).setText("7天");
        click(keyword, "查询");
        click(keyword, "春熙路7天酒店");
        AppHost.waitUntil(() -> text(main, R.id.select_keyword_button).equals("春熙路7天酒店"));

        main.findViewById(R.id.select_price_button).performClick();
        Activity price = AppHost.open(AppHost.started(HotelPriceSliderActivity.class));
        // Moves the slider's end point from step 5 down to step 2, which the main screen then
        // shows as the range "0 - 300".
        drag((HotelPriceSlider) price.findViewById(R.id.price_slider), 5, 2);
        click(price, "确定");
        AppHost.waitUntil(() -> text(main, R.id.select_price_button).equals("0 - 300"));

        main.findViewById(R.id.search_button).performClick();
        HotelListActivity list = (HotelListActivity) AppHost.open(AppHost.started(HotelListActivity.class));
        HotelListActModel model = (HotelListActModel) list.getActModel();
        // The list arrives from a background query; an empty list means it has not answered yet.
        AppHost.waitUntil(() -> model.getShowHotels().size() > 0);
        // Only the one hotel matching city, keyword and price is shown.
        assertEquals("[春熙路7天酒店]", names(model.getShowHotels()).toString());
        Calendar in = Calendar.getInstance();
        in.add(Calendar.DAY_OF_MONTH, 1);
        // The check-in is tomorrow, as picked by day(dates, 1); only the day of the year is
        // compared, so the time of day does not matter.
        assertEquals(in.get(Calendar.DAY_OF_YEAR), model.getCheckinTime().get(Calendar.DAY_OF_YEAR));
        // Rounding absorbs a one-hour daylight-saving shift: 47 h is 169200000 ms, which divided
        // by 86400000 gives 1.96 and rounds to 2.
        assertEquals(2, Math.round((model.getCheckoutTime().getTimeInMillis() - model.getCheckinTime().getTimeInMillis()) / 86400000d));
    }

    @Test
    public void datesKeepCheckOutAfterCheckInAndATypedKeywordWithoutSuggestionsIsSearchedAsTyped() {
        Activity main = openHotelMain();
        main.findViewById(R.id.select_date_button).performClick();
        Activity dates = AppHost.open(AppHost.started(HotelSelectDateActivity.class));
        day(dates, 3).performClick();
        // Picking a day before the current check-in restarts the range instead of completing it.
        day(dates, 1).performClick(); // before the check-in: it becomes the check-in
        // The screen is still open, because no valid check-out has been picked yet.
        assertFalse(dates.isFinishing());
        day(dates, 2).performClick();
        // The later pick of day 2 completes the range as one night.
        AppHost.waitUntil(() -> dates.isFinishing() && text(main, R.id.select_date_label).equals("入住1晚"));

        main.findViewById(R.id.select_keyword_button).performClick();
        Activity keyword = AppHost.open(AppHost.started(HotelSelectKeywordActivity.class));
        AppHost.waitUntil(() -> find(keyword, "热门商圈") != null);
        // A keyword with no suggestions is sent back exactly as it was typed.
        AppHost.views(keyword.getWindow().getDecorView(), EditText.class).get(0).setText("火星");
        click(keyword, "查询");
        AppHost.waitUntil(() -> keyword.isFinishing() && text(main, R.id.select_keyword_button).equals("火星"));

        main.findViewById(R.id.search_button).performClick();
        HotelListActivity list = (HotelListActivity) AppHost.open(AppHost.started(HotelListActivity.class));
        // An empty result shows the null tip instead of rows.
        AppHost.waitUntil(() -> list.findViewById(R.id.null_tip).isShown());
        assertEquals(0, ((HotelListActModel) list.getActModel()).getShowHotels().size());
    }

    @Test
    public void nearbyAsksForTheLocationAndListsHotelsByDistance() {
        Activity main = openHotelMain();
        // no location yet: the app keeps waiting for one, until the user closes the wait
        AppHost.opensNothing(() -> main.findViewById(R.id.shake).performClick());
        // With no fix the tap starts no screen; it only shows the load dialog with its waiting
        // text.
        AppHost.waitUntil(() -> ((KxActivity) main).isLoadDialogShowed() && find(main, "正在定位，请稍等") != null);
        // Two levels above the waiting text is taken as the dialog's view; its first ImageButton
        // closes the wait.
        View wait = (View) find(main, "正在定位，请稍等").getParent().getParent();
        AppHost.views(wait, android.widget.ImageButton.class).get(0).performClick();
        AppHost.waitUntil(() -> !((KxActivity) main).isLoadDialogShowed());
        // A fixed location must be set before the second tap, so this time the search goes ahead.
        LocationClient.setLocation(new double[] { 39.9836, 116.3166 }); // 中关村
        main.findViewById(R.id.shake).performClick();
        HotelListActivity list = (HotelListActivity) AppHost.open(AppHost.started(HotelListActivity.class));
        HotelListActModel model = (HotelListActModel) list.getActModel();
        // 15 is one full first page, the same size openBeijingList waits for.
        AppHost.waitUntil(() -> model.getShowHotels().size() == 15);
        assertTrue(model.isNearby());
        assertEquals("北京", model.getCity());
        List<Hotel> hs = model.getShowHotels(); // nearest first, those without a score after the others
        List<Hotel> byDistance = new ArrayList<Hotel>(hs);
        // Sorting by a Boolean puts false first, so hotels with isSortAfter set go last; the sort
        // is stable, so within each group the order is by distance.
        byDistance.sort(Comparator.comparing(Hotel::isSortAfter).thenComparingDouble(Hotel::getDistance));
        assertEquals(names(byDistance), names(hs));
        // The first hotel is the one nearest the location set above.
        assertTrue(hs.get(0).getName(), hs.get(0).getName().startsWith("中关村"));
    }

    @Test
    public void shakingTheDeviceSearchesNearbyOnlyWhenTheShakeIsStrong() {
        SensorManager sm = (SensorManager) AppHost.app.getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer must exist before main opens, or the screen has no sensor to listen
        // to.
        shadowOf(sm).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        LocationClient.setLocation(new double[] { 31.2400, 121.4900 }); // 外滩
        Activity main = openHotelMain();
        // Waits for the main screen's scroll to move off zero, so the screen is running before any
        // shake is sent.
        AppHost.waitUntil(() -> ((android.widget.HorizontalScrollView) main.findViewById(R.id.root_scroll)).getScrollX() > 0);

        // 1.5 on the x axis with gravity on z is taken as a small move, not a shake.
        shake(sm, 1.5f); // a small move is no shake
        // waitUntil with an always-true condition makes exactly one pass: started services, tasks
        // and 10 ms of looper.
        AppHost.waitUntil(() -> true);
        assertFalse(((KxActivity) main).isLoadDialogShowed());

        // A strong sideways push of 30 does start the nearby search.
        shake(sm, 30f);
        HotelListActivity list = (HotelListActivity) AppHost.open(AppHost.started(HotelListActivity.class));
        HotelListActModel model = (HotelListActModel) list.getActModel();
        AppHost.waitUntil(() -> model.getShowHotels().size() > 0);
        // The city comes from the location set before main opened.
        assertEquals("上海", model.getCity());
        assertTrue(model.getShowHotels().get(0).getName().startsWith("外滩"));
    }

    // ------------------------------------------------------------------ 2. hotel list

    @Test
    public void listPagesToTheEndAndSortsByPrice() {
        HotelListActivity list = openBeijingList();
        HotelListActModel model = (HotelListActModel) list.getActModel();
        // Only the first page is loaded, so the footer offers more.
        assertTrue(model.canShowLoadMore());
        loadMore(list);
        // The second page adds 3 hotels, 18 in all, and is the last one.
        AppHost.waitUntil(() -> model.getShowHotels().size() == 18);
        assertFalse(model.canShowLoadMore());
        assertNull("no more pages", find(list, "查看更多"));
        // Copied, because the sorts below query again and the model's list changes.
        List<Hotel> all = new ArrayList<Hotel>(model.getShowHotels());

        list.findViewById(R.id.sort).performClick();
        list.findViewById(R.id.sort_price_desc).performClick();
        // A new sort restarts from the first page, so 15 hotels are shown again.
        AppHost.waitUntil(() -> model.getShowHotels().size() == 15);
        // Expected order: the 15 highest prices of all 18 hotels, then a stable sort that moves
        // unscored or imageless ones to the end.
        all.sort(Comparator.comparingInt(Hotel::getPrice).reversed());
        List<Hotel> page = new ArrayList<Hotel>(all.subList(0, 15));
        // For example, an unscored hotel with the top price would sit at index 14, not 0.
        page.sort(Comparator.comparing(Hotel::isSortAfter)); // hotels without a score or image go last
        assertEquals(names(page), names(model.getShowHotels()));
        assertEquals("price_desc", model.getSortTypeString());

        list.findViewById(R.id.sort).performClick();
        list.findViewById(R.id.sort_praise).performClick();
        // Re-sorting the shown list by falling score and getting the same names back means the
        // scores never rise down the list.
        AppHost.waitUntil(() -> model.getShowHotels().size() == 15 && names(model.getShowHotels()).equals(names(
                model.getShowHotels().stream().sorted(Comparator.comparingDouble(h -> -h.getScore())).collect(Collectors.toList()))));
        assertEquals("recommend_desc", model.getSortTypeString());
    }

    @Test
    public void listFiltersByPriceGradeBrandAndDistrict() {
        HotelListActivity list = openBeijingList();
        HotelListActModel model = (HotelListActModel) list.getActModel();
        loadMore(list);
        AppHost.waitUntil(() -> model.getShowHotels().size() == 18);
        // All 18 hotels by name, the reference each filter result is checked against.
        Map<String, Hotel> all = new HashMap<String, Hotel>();
        for (Hotel h : model.getShowHotels()) {
            all.put(h.getName(), h);
        }

        list.findViewById(R.id.filter_price).performClick();
        // The slider inside the price tab moves from step 5 to step 3, which caps prices at 450.
        drag((HotelPriceSlider) AppHost.views(list.findViewById(R.id.tabbar_filter_price), HotelPriceSlider.class).get(0), 5, 3);
        list.findViewById(R.id.ok).performClick();
        expect(model, all, h -> h.getPrice() <= 450);

        list.findViewById(R.id.filter_grade).performClick();
        // clickGrade waits for the grade title to show before clicking it.
        clickGrade(list, "五星级");
        list.findViewById(R.id.ok).performClick();
        // An always-false predicate expects an empty list, and the empty tip must show.
        expect(model, all, h -> false); // no five-star hotel at that price
        AppHost.waitUntil(() -> list.findViewById(R.id.null_tip).isShown());

        list.findViewById(R.id.filter_grade).performClick();
        // "不限" clears the grade before a new one is picked; the price cap still applies.
        clickGrade(list, "不限");
        clickGrade(list, "三星级");
        list.findViewById(R.id.ok).performClick();
        // The filters combine: price at most 450 and grade 3.
        expect(model, all, h -> h.getPrice() <= 450 && h.getGrade() == 3);

        list.findViewById(R.id.filter_grade).performClick();
        clickGrade(list, "不限");
        list.findViewById(R.id.ok).performClick();
        expect(model, all, h -> h.getPrice() <= 450);
        // Brand and district are picked on the "more" panel and applied with its own ok button.
        list.findViewById(R.id.filter_more).performClick();
        click(list, "酒店品牌");
        click(list, "如家");
        click(list, "热门商圈");
        click(list, "中关村");
        list.findViewById(R.id.tabbar_filter_more_buttons_ok).performClick();
        // With the price cap, brand and district together, only one hotel of the reference map
        // passes.
        expect(model, all, h -> h.getName().equals("中关村如家酒店"));
    }

    // ------------------------------------------------------------------ 3. detail

    @Test
    public void detailShowsRoomsImagesDescriptionMapCommentsAndCallsAndCollects() throws Exception {
        // openDetail loads the second page first if the hotel is not on the first.
        Activity detail = openDetail(openBeijingList(), HOTEL);
        AppHost.waitUntil(() -> find(detail, "标准间") != null && find(detail, "满房") != null);
        assertEquals("4.5分  2条点评", text(detail, R.id.hotel_comment_button));
        // parentWith finds the room row holding both the room name and its booking view; for this
        // room that view reads full.
        assertEquals("满房", ((TextView) parentWith(find(detail, "大床房"), R.id.booking).findViewById(R.id.booking)).getText());

        detail.findViewById(R.id.detail_photo_button).performClick();
        Activity images = AppHost.open(AppHost.started(HotelDetailImagesActivity.class));
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) images.findViewById(R.id.image_pager);
        // The pager holds exactly the hotel's two images.
        AppHost.waitUntil(() -> pager.getAdapter().getCount() == 2);

        detail.findViewById(R.id.hotel_name_button).performClick();
        Activity description = AppHost.open(AppHost.started(HotelDescriptionActivity.class));
        AppHost.waitUntil(() -> AppHost.screen(description).contains("王府井如家酒店位于北京东城区王府井大街"));

        detail.findViewById(R.id.hotel_address_button).performClick();
        Activity map = AppHost.open(AppHost.started(HotelLocationActivity.class));
        com.baidu.mapapi.map.MapView mapView = (com.baidu.mapapi.map.MapView) map.findViewById(R.id.map);
        // Recorded first, so the check below needs only the one new overlay, whatever the map
        // starts with.
        int overlays = mapView.getOverlays().size();
        click(map, "周边");
        map.findViewById(R.id.food).performClick(); // restaurants around the hotel, on a map centred on it
        // Picking food adds one overlay of places around the hotel.
        AppHost.waitUntil(() -> mapView.getOverlays().size() == overlays + 1);
        // Asks the server directly, outside the app, for the same hotel detail the app shows.
        JSONObject info = get("getHotelDetail", "hotelid", "1001").getJSONObject("data").getJSONObject("info");
        // The E6 values are microdegrees, so dividing by 1E6 gives degrees; for example 39916000
        // becomes 39.916, and 0.01 degrees is the tolerance.
        assertEquals(info.getDouble("la"), mapView.getMapCenter().getLatitudeE6() / 1E6, 0.01);
        assertEquals(info.getDouble("lo"), mapView.getMapCenter().getLongitudeE6() / 1E6, 0.01);

        detail.findViewById(R.id.hotel_comment_button).performClick();
        Activity comments = AppHost.open(AppHost.started(HotelCommentActivity.class));
        AppHost.waitUntil(() -> find(comments, "房间干净，服务热情") != null && find(comments, "性价比高，下次还来") != null);

        // The phone button's text is built from the detail model's OTA price.
        click(detail, "电话预订  ￥" + priceOf(detail) + "起");
        // The call goes to this hotel's number, as an ACTION_CALL intent with a tel URI.
        assertEquals("tel:010-55551001", startedAction(Intent.ACTION_CALL).getData().toString());

        assertFalse(((MainApplication) AppHost.app).isHotelCollected("1001"));
        Button like = (Button) detail.findViewById(R.id.title_view).findViewById(2); // the title's like button
        // The word is checked first, so the click below is known to hit the like button.
        assertEquals("收藏", like.getText().toString()); // its art is a plain shape: a word says what it does
        like.performClick();
        // The toast is up as soon as the click returns.
        assertEquals("已收藏", ShadowToast.getTextOfLatestToast());
        // The button's text changes only after the looper runs, so the test waits for it.
        AppHost.waitUntil(() -> "已收藏".contentEquals(like.getText()));
        // Being collected is held by the application, which is where the collected screen reads
        // it.
        assertTrue(((MainApplication) AppHost.app).isHotelCollected("1001"));
    }

    @Test
    public void aHotelWithoutCommentsOpensNoCommentsAndNewDatesRepriceTheRooms() {
        Activity detail = openDetail(openBeijingList(), "国贸7天酒店");
        AppHost.waitUntil(() -> find(detail, "标准间") != null);
        // A hotel with no comments shows this text instead of a score.
        assertEquals("暂无点评", text(detail, R.id.hotel_comment_button));
        AppHost.opensNothing(() -> detail.findViewById(R.id.hotel_comment_button).performClick());

        // a Friday night costs a fifth more than a Monday night
        detail.findViewById(R.id.select_date_button).performClick();
        Activity dates = AppHost.open(AppHost.started(HotelDetailSelectDateActivity.class));
        // Days from today to the next Friday, counted from tomorrow, so always 1 to 7.
        int friday = daysUntil(Calendar.FRIDAY);
        day(dates, friday).performClick();
        day(dates, friday + 1).performClick();
        // A Friday night here is 239: 199 × 1.2 = 238.8, which rounds to 239.
        AppHost.waitUntil(() -> find(detail, "239") != null);
        detail.findViewById(R.id.select_date_button).performClick();
        Activity dates2 = AppHost.open(AppHost.started(HotelDetailSelectDateActivity.class));
        int monday = daysUntil(Calendar.MONDAY);
        // A Monday to Tuesday stay brings the room back to the base price of 199.
        day(dates2, monday).performClick();
        day(dates2, monday + 1).performClick();
        AppHost.waitUntil(() -> find(detail, "199") != null);
    }

    // ------------------------------------------------------------------ 4. booking

    @Test
    public void bookingFormSubmitsTheOrder() throws Exception {
        Activity fill = openBookingForm();
        // the form's own price check replaces the answer that it was opened with
        HotelBookingOrderFillActModel model = (HotelBookingOrderFillActModel) ((KxActivity) fill).getActModel();
        // Holds the object the form was opened with, so a later answer can be told apart by
        // identity.
        JSONObject opened = model.getCheckPriceResultJSONObject();
        // Starts the form's own price check; the call must return true.
        assertTrue(model.httpBookingCheckPrice());
        // Compared with !=, so the wait ends only when a new object has replaced the opened one.
        AppHost.waitUntil(() -> model.getCheckPriceResultJSONObject() != opened);
        // The new answer has the same content, so the price did not change.
        assertEquals(opened.toString(), model.getCheckPriceResultJSONObject().toString());
        assertEquals("1间", text(fill, R.id.TV_room_num));
        assertEquals("18:00之前", text(fill, R.id.TV_room_arrive_time));
        // Opens the arrival-time picker and picks 20:00.
        fill.findViewById(R.id.RL_room_arrive_time).performClick();
        click(fill, "20:00之前");
        // Reopening the picker must not reset the choice.
        fill.findViewById(R.id.RL_room_arrive_time).performClick(); // opened again, the picker keeps the choice
        assertEquals("20:00之前", text(fill, R.id.TV_room_arrive_time));
        ((EditText) fill.findViewById(R.id.ET_lianxiren)).setText("王小明");
        ((EditText) fill.findViewById(R.id.ET_lianxiren_name)).setText("王小明");
        ((EditText) fill.findViewById(R.id.ET_lianxiren_phone)).setText("17712345678");
        // submit clicks the commit button, then makes one pass of the looper and tasks.
        submit(fill);
        AppHost.waitUntil(() -> fill.findViewById(R.id.Order_fill_complete).isShown());
        // The order id shown on the completion panel is the key into the server's order store.
        String orderId = text(fill.findViewById(R.id.Order_fill_complete), R.id.TV_order_id);
        JSONObject order = AppHost.server.hotel.orders.get(orderId);
        assertEquals(HOTEL, order.getString("hotelname"));
        assertEquals("[\"王小明\"]", order.getJSONArray("customer").toString());
        assertEquals("17712345678", order.getString("contacttel"));
        // The picked arrival text is sent as the plain time.
        assertEquals("20:00", order.getString("lastcheckintime"));
        assertEquals("标准间", order.getString("roomname"));
        assertNotNull(find(fill, "订单完成"));
    }

    @Test
    public void bookingFormChecksItsFieldsAndRoomCount() {
        Activity fill = openBookingForm();
        ((EditText) fill.findViewById(R.id.ET_lianxiren)).setText("");
        // Each invalid submit shows one dialog; dialogMessage reads it and dismisses it before the
        // next submit.
        submit(fill);
        assertEquals("请输入入住人姓名", dialogMessage());
        ((EditText) fill.findViewById(R.id.ET_lianxiren)).setText("王");
        submit(fill);
        // A one-character guest name is rejected as wrong.
        assertEquals("请输入正确的入住人姓名", dialogMessage());
        ((EditText) fill.findViewById(R.id.ET_lianxiren)).setText("王小明");
        submit(fill);
        assertEquals("请输入联系人姓名", dialogMessage());
        ((EditText) fill.findViewById(R.id.ET_lianxiren_name)).setText("王小明");
        submit(fill);
        assertEquals("请输入联系人电话", dialogMessage());
        ((EditText) fill.findViewById(R.id.ET_lianxiren_phone)).setText("12345678901");
        submit(fill);
        // An 11-digit number is still rejected by the form's own phone check.
        assertEquals("请输入正确的联系人电话", dialogMessage());
        String device = ((KxActivity) fill).getActModel().getDEVICEID();
        // No order with this device's id reached the server, so none of the invalid submits got
        // through.
        assertTrue(AppHost.server.hotel.orders.values().stream().noneMatch(o -> device.equals(o.optString("deviceid"))));

        // two rooms ask for two guests; five rooms and more only by phone
        fill.findViewById(R.id.RL_room).performClick();
        // Two rooms need two guest rows.
        click(fill, "2间");
        assertEquals(2, ((ViewGroup) fill.findViewById(R.id.LL_ruzhurens)).getChildCount());
        // The price shown doubles the total of the offer the form was opened with; for example 199
        // becomes "¥398元". On failure the screen dump is the message.
        assertTrue(AppHost.screen(fill), AppHost.screen(fill).contains("¥" + (2 * roomTotal(fill)) + "元"));
        fill.findViewById(R.id.RL_room).performClick();
        // Five or more rooms can only be booked by phone: the call panel shows and the room count
        // stays at 2.
        click(fill, "超过5间请电话预定");
        assertTrue(fill.findViewById(R.id.Order_fill_call).isShown());
        assertEquals("2间", text(fill, R.id.TV_room_num));
    }

    @Test
    public void aFullRoomCannotBeBookedAndAFailedPriceCheckCallsTheHotel() {
        Activity detail = openDetail(openBeijingList(), "金融街洲际酒店");
        AppHost.waitUntil(() -> find(detail, "满房") != null);
        // A full room's booking view starts no screen.
        AppHost.opensNothing(() -> parentWith(find(detail, "满房"), R.id.booking).findViewById(R.id.booking).performClick());
        // the server has sold out the standard room meanwhile: its price check fails, the app calls the hotel
        try {
            // Changes shared server state, so the finally block always puts the room back.
            AppHost.server.hotel.soldOut("1015", "标准间", true);
            // click takes the first shown "预订" text.
            click(detail, "预订");
            // The failed price check ends in a call to this hotel instead of the booking form.
            assertEquals("tel:010-55551015", startedAction(Intent.ACTION_CALL).getData().toString());
        } finally {
            AppHost.server.hotel.soldOut("1015", "标准间", false);
        }
    }

    // ------------------------------------------------------------------ 5. orders

    @Test
    public void ordersListOpenAndCancel() throws Exception {
        Activity main = openHotelMain();
        // Booked under this device's id, so the app's order list shows the order.
        String id = bookThroughTheServer(main);
        clickTag(main, "我的订单");
        Activity list = AppHost.open(AppHost.started(HotelOrderListActivity.class));
        click(list, HOTEL);
        // The intent is kept, so the detail's result can be handed back to the list later.
        Intent toDetail = AppHost.started(HotelOrderDetailActivity.class);
        Activity detail = AppHost.open(toDetail);
        AppHost.waitUntil(() -> text(detail, R.id.TV_order_id).equals(id));
        assertEquals("预订成功", text(detail, R.id.TV_order_status));
        // The two guests of the booking, joined by a comma.
        assertEquals("张三,李四", text(detail, R.id.TV_hotel_keren));

        detail.findViewById(R.id.Btn_cancel_order).performClick();
        // Confirms the cancel in the detail's own confirm view.
        detail.findViewById(R.id.Btn_ok).performClick();
        AppHost.waitUntil(() -> detail.isFinishing());
        assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
        // The cancel reached the server's order store.
        assertEquals("已取消", AppHost.server.hotel.orders.get(id).getString("orderstatus"));
        // Hands the finished detail's result to the list as the answer to toDetail, as Android
        // would.
        shadowOf(list).receiveResult(toDetail, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        AppHost.waitUntil(() -> find(list, "已取消") != null);

        // Opened directly with the order id extra, not through the list.
        Activity again = AppHost.open(new Intent(AppHost.app, HotelOrderDetailActivity.class).putExtra("orderid", id));
        AppHost.waitUntil(() -> text(again, R.id.TV_order_status).equals("已取消"));
        assertFalse("a cancelled order has no cancel button", again.findViewById(R.id.Btn_cancel_order).isShown());
    }

    @Test
    public void ordersListTellsWhenThereIsNoneAndDeletesOrders() throws Exception {
        Activity main = openHotelMain();
        clickTag(main, "我的订单");
        AppHost.open(AppHost.started(HotelOrderListActivity.class));
        // With no order yet, the list only shows a toast.
        AppHost.waitUntil(() -> "您还没有订单".equals(ShadowToast.getTextOfLatestToast()));

        String id = bookThroughTheServer(main);
        // A new list instance, opened after the booking, so it loads the order.
        Activity list = AppHost.open(new Intent(AppHost.app, HotelOrderListActivity.class));
        AppHost.waitUntil(() -> find(list, HOTEL) != null);
        click(list, "订单管理");
        list.findViewById(R.id.Btn_delete).performClick();
        // This dialog's negative button confirms the delete.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        AppHost.waitUntil(() -> "订单删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // The order is gone from the server as well as from the list.
        assertNull(AppHost.server.hotel.orders.get(id));
        assertNull(find(list, HOTEL));
    }

    // ------------------------------------------------------------------ 6. collected hotels, settings, about

    @Test
    public void collectedHotelsSettingsAndAbout() {
        Activity main = openHotelMain();
        // Uses the same main screen, so clickTag on main below still reaches it.
        Activity detail = openDetail(openBeijingList(main), HOTEL);
        AppHost.waitUntil(() -> find(detail, "标准间") != null);
        // Collects the hotel from the detail's title view.
        detail.findViewById(R.id.title_view).findViewById(2).performClick();
        clickTag(main, "我的收藏");
        Activity collected = AppHost.open(AppHost.started(HotelCollectHotelsActivity.class));
        click(collected, HOTEL);
        // A collected row leads to the hotel's detail screen.
        assertNotNull(AppHost.started(HotelDetailActivity.class));
        // Clicking again uncollects the hotel, so a newly opened collected screen is empty.
        detail.findViewById(R.id.title_view).findViewById(2).performClick(); // collected again: no longer
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        Activity collected2 = AppHost.open(new Intent(AppHost.app, HotelCollectHotelsActivity.class));
        AppHost.waitUntil(() -> collected2.findViewById(R.id.null_tip).isShown());
        click(collected2, "电话预订"); // the hotel line that the server names
        // The call goes to the number the server gives as the hotel line.
        assertEquals("tel:400-555-0100,8", startedAction(Intent.ACTION_CALL).getData().toString());

        // settings: clearing empties the keyword search history
        main.findViewById(R.id.select_keyword_button).performClick();
        Activity keyword = AppHost.open(AppHost.started(HotelSelectKeywordActivity.class));
        click(keyword, "热门商圈");
        // Picking a hot area records a keyword in the search history.
        click(keyword, "国贸");
        AppHost.waitUntil(() -> text(main, R.id.select_keyword_button).equals("国贸"));
        clickTag(main, "设置");
        Activity settings = AppHost.open(AppHost.started(HotelSettingActivity.class));
        settings.findViewById(R.id.clear).performClick();
        // The positive button confirms the clear.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> "已清除缓存".equals(ShadowToast.getTextOfLatestToast()));
        main.findViewById(R.id.select_keyword_button).performClick();
        Activity keyword2 = AppHost.open(AppHost.started(HotelSelectKeywordActivity.class));
        AppHost.waitUntil(() -> find(keyword2, "热门商圈") != null);
        // The reopened keyword screen has no history section left.
        assertNull(find(keyword2, "搜索历史"));

        settings.findViewById(R.id.about).performClick();
        Activity about = AppHost.open(AppHost.started(HotelAboutQuavitiaActivity.class));
        // The about screen shows a version label.
        assertTrue(text(about, R.id.quavitiaBaoDianVersion).startsWith("版本:"));
    }

    // ------------------------------------------------------------------ helpers

    static Activity openHotelMain() {
        Activity home = AppHost.launch();
        // The launcher's rbg view leads to the hotel main screen.
        home.findViewById(R.id.rbg).performClick();
        return AppHost.open(AppHost.started(HotelMainActivity.class));
    }

    /** The list of Beijing (the form's default city) with its first page loaded. */
    static HotelListActivity openBeijingList() {
        // Uses the default city, Beijing, because the form is left untouched.
        return openBeijingList(openHotelMain());
    }

    static HotelListActivity openBeijingList(Activity main) {
        main.findViewById(R.id.search_button).performClick();
        HotelListActivity list = (HotelListActivity) AppHost.open(AppHost.started(HotelListActivity.class));
        // The first page holds 15 hotels.
        AppHost.waitUntil(() -> ((HotelListActModel) list.getActModel()).getShowHotels().size() == 15);
        return list;
    }

    static Activity openDetail(HotelListActivity list, String name) {
        HotelListActModel model = (HotelListActModel) list.getActModel();
        // A hotel that is not on the first page needs the second, which brings the total to 18.
        if (!names(model.getShowHotels()).contains(name)) {
            loadMore(list);
            AppHost.waitUntil(() -> model.getShowHotels().size() == 18);
        }
        ((ListView) list.findViewById(R.id.result_list)).setSelection(names(model.getShowHotels()).indexOf(name));
        click(list, name);
        return AppHost.open(AppHost.started(HotelDetailActivity.class));
    }

    /** Scrolls the list to its end and clicks its footer. */
    static void loadMore(HotelListActivity list) {
        ListView lv = (ListView) list.findViewById(R.id.result_list);
        // Scrolling to the last position lays out the footer, so its text can be found and
        // clicked.
        lv.setSelection(lv.getCount() - 1);
        click(list, "查看更多");
    }

    /** Today's direct offer of 王府井如家酒店's standard room, up to its booking form. */
    static Activity openBookingForm() {
        Activity detail = openDetail(openBeijingList(), HOTEL);
        AppHost.waitUntil(() -> find(detail, "标准间") != null);
        click(detail, "预订");
        // The booking form must name the same hotel the offer was for.
        Activity fill = AppHost.open(AppHost.started(HotelBookingOrderFillActivity.class));
        assertEquals(HOTEL, text(fill, R.id.TV_hotel_name));
        return fill;
    }

    static void submit(Activity fill) {
        // The commit control is the first child of the first child of RL_commit.
        View commit = ((ViewGroup) ((ViewGroup) fill.findViewById(R.id.RL_commit)).getChildAt(0)).getChildAt(0);
        commit.performClick();
        // One pass lets a dialog or query started by the submit show up.
        AppHost.waitUntil(() -> true);
    }

    static int roomTotal(Activity fill) {
        JSONObject data;
        try {
            // The form's "data" extra holds the offer as a JSON string; a missing or bad extra
            // fails the test.
            data = new JSONObject(fill.getIntent().getStringExtra("data"));
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // optInt gives 0 when the offer has no total.
        return data.optInt("total");
    }

    static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The message of the newest dialog; dismissing it leaves the form free for the next
        // submit.
        String m = shadowOf(d).getMessage().toString();
        d.dismiss();
        return m;
    }

    /** Books today's standard room of 王府井如家酒店 for this device through the server's own interface. */
    static String bookThroughTheServer(Activity main) throws Exception {
        // The device id of main's model, so the app's order queries find this order.
        String device = ((KxActivity) main).getActModel().getDEVICEID();
        java.time.LocalDate today = java.time.LocalDate.now();
        // Two rooms for two guests, from today to tomorrow, with dates in ISO yyyy-MM-dd form.
        JSONObject content = new JSONObject().put("hotelid", "1001").put("plancode", "P1001-0").put("roomcount", "2")
                .put("checkintime", today.toString()).put("checkouttime", today.plusDays(1).toString())
                .put("customer", new org.json.JSONArray().put("张三").put("李四")).put("contactname", "张三")
                .put("contacttel", "13900139000").put("lastcheckintime", "20:00");
        Map<String, String> p = new HashMap<String, String>();
        p.put("deviceid", device);
        p.put("content", content.toString());
        // Calls the server's handler directly, without any app screen.
        JSONObject answer = AppHost.server.hotel.answer("ResHotelOrder", p);
        return answer.getJSONObject("data").getString("orderid");
    }

    /** The server's answer to a query. */
    static JSONObject get(String name, String key, String value) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put(key, value);
        // One parameter, answered directly by the server's hotel handler.
        return AppHost.server.hotel.answer(name, p);
    }

    static int priceOf(Activity detail) {
        // The OTA price from the detail model, the number the phone button shows.
        return ((com.quavitia.model.hotel.HotelDetailActModel) ((KxActivity) detail).getActModel()).getHotelDetail().getOtaPrice();
    }

    static void expect(HotelListActModel model, Map<String, Hotel> all, Predicate<Hotel> which) {
        // The expected names, sorted so the comparison ignores list order; an always-false
        // predicate gives [], which needs an empty list.
        List<String> want = all.values().stream().filter(which).map(Hotel::getName).sorted().collect(Collectors.toList());
        try {
            // Also waits for no running list query, so a stale list that happens to match does not
            // pass.
            AppHost.waitUntil(() -> !model.isQuerying(HotelListActModel.HttpHotelList_QueryAction)
                    && names(model.getShowHotels()).stream().sorted().collect(Collectors.toList()).equals(want));
        } catch (AssertionError e) {
            // On timeout both lists are reported, which shows which hotels differ.
            throw new AssertionError("want " + want + " shown " + names(model.getShowHotels()));
        }
    }

    static List<String> names(List<Hotel> hs) {
        // Keeps the list's order, so callers can compare orders.
        return hs.stream().map(Hotel::getName).collect(Collectors.toList());
    }

    static void clickGrade(Activity list, String title) {
        AppHost.waitUntil(() -> find(list, title) != null);
        ((View) find(list, title).getParent()).findViewById(R.id.bg).performClick();
    }

    /** Drags the slider's end point from one price step to another, as a finger does. */
    static void drag(HotelPriceSlider slider, int from, int to) {
        // The first descendant whose class simple name is "Slider" is the bar that handles
        // touches.
        View bar = AppHost.views(slider, View.class).stream().filter(v -> v.getClass().getSimpleName().equals("Slider")).findFirst().get();
        // A width of 0 means the bar is not laid out yet, so no step could be computed.
        AppHost.waitUntil(() -> bar.getWidth() > 0);
        // The bar has six steps; touches land in the middle of a step. For example, width 600
        // gives step 100, so step 5 is x 550 and step 2 is x 250.
        float step = bar.getWidth() / 6f, y = bar.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // All three events share the down time t, so they form one gesture: down, move, then up.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, step * from + step / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, step * to + step / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, step * to + step / 2, y, 0));
    }

    static void shake(SensorManager sm, float g) {
        Sensor sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // The push g goes on x, with earth gravity on z, stamped with the current elapsed time.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor,
                new float[] { g, 0, SensorManager.GRAVITY_EARTH }).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
    }

    static int daysUntil(int weekday) {
        Calendar c = Calendar.getInstance();
        int d = 1;
        // Counts from tomorrow with d starting at 1. For example, from Wednesday to Friday:
        // Thursday gives d 1, then Friday gives d 2. From Friday to Friday the count is 7.
        for (c.add(Calendar.DAY_OF_MONTH, 1); c.get(Calendar.DAY_OF_WEEK) != weekday; c.add(Calendar.DAY_OF_MONTH, 1)) {
            d++;
        }
        return d;
    }

    /** Runs the action and checks that it opens no screen. */
    static Intent startedAction(String action) {
        // Drains the started-activity queue until an intent with the action appears; the others
        // are passed over and are gone.
        Intent[] found = new Intent[1];
        AppHost.waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(AppHost.app).getNextStartedActivity()) != null;) {
                if (action.equals(i.getAction())) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(Activity a, int id) {
        // Fails with a ClassCastException if the view is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The day button of the date screen that is today plus days. */
    static View day(Activity dates, int days) {
        Calendar c = Calendar.getInstance();
        // The target date is today plus days.
        c.add(Calendar.DAY_OF_MONTH, days);
        for (View v : AppHost.views(dates.getWindow().getDecorView(), View.class)) {
            if (v.getTag() instanceof Calendar) {
                Calendar t = (Calendar) v.getTag();
                // Compares year and day of year only, so the tag's time of day does not matter.
                if (t.get(Calendar.YEAR) == c.get(Calendar.YEAR) && t.get(Calendar.DAY_OF_YEAR) == c.get(Calendar.DAY_OF_YEAR)) {
                    return v;
                }
            }
        }
        // Fails when the date screen shows no button for that day.
        throw new AssertionError("no day " + days);
    }

    /** The nearest ancestor that holds a view of the id. */
    static View parentWith(View v, int id) {
        // Starts at v itself and climbs while the parent is a View, so the search stops at the
        // window root.
        for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.findViewById(id) != null) {
                return p;
            }
        }
        throw new AssertionError("no parent with " + id);
    }

    static void clickTag(Activity a, String tag) {
        for (View v : AppHost.views(a.getWindow().getDecorView(), View.class)) {
            // Takes the first match in depth-first order among views with a click listener.
            if (tag.equals(v.getTag()) && v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no " + tag);
    }

    /** Waits until a shown view has the text and clicks it, its list item or its nearest clickable parent. */
    static void click(Activity a, String text) {
        View[] found = new View[1];
        try {
            // Keeps rerunning the app until a shown view has the text, up to waitUntil's timeout.
            AppHost.waitUntil(() -> (found[0] = find(a, text)) != null);
        } catch (AssertionError e) {
            // On timeout the message carries the whole screen dump.
            throw new AssertionError("no " + text + " on " + AppHost.screen(a));
        }
        for (View v = found[0]; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            // An ancestor's own listener is checked before a ListView row, so a row with its own
            // listener takes the click itself.
            if (v.hasOnClickListeners()) {
                v.performClick();
                AppHost.waitUntil(() -> true);
                return;
            }
            if (v.getParent() instanceof ListView) {
                ListView list = (ListView) v.getParent();
                // The row's adapter position, so the list's item listener gets the right position
                // and id.
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                AppHost.waitUntil(() -> true);
                return;
            }
        }
        // Reached when neither the text nor any ancestor takes clicks.
        throw new AssertionError(text + " can't be clicked");
    }

    static View find(Activity a, String text) {
        for (TextView tv : AppHost.views(a.getWindow().getDecorView(), TextView.class)) {
            // Matches the whole text, and only views actually shown, so hidden panels and rows off
            // screen do not count.
            if (tv.isShown() && text.equals(tv.getText().toString())) {
                return tv;
            }
        }
        return null;
    }

}
