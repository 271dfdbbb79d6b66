/*
 * Drives the plane booking flow end to end under Robolectric against the in-process server that
 * AppHost runs: flight detail, order page, passenger editor, address picker, order detail and
 * payment. Each test signs in a fresh account in setUp and then chains the static helpers
 * flightDetail, commitPage, addPassenger and fillContact, with payWays and payment for the paying
 * tests. Each helper opens the screen that the previous click started, through AppHost.started and
 * AppHost.open. Results are checked on the server's shared orders map and schedule JSON, which
 * some tests change directly to force failures. Search and view helpers come from PlaneSearchTest
 * by static import.
 */
package com.quavitia.plane;

import static com.quavitia.plane.PlaneSearchTest.clickItem;
import static com.quavitia.plane.PlaneSearchTest.dialogSaying;
import static com.quavitia.plane.PlaneSearchTest.listModel;
import static com.quavitia.plane.PlaneSearchTest.text;
import static com.quavitia.plane.PlaneSearchTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.AppHost;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.model.plane.PlaneCommitOrderActModel;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.scliang.travel.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Each test starts over from the app launcher, so the tests do not depend on each other's screens,
 * only on the shared server data.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaneBookingTest {
    /**
     * The card number used for every adult passenger here; the editor refuses a number that
     * differs from it only in its last character, as passengerFieldsAreChecked shows.
     */
    static final String ID_ADULT = "110101199003074514";

    /**
     * The account of the current test; tests find their own order on the server by matching the
     * order's "account" field against it.
     */
    private String phone;

    /** A signed-in user, registered through the app's own login model. */
    @Before
    public void setUp() {
        // Must run first, because AppHost.app and AppHost.server are used by everything below.
        AppHost.start();
        // nextInt(89999999) gives 0..89999998, so the suffix lies in 10000000..99999998 and the
        // number always has 11 digits, e.g. 0 gives "13910000000"; a random number keeps
        // registrations from colliding on an account that already exists.
        phone = "139" + (10000000 + new Random().nextInt(89999999));
        KxApplication app = (KxApplication) AppHost.app;
        new PlaneLoginActModel(app).httpPlaneRegister(phone, "secret1");
        // The login model stores the token only after the server answers, so the test polls until
        // it is non-null and non-empty; the tests that follow rely on being signed in.
        AppHost.waitUntil(() -> PlaneLoginActModel.getPlaneUserInfo(app).getToken() != null
                && !PlaneLoginActModel.getPlaneUserInfo(app).getToken().isEmpty());
    }

    /** From the start to the flight detail of the cheapest Beijing-Shanghai flight of tomorrow. */
    static Activity flightDetail() {
        // The list opens sorted by ascending price (PlaneSearchTest checks this), so its first
        // item is the cheapest flight.
        PlaneFlightListActivity list = PlaneSearchTest.search(PlaneSearchTest.openPlane());
        // Results load asynchronously; without the wait, get(0) on the item views would throw on
        // an empty list.
        AppHost.waitUntil(() -> !listModel(list).getShowFlights().isEmpty());
        views(list.findViewById(R.id.ListViewResultList), View.class, v -> v.getId() == R.id.item).get(0).performClick();
        // started returns the intent that the click launched, and open builds the activity from
        // it.
        Activity detail = AppHost.open(AppHost.started(PlaneFlightDetailActivity.class));
        // The book button lives in ok_root, which is shown only once the detail has loaded;
        // clicking earlier would hit a hidden view.
        AppHost.waitUntil(() -> detail.findViewById(R.id.ok_root).getVisibility() == View.VISIBLE);
        return detail;
    }

    static PlaneCommitOrderActivity commitPage(Activity detail) {
        detail.findViewById(R.id.ok).performClick();
        PlaneCommitOrderActivity commit = (PlaneCommitOrderActivity) AppHost.open(AppHost.started(PlaneCommitOrderActivity.class));
        // The order page checks the fare on arrival; callers read canCommitOrder and the prices,
        // which are settled only after that check finishes.
        AppHost.waitUntil(() -> !((PlaneCommitOrderActModel) commit.getActModel()).isCheckFlightPriceRunning());
        return commit;
    }

    /**
     * Works only for screens built on KxActivity whose model is a PlaneCommitOrderActModel;
     * otherwise the cast throws.
     */
    static PlaneCommitOrderActModel model(Activity commit) {
        return (PlaneCommitOrderActModel) ((KxActivity) commit).getActModel();
    }

    /** Opens the passenger editor from the order page; returns it with the intent that opened it. */
    static Object[] openEditor(Activity commit) {
        commit.findViewById(R.id.passenger_add).performClick();
        Intent opened = AppHost.started(PlaneEditPassengerActivity.class);
        // The intent is returned alongside the editor because receiveResult needs the same request
        // intent to route the result back to the order page.
        return new Object[] { AppHost.open(opened), opened };
    }

    static void confirm(Activity editor) {
        // text() matches the whole label exactly, so the two spaces on each side of the button
        // label are required.
        text(editor.getWindow().getDecorView(), "  确认  ").performClick();
    }

    /** Fills a passenger in the editor, confirms it and hands the result back to the order page. */
    static void addPassenger(Activity commit, String name, String id) {
        Object[] e = openEditor(commit);
        Activity editor = (Activity) e[0];
        ((EditText) editor.findViewById(R.id.passenger_name)).setText(name);
        ((EditText) editor.findViewById(R.id.passenger_card_number)).setText(id);
        confirm(editor);
        // The editor sets its result and finishes on a valid confirm; waiting for isFinishing
        // makes sure the result is there before it is read.
        AppHost.waitUntil(editor::isFinishing);
        // Robolectric does not hand results between activities by itself; this delivers the
        // editor's code and data to the order page's onActivityResult.
        shadowOf(commit).receiveResult((Intent) e[1], shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
    }

    static void fillContact(Activity commit, String name, String phone) {
        ((EditText) commit.findViewById(R.id.contacts_name_input)).setText(name);
        ((EditText) commit.findViewById(R.id.contacts_number_input)).setText(phone);
    }

    static void clickButton(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
    }

    // a passenger, the contact and a mailing address make the order the server keeps
    @Test
    public void bookingMakesTheOrderWithPassengerContactAndMailingAddress() {
        PlaneCommitOrderActivity commit = commitPage(flightDetail());
        PlaneCommitOrderActModel model = model(commit);
        // With seats available, the price check allows an order even before any passenger is
        // added.
        assertTrue(model.canCommitOrder());
        addPassenger(commit, "张三", ID_ADULT);
        // The passenger count label reflects the passenger just returned from the editor.
        assertEquals("1人", ((TextView) commit.findViewById(R.id.passenger_count)).getText().toString());
        fillContact(commit, "李四", "13912345678");

        ((CheckBox) commit.findViewById(R.id.is_receiver)).setChecked(true);
        // Ticking is_receiver turns on mailing; the region field opens a province, city and
        // district picker whose result comes back like the editor's.
        commit.findViewById(R.id.receiver_ssq_input).performClick();
        Intent opened = AppHost.started(PlaneSelectSSQActivity.class);
        Activity ssq = AppHost.open(opened);
        clickItem((ListView) ssq.findViewById(R.id.ListViewShengList), "北京市"::equals);
        clickItem((ListView) ssq.findViewById(R.id.ListViewShiList), "北京市"::equals);
        clickItem((ListView) ssq.findViewById(R.id.ListViewXianList), "海淀区"::equals);
        // Picking the district ends the picker, which sets its result; the three clicks must go in
        // province, city, district order because each list fills from the previous choice.
        AppHost.waitUntil(ssq::isFinishing);
        shadowOf(commit).receiveResult(opened, shadowOf(ssq).getResultCode(), shadowOf(ssq).getResultIntent());
        // The postcode is filled from the district chosen, not typed by the user.
        assertEquals("100080", model.getReceiver().getPostcode());
        ((EditText) commit.findViewById(R.id.receiver_name_input)).setText("李四");
        ((EditText) commit.findViewById(R.id.receiver_number_input)).setText("13912345678");
        ((EditText) commit.findViewById(R.id.receiver_otaddress_input)).setText("中关村大街1号");

        commit.findViewById(R.id.ok).performClick();
        Activity order = AppHost.open(AppHost.started(PlaneOrderDetailActivity.class));
        // Matching on both the contact phone and this test's account picks this booking out of
        // every order the server keeps.
        JSONObject kept = AppHost.server.plane.orders.values().stream()
                .filter(o -> o.optJSONObject("contactsinfo").optString("phonenum").equals("13912345678")
                        && o.optString("account").equals(phone)).findFirst().get();
        JSONArray ps = kept.optJSONArray("passengerinfo");
        assertEquals("张三", ps.optJSONObject(0).optString("name"));
        // The mailing charge is kept on the receiver part of the order.
        assertEquals(10, kept.optJSONObject("receiverinfo").optInt("amount"));
        int ticket = model.getAdultprice() + model.getAdultairportfee() + model.getAdultfueltax() + model.getOtaInsuranceAmount();
        // Order amount is ticket plus mailing; for example, prices 500 + 50 + 60 + 20 give a
        // ticket of 630 and an order amount of 640.
        assertEquals(ticket + 10, kept.optInt("orderamount"));
        // The screen dump is the failure message, so a failing run shows what the order page
        // displayed.
        assertTrue(AppHost.screen(order), AppHost.screen(order).contains("李四"));
        // The server sets smsto asynchronously after the order is kept, hence the poll on the same
        // JSON object.
        AppHost.waitUntil(() -> "13912345678".equals(kept.optString("smsto")));
    }

    // rules: the passenger's name, ID card, type, card type and sex are checked before saving
    @Test
    public void passengerFieldsAreChecked() {
        PlaneCommitOrderActivity commit = commitPage(flightDetail());
        Activity editor = (Activity) openEditor(commit)[0];
        // Confirming with every field empty stops at the name check first.
        confirm(editor);
        dialogSaying("请填写乘机人姓名").dismiss();
        ((EditText) editor.findViewById(R.id.passenger_name)).setText("王小明");
        ((EditText) editor.findViewById(R.id.passenger_card_number)).setText("110101199003074515");
        confirm(editor);
        // The second number is refused even though it has 18 characters.
        dialogSaying("请填写正确的18位身份证号码").dismiss();
        // a child's card on an adult ticket
        ((EditText) editor.findViewById(R.id.passenger_card_number)).setText("110101201805011232");
        confirm(editor);
        // The birth in the card number makes the passenger under 12, so an adult ticket is refused
        // and a child ticket is asked for.
        dialogSaying("王小明的年龄在12周岁以下，请您为他购买儿童票").dismiss();
        // no insurance: the ticket loses the package price
        int price = model(commit).getAdultprice(), nopackage = model(commit).getAdultnopackageprice();
        editor.findViewById(R.id.passenger_insurance).performClick();
        // The insurance chooser reuses the male_button id; it is looked up inside the insurance
        // view, and it sets zero copies, as the label checked below shows.
        editor.findViewById(R.id.insurance).findViewById(R.id.male_button).performClick();
        // The positive button accepts losing the package price; the label updates only after that.
        clickButton(dialogSaying("买保险享优惠套餐价，选择0份保险将无法享受优惠了，机票价格由￥" + price + "恢复为￥" + nopackage),
                DialogInterface.BUTTON_POSITIVE);
        AppHost.waitUntil(() -> "保险0份".equals(((TextView) editor.findViewById(R.id.passenger_insurance)).getText().toString()));
        editor.findViewById(R.id.passenger_type).performClick();
        editor.findViewById(R.id.type_child).performClick();
        assertEquals("儿童（2-12岁）", ((TextView) editor.findViewById(R.id.passenger_type)).getText().toString());
        // a passport needs the sex
        editor.findViewById(R.id.passenger_card_type).performClick();
        // Changing the card type clears the number typed for the previous type.
        editor.findViewById(R.id.card_type_passport).performClick();
        assertEquals("", ((EditText) editor.findViewById(R.id.passenger_card_number)).getText().toString());
        ((EditText) editor.findViewById(R.id.passenger_card_number)).setText("G1234-5678");
        // The passport format is checked as the number is typed, without confirming.
        AlertDialog bad = dialogSaying("护照号码只能是字母和数字");
        bad.dismiss();
        ((EditText) editor.findViewById(R.id.passenger_card_number)).setText("G12345678");
        confirm(editor);
        // With a valid passport number, confirming now stops because no sex has been chosen.
        dialogSaying("请选择乘机人性别");
        editor.findViewById(R.id.name_help).performClick();
        // The name help link is expected to start the name tip screen.
        AppHost.started(PlanePassengerNameTipActivity.class);
    }

    // rules: a failed price check stops the order; after a fare change the user confirms the new price
    @Test
    public void priceChecksStopOrConfirmTheOrder() throws Exception {
        Activity detail = flightDetail();
        // The flight shown on the detail page comes from its launch intent, which gives the flight
        // number and the old price.
        PlaneFlight flight = ((PlaneFlightDetailActivity) detail).getIntent().getParcelableExtra(PlaneFlightDetailActivity.Flight);
        // scheduled returns the live JSON object the server reads, so put calls change what the
        // server answers from then on.
        JSONObject scheduled = scheduled(flight.getFn());
        int seats = scheduled.getInt("seats");
        // No seats makes the price check fail, which canCommitOrder reports below.
        scheduled.put("seats", 0);
        try {
            PlaneCommitOrderActivity commit = commitPage(detail);
            assertTrue(!model(commit).canCommitOrder());
            addPassenger(commit, "张三", ID_ADULT);
            fillContact(commit, "张三", "13912345678");
            commit.findViewById(R.id.ok).performClick();
            // Submitting while the check fails offers a retry instead of an order.
            AlertDialog retry = dialogSaying("订单提交失败，是否重试？");

            // seats again, at a higher fare: the retry asks to confirm the new price
            scheduled.put("seats", seats).put("fare", scheduled.getInt("fare") + 500);
            clickButton(retry, DialogInterface.BUTTON_POSITIVE);
            // isChangedPrice flips once the retried check has seen the new fare; the dialog is
            // then the latest alert.
            AppHost.waitUntil(() -> model(commit).isChangedPrice());
            AlertDialog changed = ShadowAlertDialog.getLatestAlertDialog();
            String msg = String.valueOf(shadowOf(changed).getMessage());
            assertTrue(msg, msg.startsWith("机票价格已由￥" + flight.getPrice() + "变为￥"));
            // In this dialog the negative button goes on with the order at the new fare, as the
            // order detail that follows shows.
            clickButton(changed, DialogInterface.BUTTON_NEGATIVE);
            AppHost.open(AppHost.started(PlaneOrderDetailActivity.class));
            JSONObject kept = AppHost.server.plane.orders.values().stream()
                    .filter(o -> o.optString("account").equals(phone)).findFirst().get();
            // The kept order carries the new fare, which is higher than the one shown on the
            // detail page.
            assertEquals(model(commit).getAdultprice(), kept.getJSONObject("price").getInt("adultprice"));
            assertTrue(model(commit).getAdultprice() > flight.getPrice());
        } finally {
            // Puts the seat count back and takes 500 off the fare; e.g. a fare of 800 raised to
            // 1300 returns to 800, so later tests see the original schedule.
            scheduled.put("seats", seats).put("fare", scheduled.getInt("fare") - 500);
        }
    }

    /**
     * Searches the schedule linearly for the flight number; a number not found fails the test with
     * that number as the message.
     */
    static JSONObject scheduled(String fn) throws Exception {
        JSONArray all = AppHost.server.plane.schedule.getJSONArray("flights");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("fn").equals(fn)) {
                return all.getJSONObject(i);
            }
        }
        throw new AssertionError(fn);
    }

    /** Books one adult from the start; returns the order page showing its ways to pay. */
    static Activity payWays() {
        PlaneCommitOrderActivity commit = commitPage(flightDetail());
        addPassenger(commit, "张三", ID_ADULT);
        fillContact(commit, "张三", "13912345678");
        commit.findViewById(R.id.ok).performClick();
        Activity order = AppHost.open(AppHost.started(PlaneOrderDetailActivity.class));
        // The order detail's own book button brings up the ways to pay, which appear
        // asynchronously.
        order.findViewById(R.id.ok).performClick();
        AppHost.waitUntil(() -> order.findViewById(R.id.pay_way_root).getVisibility() == View.VISIBLE);
        return order;
    }

    static Activity payment() {
        // Choosing the R.id.alipay option opens the payment screen for the order.
        payWays().findViewById(R.id.alipay).performClick();
        return AppHost.open(AppHost.started(PlaneEnsurePayActivity.class));
    }

    static int shownAmount(Activity pay) {
        // Takes the first label under the amount layout whose text is all digits, e.g. "640" gives
        // 640; with no such label get(0) throws.
        return Integer.parseInt(views(pay.findViewById(R.id.order_amount_ldys), TextView.class,
                t -> t.getText().toString().matches("\\d+")).get(0).getText().toString());
    }

    static void payByCard(Activity pay, String cvv) {
        pay.findViewById(R.id.RelativeLayout_bank).performClick();
        // Tapping the bank row opens a list dialog; the first bank is chosen.
        AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(banks).clickOnItem(0);
        ((EditText) pay.findViewById(R.id.EditText_Bank_number)).setText("6222020200112233445");
        pay.findViewById(R.id.Button_Bank_youxiaoqi).performClick();
        // The expiry picker is confirmed with whatever date it opens on.
        Dialog date = ShadowDialog.getLatestDialog();
        text(date.getWindow().getDecorView(), "确定").performClick();
        ((EditText) pay.findViewById(R.id.EditText_Bank_back_three)).setText(cvv);
        ((EditText) pay.findViewById(R.id.EditText_Bank_mobile_number)).setText("13912345678");
        // The CVV is the only value that varies between calls, so callers can test its check.
        pay.findViewById(R.id.Button_pay).performClick();
    }

    // the bank card pays; the order stays unpaid until the payment arrives (the test's own call)
    @Test
    public void bankCardPaymentFailsUntilTheOrderIsPaid() {
        Activity pay = payment();
        String orderId = ((TextView) pay.findViewById(R.id.TextView_order_id)).getText().toString();
        JSONObject kept = AppHost.server.plane.orders.get(orderId);
        // The amount the payment screen shows is the order amount kept by the server.
        assertEquals(kept.optInt("orderamount"), shownAmount(pay));
        payByCard(pay, "12");
        // A two-digit code is refused before anything is sent.
        dialogSaying("请填写卡背面的后三位数字").dismiss();
        payByCard(pay, "123");
        // A valid card still fails while the server has the order unpaid, and the failure screen
        // names the order.
        Activity failed = AppHost.open(AppHost.started(PlaneFaildPayActivity.class));
        assertEquals("订单号：" + orderId, ((TextView) failed.findViewById(R.id.order_id_text)).getText().toString());

        // pay again from the order: now the payment has arrived
        failed.findViewById(R.id.again_pay_button).performClick();
        Activity order = AppHost.open(AppHost.started(PlaneOrderDetailActivity.class));
        order.findViewById(R.id.ok).performClick();
        AppHost.waitUntil(() -> order.findViewById(R.id.pay_way_root).getVisibility() == View.VISIBLE);
        // the server misses the order at the first price check; the next tap checks again
        AppHost.server.plane.orders.remove(orderId);
        order.findViewById(R.id.alipay).performClick();
        dialogSaying("订单不存在").dismiss();
        // The same JSON object goes back, so the order is unchanged for the next tap.
        AppHost.server.plane.orders.put(orderId, kept);
        order.findViewById(R.id.alipay).performClick();
        Activity again = AppHost.open(AppHost.started(PlaneEnsurePayActivity.class));
        // Marking the order paid before paying is what turns this attempt into a success.
        AppHost.server.plane.setPaid(orderId);
        payByCard(again, "123");
        Activity paid = AppHost.open(AppHost.started(PlaneSucessPayActivity.class));
        assertEquals("订单号：" + orderId, ((TextView) paid.findViewById(R.id.order_id_text)).getText().toString());
    }

    // rules: a promo code of the running activity lowers the amount to pay
    @Test
    public void promoCodeLowersTheAmountToPay() {
        Activity order = payWays();
        // The first Button_click among the ways to pay opens the promo code screen.
        views(order.findViewById(R.id.pay_way_root), View.class, v -> v.getId() == R.id.Button_click).get(0).performClick();
        Activity promo = AppHost.open(AppHost.started(MyPromocodePayActivity.class));
        // The promo screen comes with a code already filled in, whose offer is listed on the same
        // screen.
        String code = ((TextView) promo.findViewById(R.id.ET_promocode)).getText().toString();
        String offer = views(promo.getWindow().getDecorView(), TextView.class, t -> t.getText().toString().startsWith(code + "优惠金额："))
                .get(0).getText().toString();
        // Takes the number between the full-width colon and the unit, e.g. a text ending in "：20元"
        // gives 20.
        int off = Integer.parseInt(offer.substring(offer.indexOf("：") + 1, offer.indexOf("元")));
        promo.findViewById(R.id.RL_pay).performClick();
        Activity pay = AppHost.open(AppHost.started(PlaneEnsurePayActivity.class));
        JSONObject kept = AppHost.server.plane.orders.get(((TextView) pay.findViewById(R.id.TextView_order_id)).getText().toString());
        assertEquals(code, kept.optString("promocode"));
        // The real amount is the order amount less the promo offer, e.g. 640 - 20 = 620, and that
        // is what the payment screen shows.
        assertEquals(kept.optInt("orderamount") - off, kept.optInt("orderrealamount"));
        assertEquals(kept.optInt("orderrealamount"), shownAmount(pay));
    }
}
