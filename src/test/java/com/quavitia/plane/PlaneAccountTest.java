/*
 * Drives the plane module's user-center screens under Robolectric and checks them against the
 * server object AppHost.server: registration, login, logout, password reset and change, passengers
 * and contacts, orders, messages and promo codes. Each test reaches the user-center tab through
 * planeTab, then clicks and types on views by id. It waits with AppHost.waitUntil for results that
 * arrive asynchronously, such as dialogs, toasts, finished activities and refilled lists. Static
 * helpers seed accounts and orders by calling the server's answer methods directly. Earlier
 * activities stay referenced, so a test can act on an open screen after logging out and reach the
 * expired-login path.
 */
package com.quavitia.plane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.AppHost;
import com.quavitia.apps.bean.CenterMessage;
import com.quavitia.model.plane.PlaneLoginActModel;
import com.quavitia.plane.view.PlaneTabBarView;
import com.quavitia.scliang.travel.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Each test that registers uses its own phone number, so no two tests share an account.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaneAccountTest {
    @Before
    public void setUp() {
        // Runs before every test; launch, started, open, waitUntil and server in the helpers below
        // are only used after it.
        AppHost.start();
    }

    /** home -> plane -> the tab of that index (1 status, 2 airport info, 3 user center) */
    static Activity planeTab(int index) {
        // Starts from the home activity, whose lbg entry starts PlaneMainActivity; started returns
        // that Intent and open turns it into a live activity.
        Activity home = AppHost.launch();
        home.findViewById(R.id.lbg).performClick();
        Activity main = AppHost.open(AppHost.started(PlaneMainActivity.class));
        // The tab bar's first child is the row of tabs, so index picks the tab cell and child 0 of
        // that cell takes the touch.
        ViewGroup row = (ViewGroup) ((PlaneTabBarView) main.findViewById(R.id.tabbar)).getChildAt(0);
        // touch sends only ACTION_DOWN with no ACTION_UP, so the tab switch has to happen on the
        // down event alone for this to work.
        touch(((ViewGroup) row.getChildAt(index)).getChildAt(0));
        return main;
    }

    static void touch(View v) {
        // Builds one down event at point (1,1) with down time 0 and no meta state; it is
        // dispatched once and never recycled.
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** waits for a dialog with that message, then closes it */
    static void dialog(String message) {
        // String.valueOf turns a missing message into the text "null", so a dialog without a
        // message never matches and never throws here.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        // Dismissing matters because the latest dialog stays reachable: the password-reset test
        // waits twice for the same success message, and without dismiss the second wait would pass
        // on the first dialog.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
    }

    static void toast(String text) {
        // Nothing resets the latest toast, so waiting twice for the same text would pass at once
        // the second time; getTextOfLatestToast gives null with no toast, which never equals the
        // text.
        AppHost.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void register(String phone, String pass) throws Exception {
        // Creates the account on the server directly, skipping the register screen; the parameters
        // match what content builds, and the server's reply is discarded.
        Map<String, String> p = new HashMap<String, String>();
        p.put("content", new JSONObject().put("uname", phone).put("pass", pass).toString());
        AppHost.server.user.answer("usercenterregister", p);
    }

    /** user center -> login screen -> logged in */
    static void login(Activity main, String uname, String pass) {
        // Precondition: main is on the user-center tab and logged out, so center_login is there to
        // click.
        main.findViewById(R.id.center_login).performClick();
        Activity login = AppHost.open(AppHost.started(PlaneLoginActivity.class));
        type(login, R.id.uname, uname);
        type(login, R.id.password, pass);
        login.findViewById(R.id.login).performClick();
        // Both conditions are needed: the login screen closing alone does not prove the user
        // center has refreshed to show the new name.
        AppHost.waitUntil(() -> login.isFinishing() && text(main, R.id.user_uname).equals(uname));
    }

    @Test
    public void registersLogsOutAndLogsInAgain() {
        Activity main = planeTab(3);
        // With no one logged in, the user center shows its login entry.
        assertEquals(View.VISIBLE, main.findViewById(R.id.center_login).getVisibility());
        main.findViewById(R.id.center_login).performClick();
        Activity login = AppHost.open(AppHost.started(PlaneLoginActivity.class));
        // The register header switches the same login screen into register mode, which the button
        // label then reflects.
        touch(login.findViewById(R.id.header_register));
        assertEquals("注册", text(login, R.id.login));
        type(login, R.id.uname, "13600136001");
        type(login, R.id.password, "secret1");
        login.findViewById(R.id.login).performClick();
        Intent result = AppHost.started(PlaneLoginResultActivity.class);
        // The default false means the test fails if the result screen gets no RESULT extra at all.
        assertTrue(result.getBooleanExtra(PlaneLoginResultActivity.RESULT, false));
        AppHost.waitUntil(() -> text(main, R.id.user_uname).equals("13600136001"));
        // Reads the token the app stored after registering, then asks the server which account
        // owns it.
        String token = PlaneLoginActModel.getPlaneUserInfo((com.quavitia.core.KxApplication) AppHost.app).getToken();
        assertEquals("13600136001", AppHost.server.user.accountOfToken(token));

        main.findViewById(R.id.logout).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.center_login).getVisibility() == View.VISIBLE);
        // Logout has to end the session on the server too, not just in the app, since the old
        // token no longer maps to an account.
        assertNull(AppHost.server.user.accountOfToken(token));

        login(main, "13600136001", "secret1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.logout).getVisibility());
    }

    @Test
    public void forgotPasswordSetsANewOneWithTheSmsCodeThenChangesIt() throws Exception {
        register("13600136002", "secret1");
        Activity main = planeTab(3);
        main.findViewById(R.id.center_login).performClick();
        Activity login = AppHost.open(AppHost.started(PlaneLoginActivity.class));
        // The name typed here is carried into the forgot-password screen, as the next assertion
        // checks.
        type(login, R.id.uname, "13600136002");
        login.findViewById(R.id.forgot_password).performClick();
        Activity forgot = AppHost.open(AppHost.started(PlaneForgotPasswordActivity.class));
        assertEquals("13600136002", text(forgot, R.id.uname));
        forgot.findViewById(R.id.verificaion).performClick();
        Activity set = AppHost.open(AppHost.started(PlaneSetPasswordActivity.class));
        // Takes the SMS code the server recorded for this number, so the reset uses the real code.
        type(set, R.id.verificaion, AppHost.server.user.smsCode("13600136002"));
        type(set, R.id.password, "secret2");
        set.findViewById(R.id.set_password).performClick();
        dialog("密码修改成功");
        // The login screen from before the reset is still open; it is finished so that login()
        // works with a fresh one.
        login.finish();

        login(main, "13600136002", "secret2");
        main.findViewById(R.id.change_password).performClick();
        Activity change = AppHost.open(AppHost.started(PlaneChangePasswordActivity.class));
        type(change, R.id.old_password, "secret2");
        type(change, R.id.password, "secret3");
        change.findViewById(R.id.change_password).performClick();
        dialog("密码修改成功");
        // Checks the last password against the server itself: a direct login with the third
        // password must answer with ApiCode 10000.
        assertEquals("10000", AppHost.server.user.answer("usercenterlogin", content("13600136002", "secret3")).getString("ApiCode"));
    }

    /**
     * Builds the same content parameter as register, for login calls sent straight to the server.
     */
    static Map<String, String> content(String uname, String pass) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        p.put("content", new JSONObject().put("uname", uname).put("pass", pass).toString());
        return p;
    }

    @Test
    public void loginAndRegisterCheckTheirFields() throws Exception {
        register("13600136003", "secret1");
        Activity main = planeTab(3);
        main.findViewById(R.id.center_login).performClick();
        Activity login = AppHost.open(AppHost.started(PlaneLoginActivity.class));
        login.findViewById(R.id.login).performClick();
        // Checks run in order: an empty name fails first, then a missing password, then wrong
        // credentials, which give a toast and keep the screen open.
        dialog("用户名不能为空");
        type(login, R.id.uname, "13600136003");
        login.findViewById(R.id.login).performClick();
        dialog("请填写密码");
        type(login, R.id.password, "wrong1");
        login.findViewById(R.id.login).performClick();
        toast("用户名或密码错误");
        assertTrue(!login.isFinishing());

        touch(login.findViewById(R.id.header_register));
        // In register mode, only phone numbers are accepted as user names.
        type(login, R.id.uname, "someone@mail.example");
        login.findViewById(R.id.login).performClick();
        dialog("请手机号码进行注册，邮箱或字符串不能作为登录用户名");
        type(login, R.id.uname, "13600136004");
        // A three-character password falls outside the 6-20 range and is rejected with a toast.
        type(login, R.id.password, "123");
        login.findViewById(R.id.login).performClick();
        toast("请填写6-20位密码");
        type(login, R.id.uname, "13600136003");
        type(login, R.id.password, "secret9");
        login.findViewById(R.id.login).performClick();
        Intent exists = AppHost.started(PlaneLoginResultActivity.class);
        // Registering a number that already exists still opens the result screen, but with RESULT
        // false; the default true makes a missing extra fail the test.
        assertTrue(!exists.getBooleanExtra(PlaneLoginResultActivity.RESULT, true));
    }

    @Test
    public void passwordsNeedTheRightCodeTheOldPasswordAndALogin() throws Exception {
        register("13600136005", "secret1");
        Activity main = planeTab(3);
        main.findViewById(R.id.center_login).performClick();
        Activity login = AppHost.open(AppHost.started(PlaneLoginActivity.class));
        login.findViewById(R.id.forgot_password).performClick();
        Activity forgot = AppHost.open(AppHost.started(PlaneForgotPasswordActivity.class));
        // Ten digits is one short of a mobile number, so the format check rejects it before any
        // server lookup.
        type(forgot, R.id.uname, "1380013800");
        forgot.findViewById(R.id.verificaion).performClick();
        toast("请输入正确的手机号码");
        type(forgot, R.id.uname, "13900000000");
        forgot.findViewById(R.id.verificaion).performClick();
        toast("该手机号尚未注册");
        type(forgot, R.id.uname, "13600136005");
        forgot.findViewById(R.id.verificaion).performClick();
        Activity set = AppHost.open(AppHost.started(PlaneSetPasswordActivity.class));
        set.findViewById(R.id.set_password).performClick();
        dialog("请填写短信验证码");
        String code = AppHost.server.user.smsCode("13600136005");
        // Picks a code that can never match: if the server's code is 000000 it types 111111,
        // otherwise 000000.
        type(set, R.id.verificaion, code.equals("000000") ? "111111" : "000000");
        type(set, R.id.password, "secret2");
        set.findViewById(R.id.set_password).performClick();
        dialog("短信验证码错误");
        // The failed reset leaves the password as secret1, which the next login proves.
        login.finish();

        login(main, "13600136005", "secret1");
        main.findViewById(R.id.change_password).performClick();
        Activity change = AppHost.open(AppHost.started(PlaneChangePasswordActivity.class));
        // The old password given is wrong, because the reset above never took effect.
        type(change, R.id.old_password, "secret2");
        type(change, R.id.password, "secret3");
        change.findViewById(R.id.change_password).performClick();
        dialog("原密码错误");
        main.findViewById(R.id.logout).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.center_login).getVisibility() == View.VISIBLE);
        // Logout happened while the change screen stayed open; now the old password is right, so
        // the only thing that can fail is the missing login.
        type(change, R.id.old_password, "secret1");
        change.findViewById(R.id.change_password).performClick();
        dialog("登录超时，请到个人中心里重新登录。");
    }

    /**
     * Clicks the view with id 3 inside the title view; each edit screen in these tests saves this
     * way.
     */
    static void confirm(Activity a) {
        ((com.quavitia.core.view.KxTitleView) a.findViewById(R.id.title_view)).findViewById(3).performClick();
    }

    static String listText(Activity a) {
        // Most list screens here use result_list, so this is the default.
        return listText(a, R.id.result_list);
    }

    /** the texts of each item of a list, items split by | */
    static String listText(Activity a, int id) {
        // Each item view is built fresh by getView with no view to reuse, so its texts reflect the
        // adapter's current data.
        ListView list = (ListView) a.findViewById(id);
        StringBuilder sb = new StringBuilder();
        try {
            // The count is read again on every pass, so a list that shrinks mid-loop leads to the
            // exception caught below.
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                texts(list.getAdapter().getView(i, null, list), sb);
                // An item with TextViews "a" and "b" gives "a b |", so contains checks can match
                // text from any item.
                sb.append('|');
            }
        } catch (IndexOutOfBoundsException e) {
            return ""; // the app's model was refilling the list; read it again on the next wait
        }
        return sb.toString();
    }

    /**
     * Depth-first: a view's own text comes before its children's. EditTexts are TextViews, so
     * typed field values are included too.
     */
    static void texts(View v, StringBuilder sb) {
        if (v instanceof TextView) {
            sb.append(((TextView) v).getText()).append(' ');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @Test
    public void passengersAndContactsAreAddedEditedAndDeleted() throws Exception {
        register("13600136006", "secret1");
        Activity main = planeTab(3);
        login(main, "13600136006", "secret1");
        main.findViewById(R.id.infos).performClick();
        Activity infos = AppHost.open(AppHost.started(PlaneInfosActivity.class));
        infos.findViewById(R.id.add).performClick();
        Activity edit = AppHost.open(AppHost.started(PlaneEditPassengerActivity.class));
        type(edit, R.id.passenger_name, "张三");
        type(edit, R.id.passenger_card_number, "11010519491231002X");
        confirm(edit);
        // Waits for both the edit screen to close and the list to show the new name, then checks
        // the server stored exactly one passenger.
        AppHost.waitUntil(() -> edit.isFinishing() && listText(infos).contains("张三"));
        assertEquals(1, AppHost.server.user.passengersOf("13600136006").size());

        ListView list = (ListView) infos.findViewById(R.id.result_list);
        // Clicking position 0 opens the edit screen for the only passenger, filled with its data.
        list.performItemClick(null, 0, 0);
        Activity edit2 = AppHost.open(AppHost.started(PlaneEditPassengerActivity.class));
        type(edit2, R.id.passenger_name, "张三丰");
        confirm(edit2);
        AppHost.waitUntil(() -> edit2.isFinishing() && listText(infos).contains("张三丰"));
        // Long click is sent straight to the list's listener; the confirm dialog's positive button
        // then deletes the item.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> !listText(infos).contains("张三丰"));
        assertEquals(0, AppHost.server.user.passengersOf("13600136006").size());

        // Switches the same screen to contacts; add now opens the contact editor, and result_list
        // then shows contacts.
        touch(infos.findViewById(R.id.header_contacts));
        infos.findViewById(R.id.add).performClick();
        Activity contact = AppHost.open(AppHost.started(PlaneEditContactsActivity.class));
        type(contact, R.id.receiver_name, "李四");
        type(contact, R.id.receiver_number, "13912345678");
        type(contact, R.id.address_other, "西单北大街2号");
        // ButtonAdd appends a second address row to LinearlayoutAddress, so the next line can
        // reach child 1.
        contact.findViewById(R.id.ButtonAdd).performClick();
        ViewGroup addresses = (ViewGroup) contact.findViewById(R.id.LinearlayoutAddress);
        ((EditText) addresses.getChildAt(1).findViewById(R.id.address_other)).setText("中关村大街1号");
        addresses.getChildAt(0).findViewById(R.id.cancel_layout).performClick(); // the first address goes, the typed second stays
        assertEquals(1, addresses.getChildCount());
        assertEquals("中关村大街1号", ((EditText) addresses.getChildAt(0).findViewById(R.id.address_other)).getText().toString());
        confirm(contact);
        AppHost.waitUntil(() -> contact.isFinishing() && listText(infos).contains("李四"));
        // Position 0 is now the new contact, since the list shows contacts.
        list.performItemClick(null, 0, 0);
        Activity contact2 = AppHost.open(AppHost.started(PlaneEditContactsActivity.class));
        type(contact2, R.id.receiver_number, "13912345679");
        confirm(contact2);
        AppHost.waitUntil(() -> contact2.isFinishing() && listText(infos).contains("13912345679"));
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.waitUntil(() -> !listText(infos).contains("李四"));
        assertEquals(0, AppHost.server.user.contactsOf("13600136006").size());
    }

    /** books a flight of tomorrow through plane's interfaces, as the booking screens do; returns the order id */
    static String book(String token, String device, String phone) throws Exception {
        // Chains three server calls just as the booking screens do: getOTA gives a sign,
        // flightpricecheck turns it into a session id, and orderpricecheck creates the order.
        Map<String, String> p = new HashMap<String, String>();
        p.put("number", "CA1501");
        // The date is taken in the Asia/Shanghai zone, so "tomorrow" does not depend on the JVM's
        // default zone; at 23:30 UTC it is already the next day there.
        p.put("date", java.time.LocalDate.now(java.time.ZoneId.of("Asia/Shanghai")).plusDays(1).toString());
        String sign = AppHost.server.plane.answer("getOTA", p).getJSONArray("data").getJSONObject(0).getString("sign");
        p.clear();
        p.put("otasign", sign);
        String sessid = AppHost.server.plane.answer("flightpricecheck", p).getJSONObject("data").getString("sessid");
        p.clear();
        // A null token becomes an empty string, which is how an order is booked without a login.
        p.put("token", token == null ? "" : token);
        p.put("deviceid", device);
        // Books one passenger and one contact; the contact's phone is what the order search later
        // looks up.
        p.put("content", new JSONObject().put("sessid", sessid)
                .put("passengerinfo", new org.json.JSONArray().put(new JSONObject().put("name", "王五").put("cardnum", "11010519491231002X").put("type", 0)))
                .put("linkmaninfo", new JSONObject().put("name", "王五").put("phonenum", phone)).toString());
        return AppHost.server.plane.answer("orderpricecheck", p).getJSONObject("data").getString("orderid");
    }

    static String token() {
        // Same read of the stored token as in the registration test.
        return PlaneLoginActModel.getPlaneUserInfo((com.quavitia.core.KxApplication) AppHost.app).getToken();
    }

    @Test
    public void ordersAreListedSearchedByPhoneAndShown() throws Exception {
        register("13600136007", "secret1");
        Activity main = planeTab(3);
        login(main, "13600136007", "secret1");
        String device = ((com.quavitia.core.KxActivity) main).getActModel().getDEVICEID();
        // mine is booked with this session's token and device, and other with no token on another
        // device.
        String mine = book(token(), device, "13911112222");
        String other = book(null, "another-device", "13933334444");

        main.findViewById(R.id.orders).performClick();
        Activity orders = AppHost.open(AppHost.started(PlaneOrdersActivity.class));
        AppHost.waitUntil(() -> listText(orders).contains(mine));
        // The order list shows the order tied to this session and not the other one.
        assertTrue(!listText(orders).contains(other));
        ((ListView) orders.findViewById(R.id.result_list)).performItemClick(null, 0, 0);
        Activity detail = AppHost.open(AppHost.started(PlaneOrderDetailActivity.class));
        String screen = AppHost.screen(detail);
        // The detail screen's visible text must contain the contact name and phone sent in book.
        assertTrue(screen, screen.contains("王五") && screen.contains("13911112222"));

        // The search tab looks orders up by contact phone plus an SMS code; it is the only way to
        // find other here.
        touch(orders.findViewById(R.id.header_search));
        type(orders, R.id.ET_phone, "13933334444");
        orders.findViewById(R.id.Btn_code).performClick();
        // Waits until the server has recorded a code for the number before typing it.
        AppHost.waitUntil(() -> AppHost.server.user.smsCode("13933334444") != null);
        type(orders, R.id.ET_yanzhengma, AppHost.server.user.smsCode("13933334444"));
        orders.findViewById(R.id.search).performClick();
        Activity found = AppHost.open(AppHost.started(PlaneOrdersWithSearchActivity.class));
        String list = listText(found);
        // Search results hold only the order whose contact phone matches.
        assertTrue(list, list.contains(other) && !list.contains(mine));
        ((ListView) found.findViewById(R.id.result_list)).performItemClick(null, 0, 0);
        AppHost.open(AppHost.started(PlaneOrderDetailActivity.class));
    }

    @Test
    public void messageCenterMarksWhatIsReadAndMoreLeadsToSafetyAndAbout() {
        Activity main = planeTab(3);
        // the center_activity4.3.3 entry opens its page
        main.findViewById(R.id.center_activity).performClick();
        // The activity entry passes its page address to the web view through the load_url extra.
        assertEquals("http://127.0.0.1:18180/files/activity.html", AppHost.started(PlaneWebViewActivity.class).getStringExtra("load_url"));
        main.findViewById(R.id.message_center).performClick();
        Activity center = AppHost.open(AppHost.started(PlaneMessageCenterActivity.class));
        ListView list = (ListView) center.findViewById(R.id.result_list);
        // Waits until the list holds as many items as the server has messages.
        AppHost.waitUntil(() -> list.getAdapter().getCount() == AppHost.server.app.messages.size());
        CenterMessage newest = (CenterMessage) list.getAdapter().getItem(0);
        assertTrue(newest.unread);
        list.performItemClick(null, 0, 0);
        // Opening a message starts the web view on that message's detailUrl.
        assertEquals(newest.detailUrl, AppHost.started(PlaneWebViewActivity.class).getStringExtra("load_url"));
        main.findViewById(R.id.message_center).performClick();
        Activity again = AppHost.open(AppHost.started(PlaneMessageCenterActivity.class));
        ListView list2 = (ListView) again.findViewById(R.id.result_list);
        AppHost.waitUntil(() -> list2.getAdapter().getCount() == AppHost.server.app.messages.size());
        // When the list loads again, item 0 is read and item 1 still unread; the server must hold
        // at least two messages for this to pass.
        assertTrue(!((CenterMessage) list2.getAdapter().getItem(0)).unread && ((CenterMessage) list2.getAdapter().getItem(1)).unread);

        main.findViewById(R.id.center_more).performClick();
        Activity more = AppHost.open(AppHost.started(PlaneUserCenterMoreActivity.class));
        more.findViewById(R.id.center_safe).performClick();
        Activity safe = AppHost.open(AppHost.started(PlaneSafeActivity.class));
        // The first safety entry opens its own detail screen.
        safe.findViewById(R.id.safe_1).performClick();
        AppHost.open(AppHost.started(PlaneSafeQuavitiaActivity.class));

        more.findViewById(R.id.center_about).performClick();
        Activity about = AppHost.open(AppHost.started(PlaneAboutQuavitiaActivity.class));
        assertEquals("版本:1.0", text(about, R.id.quavitiaBaoDianVersion));
    }

    @Test
    public void promoCodesAreListedWhileAnActivityRuns() {
        Activity main = planeTab(3);
        // The promo-code entry stays hidden until its data loads, so the test waits for it to
        // appear.
        AppHost.waitUntil(() -> main.findViewById(R.id.my_promo_code_root).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.my_promo_code).performClick();
        Activity codes = AppHost.open(AppHost.started(MyYouHuiCodelistActivity.class));
        // Passes once any listed code contains "KX".
        AppHost.waitUntil(() -> listText(codes).contains("KX"));
    }

    @Test
    public void orderSearchChecksThePhoneAndTheSmsCode() {
        Activity main = planeTab(3);
        main.findViewById(R.id.orders).performClick();
        Activity orders = AppHost.open(AppHost.started(PlaneOrdersActivity.class));
        touch(orders.findViewById(R.id.header_search));
        // Ten digits fails the phone check before any code is sent.
        type(orders, R.id.ET_phone, "1395555666");
        orders.findViewById(R.id.Btn_code).performClick();
        dialog("请填写正确的手机号码");
        type(orders, R.id.ET_phone, "13955556666");
        orders.findViewById(R.id.Btn_code).performClick();
        // A valid number makes the server record an SMS code; the test waits for it.
        AppHost.waitUntil(() -> AppHost.server.user.smsCode("13955556666") != null);
        orders.findViewById(R.id.search).performClick();
        dialog("请填写短信收到的验证码");
        String code = AppHost.server.user.smsCode("13955556666");
        // Same trick as the password-reset test: the typed code always differs from the real one.
        type(orders, R.id.ET_yanzhengma, code.equals("000000") ? "111111" : "000000");
        orders.findViewById(R.id.search).performClick();
        dialog("短信验证码错误，请重新获取");
        // the screen also asks for an image captcha for its device
        assertTrue(AppHost.server.user.imageCode(((com.quavitia.core.KxActivity) orders).getActModel().getDEVICEID()).matches("\\d{4}"));
    }

    @Test
    public void passengersNeedALoginAndAreNotAddedTwice() throws Exception {
        register("13600136008", "secret1");
        Activity main = planeTab(3);
        login(main, "13600136008", "secret1");
        main.findViewById(R.id.infos).performClick();
        Activity infos = AppHost.open(AppHost.started(PlaneInfosActivity.class));
        // The same name and card number are entered twice: the first save closes the editor, the
        // second is refused with a duplicate dialog.
        for (int i = 0; i < 2; i++) {
            infos.findViewById(R.id.add).performClick();
            Activity edit = AppHost.open(AppHost.started(PlaneEditPassengerActivity.class));
            type(edit, R.id.passenger_name, "赵六");
            type(edit, R.id.passenger_card_number, "11010519491231002X");
            confirm(edit);
            if (i == 0) {
                AppHost.waitUntil(() -> edit.isFinishing());
            } else {
                dialog("乘机人已存在");
            }
        }
        main.findViewById(R.id.logout).performClick();
        AppHost.waitUntil(() -> main.findViewById(R.id.center_login).getVisibility() == View.VISIBLE);
        // The passenger screen is still open after logout; adding from it now ends with the
        // login-timeout dialog rather than a save.
        infos.findViewById(R.id.add).performClick();
        Activity edit = AppHost.open(AppHost.started(PlaneEditPassengerActivity.class));
        type(edit, R.id.passenger_name, "钱七");
        type(edit, R.id.passenger_card_number, "11010519491231002X");
        confirm(edit);
        dialog("登录超时，请到个人中心里重新登录。");
    }
}
