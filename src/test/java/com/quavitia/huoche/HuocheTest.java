/*
 * Robolectric tests that drive the app's train-ticket screens by clicks, starting from the home
 * screen, and check what the screens and the server's train handler then hold. Each step clicks a
 * view, takes the Intent that click started for the expected screen with AppHost.started, and
 * opens it with AppHost.open; screens started for a result get it back through result(). Views are
 * found by shown text or by a predicate and awaited with AppHost.waitUntil, since lists, counts
 * and labels fill in later. Some tests set up or change server state directly through
 * AppHost.server.huoche (orders, payment, saved passengers, cancellation), using the device id
 * from the screen's model so the app and the direct calls share the same data.
 */
package com.quavitia.huoche;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.AppHost;
import com.quavitia.apps.WebViewActivity;
import com.quavitia.core.KxActivity;
import com.quavitia.huoche.view.HuocheCitiesInputView;
import com.quavitia.huoche.view.TabBarView;
import com.quavitia.model.huoche.HuocheDetailActModel;
import com.quavitia.model.huoche.HuochePassengerListModel;
import com.quavitia.model.huoche.bean.Huoche;
import com.quavitia.model.huoche.bean.HuocheSeat;
import com.quavitia.plane.PlaneAboutQuavitiaActivity;
import com.quavitia.plane.PlaneCityWeatherActivity;
import com.quavitia.scliang.travel.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The trains part from the home screen against the local server: one test a flow, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class HuocheTest {
    /**
     * Six 18-character ID numbers; the app accepts IDS[0] as a passenger's card number. The order
     * tests each take a different entry, so no two orders share a passenger.
     */
    private static final String[] IDS = { "110105198001011238", "310104199002022348", "440106198503033456",
            "420102199204044564", "610103197505055673", "320102198806066789" };

    /**
     * Runs before every test, so AppHost.start has run before any test calls AppHost.launch.
     */
    @Before
    public void setUp() {
        AppHost.start();
    }

    // ---- the flows

    @Test
    public void searchFormTakesCitiesFromTheTouchIndexAndSearchAndADate() {
        Activity main = huocheMain();
        HuocheCitiesInputView cities = (HuocheCitiesInputView) main.findViewById(R.id.input_cities);
        // Tapping the departure half of the cities view starts the city picker, which is then
        // taken and opened.
        cities.findViewById(R.id.depart).performClick();
        Activity pick = AppHost.open(AppHost.started(HuocheSelectCityActivity.class));
        AppHost.waitUntil(() -> ((ListView) pick.findViewById(R.id.result_list)).getCount() > 13); // cities of gettraincitys
        ((EditText) pick.findViewById(R.id.input)).setText("zheng");
        text(pick.findViewById(R.id.search_list), "郑州").performClick();
        // Both conditions are needed: the picker must finish and the cities view must show the
        // chosen city.
        AppHost.waitUntil(() -> pick.isFinishing() && "郑州".equals(cities.getDepart()));

        cities.findViewById(R.id.arrive).performClick();
        Activity pick2 = AppHost.open(AppHost.started(HuocheSelectCityActivity.class));
        ListView list = (ListView) pick2.findViewById(R.id.result_list);
        AppHost.waitUntil(() -> list.getCount() > 13);
        View index = pick2.findViewById(R.id.touch_select);
        View x = text(index, "X");
        long t = SystemClock.uptimeMillis();
        // A down touch at x = 5, at the vertical middle of the "X" letter, with x.getTop() taken
        // as the letter's offset inside the index; 西安 must then be reachable in the list, and
        // text() waits until it is shown.
        index.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, x.getTop() + x.getHeight() / 2f, 0));
        text(list, "西安").performClick();
        AppHost.waitUntil(() -> "西安".equals(cities.getArrive()));

        TextView date = (TextView) ((ViewGroup) main.findViewById(R.id.input_date)).getChildAt(0);
        date.performClick();
        Activity dates = AppHost.open(AppHost.started(HuocheSelectDateActivity.class));
        // The date three days from now; it may fall in the next month, or in the next year.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, 3);
        int[] ymd = { day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) };
        ListView months = (ListView) dates.findViewById(R.id.result_list);
        // The month list's first row is taken to be the current month. The next row is used when
        // the chosen day's month differs, so a day that crosses a month end is looked up in row 1.
        View month = rowAt(months, ymd[1] == Calendar.getInstance().get(Calendar.MONTH) ? 0 : 1);
        // Day cells are matched by their tag, an int[] of year, zero-based month and day, equal to
        // ymd.
        find(month, v -> v.getTag() instanceof int[] && Arrays.equals(ymd, (int[]) v.getTag())).performClick();
        // Calendar months are zero-based, so a month index of 0 shows as 1月; the label must start
        // with the month and the day.
        AppHost.waitUntil(() -> date.getText().toString().startsWith((ymd[1] + 1) + "月" + ymd[2] + "日"));

        main.findViewById(R.id.search_button).performClick();
        Activity trains = AppHost.open(AppHost.started(HuocheListActivity.class));
        ListView found = (ListView) trains.findViewById(R.id.result_list);
        // The result list fills in later; the equality check runs only once at least one train is
        // listed.
        AppHost.waitUntil(() -> !trains(found).isEmpty());
        assertEquals(Arrays.asList("K599", "G87"), trains(found)); // from 郑州 and 郑州东, by departure
        // The screen's text shows the route as departure - arrival.
        assertTrue(AppHost.screen(trains).contains("郑州 - 西安"));
    }

    @Test
    public void trainListShowsTicketsAndAFlightAndTheDetailItsTimetable() {
        Activity main = huocheMain();
        main.findViewById(R.id.search_button).performClick(); // 北京 - 上海, today
        Activity trains = AppHost.open(AppHost.started(HuocheListActivity.class));
        ListView list = (ListView) trains.findViewById(R.id.result_list);
        // Waits until the flight row with this exact text is shown in the list.
        text(list, "北京 - 上海  特价机票");
        AppHost.waitUntil(() -> trains(list).size() == 5);
        assertEquals(Arrays.asList("G11", "G1", "G3", "T109", "D311"), trains(list));
        // G1 is the second train, so its row sits one position past the header rows.
        View g1 = rowAt(list, list.getHeaderViewsCount() + 1);
        // The ticket count of a row is filled in after the row itself, so the click waits for it.
        AppHost.waitUntil(() -> "284张".equals(((TextView) g1.findViewById(R.id.count)).getText().toString()));
        // The position passed includes the header rows, as ListView positions do.
        list.performItemClick(g1, list.getHeaderViewsCount() + 1, 0);

        Activity detail = AppHost.open(AppHost.started(HuocheDetailActivity.class));
        text(detail, "250张"); // 二等座 today
        detail.findViewById(R.id.timetable).performClick();
        ListView stops = (ListView) detail.findViewById(R.id.timetable_list);
        // The timetable holds four rows once loaded.
        AppHost.waitUntil(() -> stops.getCount() == 4);
        // The station name is one text in the stop's row, so its parent holds the arrival and stay
        // times.
        View jinan = (View) text(stops, "济南西").getParent();
        assertEquals("10:24", ((TextView) jinan.findViewById(R.id.timetable_arrive_time)).getText().toString());
        assertEquals("2分", ((TextView) jinan.findViewById(R.id.timetable_stay_time)).getText().toString());

        // the city weather screen asks the trains' weather interface
        Activity weather = AppHost.open(new Intent(AppHost.app, PlaneCityWeatherActivity.class).putExtra("city", "上海"));
        // The weather list for 上海 is expected to hold five rows.
        AppHost.waitUntil(() -> ((ListView) weather.findViewById(R.id.ListViewResultList)).getCount() == 5);
    }

    @Test
    public void bookingTakesAPassengerInsuranceAndContactAndLeavesTheOrderUnpaid() {
        Activity booking = bookingPage();
        addPassenger(booking, "张三", IDS[0]);
        text(booking, "张三");
        booking.findViewById(R.id.insurance_button).performClick();
        Intent toInsurance = AppHost.started(HuocheSelectInsuranceActivity.class);
        Activity insurance = AppHost.open(toInsurance);
        insurance.findViewById(R.id.insurance_zero).performClick(); // 不购保险
        // The insurance choice comes back to the booking page as an activity result.
        result(booking, toInsurance, insurance);
        ((EditText) booking.findViewById(R.id.contacts_name)).setText("李四");
        ((EditText) booking.findViewById(R.id.contacts_phonenum)).setText("13800138000");
        // The total for one passenger with no insurance bought.
        assertEquals("553.5", ((TextView) booking.findViewById(R.id.price_ticke)).getText().toString());

        booking.findViewById(R.id.layout_check).performClick(); // 购票说明, the grab-ticket screen
        Activity rules = AppHost.open(AppHost.started(HuocheShowGanTrainActivity.class));
        // The rules screen's text includes the note on cancelling orders that have no ticket
        // issued.
        assertTrue(AppHost.screen(rules).contains("未出票的订单可取消"));

        booking.findViewById(R.id.submit_order).performClick();
        Activity ensure = AppHost.open(AppHost.started(HuocheEnsureOrderActivity.class));
        // The confirm screen shows the same total, prefixed with ￥.
        assertEquals("￥553.5", ((TextView) ensure.findViewById(R.id.all_price)).getText().toString());
        ensure.findViewById(R.id.ensure_sumbit_order).performClick();
        Intent pay = AppHost.started(HuocheSubmitOrderActivity.class);
        // The order id is read from the orderid query parameter of the payment URL, passed under
        // the extra key "pay_rul".
        String orderId = Uri.parse(pay.getStringExtra("pay_rul")).getQueryParameter("orderid");
        AppHost.open(pay);
        // The server holds the order as unpaid, with the amount the booking page showed.
        assertEquals("未支付", detailOf(booking, orderId).optString("status"));
        assertEquals("553.5", detailOf(booking, orderId).optString("amount"));
    }

    @Test
    public void ordersListShowsAPaidOrderAndItsDetailCancelsIt() throws Exception {
        Activity main = huocheMain();
        // The order is placed straight through the server, 10 days ahead, under the home screen's
        // device id, so the app's order list shows it.
        String orderId = order(device(main), "G1", "ydz", 10, IDS[1]);
        // Marks the order paid on the server before the app loads its detail.
        AppHost.server.huoche.setPaid(orderId);
        Activity detail = orderDetail(main, orderId);
        text(detail, "订单总价：￥ 956"); // 936 + 20 insurance
        // A paid order is expected to show 待出票.
        assertEquals("待出票", ((TextView) detail.findViewById(R.id.order_status_text)).getText().toString());
        text(detail, "取消出票").performClick();
        // Cancelling goes to the server, so the status label changes only after its answer.
        AppHost.waitUntil(() -> "待退款".equals(((TextView) detail.findViewById(R.id.order_status_text)).getText().toString()));
        // The server now holds the order as 待退款 too.
        assertEquals("待退款", detailOf(detail, orderId).optString("status"));
    }

    @Test
    public void userCenterOpensMessagesAboutAndFeedback() {
        Activity main = huocheMain();
        ((TabBarView) main.findViewById(R.id.tabbar)).selectItem(1);
        main.findViewById(R.id.message_center).performClick();
        Activity messages = AppHost.open(AppHost.started(HuocheMessageCenterActivity.class));
        ListView list = (ListView) messages.findViewById(R.id.result_list);
        // Waits for both the data and a laid-out child, since performItemClick is given that child
        // view.
        AppHost.waitUntil(() -> list.getCount() > 0 && list.getChildCount() > 0);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The clicked message opens a web screen whose load_url starts with http.
        assertTrue(AppHost.started(HuocheWebViewActivity.class).getStringExtra("load_url").startsWith("http"));

        main.findViewById(R.id.huocheceter_act_button).performClick();
        // The activity entry opens a web screen on a fixed page of the local server.
        assertEquals("http://127.0.0.1:18180/files/activity.html", AppHost.started(WebViewActivity.class).getStringExtra("load_url"));
        main.findViewById(R.id.about).performClick();
        AppHost.open(AppHost.started(PlaneAboutQuavitiaActivity.class));
        main.findViewById(R.id.feedback).performClick();
        // Feedback writes a log under the tag FeedbackAgent that names the main train screen.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAgent").get(0).msg.contains("HuocheMainActivity"));
    }

    // ---- the rules

    @Test
    public void trainListSortsFiltersByTypeAndTimeAndCountsTicketsByDate() {
        Activity main = huocheMain();
        main.findViewById(R.id.search_button).performClick();
        Activity trains = AppHost.open(AppHost.started(HuocheListActivity.class));
        ListView list = (ListView) trains.findViewById(R.id.result_list);
        AppHost.waitUntil(() -> trains(list).size() == 5);
        // Today is the first day that can be searched, so the previous-day button is hidden.
        assertEquals(View.INVISIBLE, trains.findViewById(R.id.left_date).getVisibility()); // no day before today
        trains.findViewById(R.id.order_time).performClick();
        // Sorted by departure time.
        AppHost.waitUntil(() -> trains(list).equals(Arrays.asList("G1", "G3", "G11", "D311", "T109")));
        trains.findViewById(R.id.order_arrivetime).performClick();
        // Sorted by arrival time; G11 comes first here, as in the default order.
        AppHost.waitUntil(() -> trains(list).equals(Arrays.asList("G11", "G1", "G3", "D311", "T109")));

        trains.findViewById(R.id.filter).performClick();
        text(trains, "特快 T").performClick();
        trains.findViewById(R.id.filter_ok).performClick();
        // The type filter 特快 T leaves T109 alone.
        AppHost.waitUntil(() -> trains(list).equals(Arrays.asList("T109")));
        trains.findViewById(R.id.filter).performClick();
        // 不限 clears the type filter. The 出发时间 tab then offers the time ranges, and the evening one
        // keeps the two trains leaving after 18:00.
        text(trains, "不限").performClick();
        text(trains, "出发时间").performClick();
        text(trains, "晚上 18:00-24:00").performClick();
        trains.findViewById(R.id.filter_ok).performClick();
        AppHost.waitUntil(() -> trains(list).equals(Arrays.asList("T109", "D311")));

        trains.findViewById(R.id.right_date).performClick(); // tomorrow: fewer seats sold yet
        // G1's count for tomorrow is the sum of three seat counts, 5 + 31 + 259 = 295.
        AppHost.waitUntil(() -> trains(list).size() == 5 && tickets(list, "G1") == 5 + 31 + 259);
        // Once a later day is shown, the previous-day button comes back.
        assertEquals(View.VISIBLE, trains.findViewById(R.id.left_date).getVisibility());
    }

    @Test
    public void passengersNeedANameAndAGoodIdCardOrAnotherCardOnce() throws Exception {
        Activity booking = bookingPage();
        booking.findViewById(R.id.add_passenger_button).performClick();
        Intent started = AppHost.started(HuocheAddPassActivity.class);
        Activity add = AppHost.open(started);
        EditText name = (EditText) add.findViewById(R.id.passenger_name), number = (EditText) add.findViewById(R.id.passenger_num);
        // Submitting with nothing filled in is refused first for the missing name.
        add.findViewById(R.id.insure_add).performClick();
        assertEquals("请输入乘车人姓名", toast());
        name.setText("张三");
        // Dropping the first character leaves 17, short of the 18 the check asks for.
        number.setText(IDS[0].substring(1));
        add.findViewById(R.id.insure_add).performClick();
        assertEquals("请输入正确的18位身份证号", toast());
        number.setText(IDS[0].substring(0, 17) + "9"); // wrong check digit
        add.findViewById(R.id.insure_add).performClick();
        assertEquals("请输入正确的18位身份证号", toast());
        // Reads the server's answer code for this device's passenger list after the refused
        // attempts.
        assertEquals("10001", AppHost.server.huoche.answer("getTrainPassengerList", params(add)).getString("ApiCode"));

        // With 护照 as the card type, a number in another format is taken.
        passport(add);
        number.setText("E12345678");
        add.findViewById(R.id.insure_add).performClick();
        // The new passenger comes back to the booking page as an activity result.
        result(booking, started, add);
        text(booking, "E12345678");

        // Waits until the model has loaded the one saved passenger; the next tap then opens the
        // picker of saved passengers rather than the new-passenger form.
        AppHost.waitUntil(() -> ((HuochePassengerListModel) ((KxActivity) booking).getActModel()).getPassList().size() == 1);
        booking.findViewById(R.id.add_passenger_button).performClick(); // now the device's passengers to pick from
        Activity pick = AppHost.open(AppHost.started(HuocheAddEditPassActivity.class));
        text(pick, "E12345678");
        pick.findViewById(R.id.add_new_pass).performClick();
        Activity again = AppHost.open(AppHost.started(HuocheAddPassActivity.class));
        ((EditText) again.findViewById(R.id.passenger_name)).setText("张三");
        passport(again);
        ((EditText) again.findViewById(R.id.passenger_num)).setText("E12345678");
        again.findViewById(R.id.insure_add).performClick();
        // The same name, card type and number as a saved passenger is refused as a duplicate.
        assertEquals("请不要重复添加乘客信息", toast());
    }

    @Test
    public void atMostFivePassengersArePickedFromTheSavedOnes() throws Exception {
        Activity main = huocheMain();
        for (int i = 0; i < 6; i++) {
            // Saves six passengers straight through the server under this device, each with card
            // type "1" and its own ID; the name takes one character of the string by index.
            AppHost.server.huoche.answer("trainPassengerOper", params(main, "task", "add", "name", "乘客" + "甲乙丙丁戊己".charAt(i),
                    "cardtype", "1", "cardnum", IDS[i]));
        }
        Activity booking = book(detail(main, "G11"), "二等座");
        // Waits for all six saved passengers before opening the picker.
        AppHost.waitUntil(() -> ((HuochePassengerListModel) ((KxActivity) booking).getActModel()).getPassList().size() == 6);
        booking.findViewById(R.id.add_passenger_button).performClick();
        Intent started = AppHost.started(HuocheAddEditPassActivity.class);
        Activity pick = AppHost.open(started);
        ListView list = (ListView) pick.findViewById(R.id.pass_list);
        AppHost.waitUntil(() -> list.getCount() == 6);
        // Checks every row in turn; only the sixth click goes past the limit.
        for (int i = 0; i < 6; i++) {
            rowAt(list, i).findViewById(R.id.check_item).performClick();
        }
        assertEquals("对不起，乘车人最多只能添加5人。", toast());
        // The sixth box stays unchecked after the refusal.
        assertFalse(((CheckBox) rowAt(list, 5).findViewById(R.id.check_item)).isChecked());
        pick.findViewById(R.id.insure_add).performClick();
        result(booking, started, pick);
        // Only the five picked passengers reach the booking page.
        AppHost.waitUntil(() -> ((ListView) booking.findViewById(R.id.passenger_list)).getCount() == 5);
    }

    @Test
    public void orderFormWantsPassengersAContactAndTheTerms() {
        // Submitting checks each field in order; each assertion below shows the first rule still
        // unmet.
        Activity booking = bookingPage();
        View submit = booking.findViewById(R.id.submit_order);
        submit.performClick();
        assertEquals("请添加乘车人", dialog());
        addPassenger(booking, "张三", IDS[0]);
        EditText name = (EditText) booking.findViewById(R.id.contacts_name), phone = (EditText) booking.findViewById(R.id.contacts_phonenum);
        submit.performClick();
        assertEquals("请输入联系人姓名", dialog());
        // A name in Latin letters and digits is refused as not a proper contact name.
        name.setText("Li4");
        submit.performClick();
        assertEquals("请输入正确的联系人姓名", dialog());
        name.setText("李四");
        // Ten digits, starting with 2, fail the 11-digit mobile check.
        phone.setText("2380013800");
        submit.performClick();
        assertEquals("请输入正确的11位手机号", dialog());
        phone.setText("13800138000");
        ((CheckBox) booking.findViewById(R.id.check_statment)).setChecked(false);
        submit.performClick();
        assertEquals("请确认同意购买条款", dialog());
        ((CheckBox) booking.findViewById(R.id.check_statment)).setChecked(true);
        submit.performClick();
        // With every rule met, the confirm screen is started.
        AppHost.started(HuocheEnsureOrderActivity.class);
    }

    @Test
    public void theLastSeatSoldMeanwhileFailsTheOrderAndShowsSoldOut() throws Exception {
        Activity main = huocheMain();
        Activity detail = detail(main, "G3");
        // The row's count view for 商务座 on G3.
        TextView swz = (TextView) seat(detail, "商务座").findViewById(R.id.count);
        assertEquals("1张", swz.getText().toString()); // one left today
        Activity booking = book(detail, "商务座");
        addPassenger(booking, "张三", IDS[0]);
        ((EditText) booking.findViewById(R.id.contacts_name)).setText("李四");
        ((EditText) booking.findViewById(R.id.contacts_phonenum)).setText("13800138000");
        booking.findViewById(R.id.submit_order).performClick();
        Activity ensure = AppHost.open(AppHost.started(HuocheEnsureOrderActivity.class));
        order("another-device", "G3", "swz", 0, IDS[2]); // someone else takes it first
        ensure.findViewById(R.id.ensure_sumbit_order).performClick();
        assertEquals("该席别已售完", toast());
        // Drains every started Intent and checks that none opens the payment screen.
        for (Intent i; (i = shadowOf(AppHost.app).getNextStartedActivity()) != null;) {
            assertFalse(HuocheSubmitOrderActivity.class.getName().equals(i.getComponent().getClassName())); // no payment
        }

        // The detail's model reports whether the remaining-tickets query is still running.
        HuocheDetailActModel model = (HuocheDetailActModel) ((KxActivity) detail).getActModel();
        detail.findViewById(R.id.right_date).performClick();
        // Waits for tomorrow's query to end, so going back to today starts a new query rather than
        // overlapping one.
        AppHost.waitUntil(() -> !model.isQuerying(HuocheDetailActModel.HttpHuocheYupiao_QueryAction));
        detail.findViewById(R.id.left_date).performClick(); // back to today, tickets asked again
        View sold = seat(detail, "商务座");
        // Today's query now finds the seat sold.
        AppHost.waitUntil(() -> "无票".equals(((TextView) sold.findViewById(R.id.count)).getText().toString()));
        // A sold-out seat cannot be booked.
        assertFalse(sold.findViewById(R.id.booking).isEnabled());
    }

    @Test
    public void orderDetailPaysAnUnpaidOrderAndRefusesACancelledOne() throws Exception {
        Activity main = huocheMain();
        // An unpaid order 11 days ahead; each order here uses its own day and passenger.
        String unpaid = order(device(main), "G1", "edz", 11, IDS[3]);
        Activity detail = orderDetail(main, unpaid);
        text(detail, "支付").performClick();
        // Paying starts the payment screen with a URL that ends with this order's id.
        assertTrue(AppHost.started(HuocheSubmitOrderActivity.class).getStringExtra("pay_rul").endsWith(unpaid));

        String paid = order(device(main), "G1", "edz", 12, IDS[4]);
        // A second order, marked paid so its detail offers 取消出票.
        AppHost.server.huoche.setPaid(paid);
        Activity detail2 = orderDetail(main, paid);
        View cancel = text(detail2, "取消出票");
        AppHost.server.huoche.answer("trainOrderCancel", params(main, "orderid", paid)); // cancelled meanwhile
        cancel.performClick();
        // Once the server holds the order as awaiting refund, cancelling it is refused with a
        // toast.
        assertEquals("订单待退款，不能取消", toast());
    }

    // ---- helpers

    /** home -> 火车票 */
    private static Activity huocheMain() {
        Activity home = AppHost.launch();
        // obg1 is the home screen entry that opens the main train screen.
        home.findViewById(R.id.obg1).performClick();
        return AppHost.open(AppHost.started(HuocheMainActivity.class));
    }

    /** 查询 (北京 - 上海 today) -> the train's detail */
    private static Activity detail(Activity main, String number) {
        // Searches with the main screen's default fields, as
        // trainListShowsTicketsAndAFlightAndTheDetailItsTimetable notes.
        main.findViewById(R.id.search_button).performClick();
        Activity trains = AppHost.open(AppHost.started(HuocheListActivity.class));
        ListView list = (ListView) trains.findViewById(R.id.result_list);
        AppHost.waitUntil(() -> trains(list).contains(number));
        // The train's list position is the header count plus its index among the listed trains,
        // assuming the trains follow the headers in order.
        int pos = list.getHeaderViewsCount() + trains(list).indexOf(number);
        list.performItemClick(rowAt(list, pos), pos, 0);
        return AppHost.open(AppHost.started(HuocheDetailActivity.class));
    }

    /** the row of a seat in the detail */
    private static View seat(Activity detail, String name) {
        ListView seats = (ListView) detail.findViewById(R.id.result_list);
        AppHost.waitUntil(() -> seats.getCount() > 0);
        int i = 0;
        // Walks the adapter items from 0 until the HuocheSeat with that name; the same index then
        // serves as the row's list position.
        while (!((HuocheSeat) seats.getItemAtPosition(i)).getName().equals(name)) {
            i++;
        }
        return rowAt(seats, i);
    }

    /** 预订 of a seat of the detail -> the booking page */
    private static Activity book(Activity detail, String seat) {
        seat(detail, seat).findViewById(R.id.booking).performClick();
        return AppHost.open(AppHost.started(HuocheOrderTicketActivity.class));
    }

    /** home -> 火车票 -> 查询 -> G11 -> 二等座 预订 */
    private static Activity bookingPage() {
        return book(detail(huocheMain(), "G11"), "二等座");
    }

    /** a new passenger through 添加乘车人 of the booking page, as it asks for the first one */
    private static void addPassenger(Activity booking, String name, String number) {
        // Only reaches the new-passenger form while no passenger is saved; after that the same
        // button opens the picker, as passengersNeedANameAndAGoodIdCardOrAnotherCardOnce shows.
        booking.findViewById(R.id.add_passenger_button).performClick();
        Intent started = AppHost.started(HuocheAddPassActivity.class);
        Activity add = AppHost.open(started);
        ((EditText) add.findViewById(R.id.passenger_name)).setText(name);
        ((EditText) add.findViewById(R.id.passenger_num)).setText(number);
        add.findViewById(R.id.insure_add).performClick();
        // Hands the form's result back so the booking page lists the passenger.
        result(booking, started, add);
    }

    /** 护照 as the card type of the passenger screen */
    private static void passport(Activity add) {
        add.findViewById(R.id.passenger_type_button).performClick();
        // The card type screen is started for a result; its pick comes back through result() and
        // shows on the type button.
        Intent started = AppHost.started(HuocheSelectTypeActivity.class);
        Activity type = AppHost.open(started);
        type.findViewById(R.id.card_type_passport).performClick();
        result(add, started, type);
        assertEquals("护照", ((TextView) add.findViewById(R.id.passenger_type_button)).getText().toString());
    }

    /** 个人中心 -> 我的订单 -> the order's detail */
    private static Activity orderDetail(Activity main, String orderId) {
        ((TabBarView) main.findViewById(R.id.tabbar)).selectItem(1);
        // train_button on the page of tab 1 opens the order list.
        main.findViewById(R.id.train_button).performClick();
        Activity orders = AppHost.open(AppHost.started(HuocheOrderListActivity.class));
        ListView list = (ListView) orders.findViewById(R.id.order_list);
        // The order number is one text in its row, so the row is its parent.
        View row = (View) text(list, "订单号：" + orderId).getParent();
        list.performItemClick(row, list.getPositionForView(row), 0);
        return AppHost.open(AppHost.started(HuocheOrderDetailActivity.class));
    }

    /** an order of 北京南 - 上海虹桥 a device took, through the server's interface */
    private static String order(String device, String number, String seat, int daysAhead, String... idNumbers) throws Exception {
        JSONArray ps = new JSONArray();
        for (int i = 0; i < idNumbers.length; i++) {
            ps.put(new JSONObject().put("name", "乘客" + "甲乙丙丁戊己".charAt(i)).put("type", 1).put("no", idNumbers[i]).put("insurance", 1));
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, daysAhead);
        // The travel date is today plus daysAhead, written as yyyy-MM-dd; 0 means today.
        JSONObject c = new JSONObject().put("traincode", number).put("fromstation", "北京南").put("tostation", "上海虹桥")
                .put("fromdate", new SimpleDateFormat("yyyy-MM-dd").format(day.getTime())).put("seatcode", seat)
                .put("contact", new JSONObject().put("name", "李四").put("tel", "13800138000")).put("passengers", ps);
        Map<String, String> p = new HashMap<String, String>();
        p.put("deviceid", device);
        p.put("content", c.toString());
        JSONObject answer = AppHost.server.huoche.answer("trainSubmitOrder", p);
        // On failure the whole answer is the assertion message; on success ApiCode is "10000" and
        // data holds the new orderid.
        assertEquals(answer.toString(), "10000", answer.getString("ApiCode"));
        return answer.getJSONObject("data").getString("orderid");
    }

    private static JSONObject detailOf(Activity any, String orderId) {
        // Reads the order as the server holds it for the screen's device; checked exceptions
        // become an AssertionError so callers need no throws clause.
        try {
            return AppHost.server.huoche.answer("gettrainorderdetail", params(any, "orderid", orderId)).getJSONObject("data");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Always sets deviceid from the screen, then adds kv as key, value pairs; kv must have an even
     * length, since kv[i + 1] is read for each key.
     */
    private static Map<String, String> params(Activity any, String... kv) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("deviceid", device(any));
        for (int i = 0; i < kv.length; i += 2) {
            p.put(kv[i], kv[i + 1]);
        }
        return p;
    }

    private static String device(Activity a) {
        // The device id the app's model sends, so direct server calls act for the same device as
        // the screens.
        return ((KxActivity) a).getActModel().getDEVICEID();
    }

    /** hands a finished screen's result back to the screen that started it for a result */
    private static void result(Activity parent, Intent started, Activity child) {
        // Waits for the child to finish, then passes its result code and data to the parent,
        // matching the request by the Intent that started the child.
        AppHost.waitUntil(child::isFinishing);
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** the trains the list shows, in order */
    private static List<String> trains(ListView list) {
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getCount(); i++) {
            // Only Huoche items count, so header rows and other rows such as the flight offer are
            // skipped.
            if (list.getItemAtPosition(i) instanceof Huoche) {
                names.add(((Huoche) list.getItemAtPosition(i)).getName());
            }
        }
        return names;
    }

    /**
     * Returns the ticket total of the named train, or -1 when it is not listed; -1 never matches
     * an expected count, so a waitUntil on it keeps waiting.
     */
    private static int tickets(ListView list, String number) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof Huoche && ((Huoche) list.getItemAtPosition(i)).getName().equals(number)) {
                return ((Huoche) list.getItemAtPosition(i)).getAllTicketCount();
            }
        }
        return -1;
    }

    /** the row of a list's item, scrolled to */
    private static View rowAt(ListView list, int pos) {
        // Scrolls to the position, then waits for layout to bring it on screen; the child index is
        // the position less the first visible one, e.g. position 7 with row 5 first visible is
        // child 2.
        list.setSelection(pos);
        AppHost.waitUntil(() -> pos >= list.getFirstVisiblePosition() && pos <= list.getLastVisiblePosition());
        return list.getChildAt(pos - list.getFirstVisiblePosition());
    }

    /** the first shown view under root that the predicate takes, waiting for it */
    private static View find(View root, Predicate<View> p) {
        // A one-element array lets the lambda keep the match; the search runs again on every wait
        // until a view is found.
        View[] found = new View[1];
        AppHost.waitUntil(() -> (found[0] = search(root, p)) != null);
        return found[0];
    }

    private static View search(View v, Predicate<View> p) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (p.test(v)) {
            return v;
        }
        // Depth first, in child order; the first match is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = search(((ViewGroup) v).getChildAt(i), p);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    private static View text(View root, String text) {
        // Matches the exact full text of a TextView, not part of it.
        return find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
    }

    private static View text(Activity a, String text) {
        // Searches the whole window, including views outside the content layout.
        return text(a.getWindow().getDecorView(), text);
    }

    private static String toast() {
        AppHost.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        String t = ShadowToast.getTextOfLatestToast();
        // Reset so the next call waits for a new toast instead of returning this one again.
        ShadowToast.reset();
        return t;
    }

    private static String dialog() {
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        // Reset so the next call waits for a new dialog;
        // orderFormWantsPassengersAContactAndTheTerms depends on it, reading one message per
        // submit.
        ShadowAlertDialog.reset();
        return m;
    }
}
