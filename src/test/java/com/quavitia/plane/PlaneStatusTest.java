/*
 * Tests flight status, follows and airport information, reusing planeTab, text, listText, touch
 * and dialog from PlaneAccountTest and dialogSaying from PlaneSearchTest. Follows are kept on the
 * served side, so a follow made on one detail screen shows on the followed list, the status list
 * and other detail screens. Time-dependent states (departed, expired) come from replacing the
 * clock of AppHost.server.user; setUp saves that clock and tearDown puts it back, so a fixed clock
 * never outlives its test. The followed list is opened through the button with id 3 in the main
 * screen's title view.
 */
package com.quavitia.plane;

import static com.quavitia.plane.PlaneAccountTest.listText;
import static com.quavitia.plane.PlaneAccountTest.planeTab;
import static com.quavitia.plane.PlaneAccountTest.text;
import static com.quavitia.plane.PlaneAccountTest.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.quavitia.AppHost;
import com.quavitia.core.KxActivity;
import com.quavitia.core.view.KxTitleView;
import com.quavitia.model.plane.PlaneFlightStatusDetailActModel;
import com.quavitia.model.plane.PlaneFlightStatusListActModel;
import com.quavitia.scliang.travel.R;

import java.time.Clock;
import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlaneStatusTest {
    /**
     * Dates and fixed clocks use this zone, so "tomorrow" here is the same day for the test and
     * the served data.
     */
    static final ZoneId EAST8 = ZoneId.of("Asia/Shanghai");
    /**
     * The clock in place at setUp, restored by tearDown.
     */
    private Clock clock;

    @Before
    public void setUp() {
        AppHost.start();
        clock = AppHost.server.user.clock;
    }

    @After
    public void tearDown() {
        AppHost.server.user.clock = clock;
    }

    static String tomorrow() {
        // LocalDate.toString gives year-month-day, the same form the status messages use.
        return LocalDate.now(EAST8).plusDays(1).toString();
    }

    @Test
    public void flightsAreFoundByCitiesAndFollowed() {
        // Tab 1 holds the status search; its default cities give the title 北京-上海.
        Activity main = planeTab(1);
        main.findViewById(R.id.search).performClick();
        Intent i = AppHost.started(PlaneFlightStatusListActivity.class);
        assertEquals("北京-上海航班状态", i.getStringExtra("title"));
        // The list is built with Robolectric directly, so the test keeps its controller and can
        // destroy it later.
        ActivityController<PlaneFlightStatusListActivity> screen = Robolectric.buildActivity(PlaneFlightStatusListActivity.class, i).setup();
        Activity list = screen.get();
        String flights = listText(list, R.id.ListViewResultList);
        // The indexOf order checks that MU5138 comes before CA1501, and CZ3100 must not be listed
        // for these cities.
        assertTrue(flights, flights.indexOf("MU5138") < flights.indexOf("CA1501") && flights.contains("HU7605") && !flights.contains("CZ3100"));
        ((ListView) list.findViewById(R.id.ListViewResultList)).performItemClick(null, 1, 1);
        // Row 1 is CA1501, as the next assertions show.
        Activity detail = AppHost.open(AppHost.started(PlaneFlightStatusDetailActivity.class));
        assertEquals("CA1501 国航", text(detail, R.id.TextViewName));
        assertEquals("08:00", text(detail, R.id.TextViewPDT));
        assertEquals("计划", text(detail, R.id.TextViewState));
        assertEquals("关注此航班", text(detail, R.id.ButtonFollow));
        detail.findViewById(R.id.ButtonFollow).performClick();
        // The follow is answered asynchronously, so the button label is awaited.
        AppHost.waitUntil(() -> text(detail, R.id.ButtonFollow).equals("取消关注"));
        assertTrue(listText(list, R.id.ListViewResultList).contains("CA1501"));
        PlaneFlightStatusListActModel model = (PlaneFlightStatusListActModel) ((KxActivity) list).getActModel();
        // The follow made on the detail screen marks row 1 of the still-open list as followed.
        assertTrue(model.getFlightStatuses().get(1).mFollowed);
        // the closed list hears no more of the follows
        screen.destroy();
        // Once the list is destroyed, no receiver may remain registered for the follow broadcast.
        assertTrue(shadowOf(AppHost.app).getReceiversForIntent(new Intent(PlaneFlightStatusDetailActModel.FollowedFlightStatusBroadcast)).isEmpty());
    }

    @Test
    public void aFollowedFlightShowsItsStatusMessagesAndIsUnfollowed() {
        Activity main = planeTab(1);
        // touch switches to the flight-number input; the lowercase number is found and titled in
        // upper case.
        touch(main.findViewById(R.id.tabfn));
        ((EditText) ((ViewGroup) main.findViewById(R.id.fn_input)).getChildAt(0)).setText("ca1501");
        main.findViewById(R.id.search).performClick();
        Activity detail = AppHost.open(AppHost.started(PlaneFlightStatusDetailActivity.class));
        assertEquals("CA1501航班状态", detail.getIntent().getStringExtra("title"));
        detail.findViewById(R.id.ButtonFollow).performClick();
        AppHost.waitUntil(() -> text(detail, R.id.ButtonFollow).equals("取消关注"));

        // tomorrow 9:00, after the 8:00 departure
        AppHost.server.user.clock = Clock.fixed(LocalDate.now(EAST8).plusDays(1).atTime(9, 0).atZone(EAST8).toInstant(), EAST8);
        ((KxTitleView) main.findViewById(R.id.title_view)).findViewById(3).performClick();
        // The clock now stands at 9:00 tomorrow, after the 8:00 departure, so the followed flight
        // reports that it has departed.
        Activity followed = AppHost.open(AppHost.started(PlaneFollowedFlightListActivity.class));
        AppHost.waitUntil(() -> listText(followed, R.id.ListViewResultList).contains("CA1501"));
        ((ListView) followed.findViewById(R.id.ListViewResultList)).performItemClick(null, 0, 0);
        Activity status = AppHost.open(AppHost.started(PlaneFlightStatusDetailActivity.class));
        // The state 起飞 arrives asynchronously, with 08:00 as the real departure time.
        AppHost.waitUntil(() -> text(status, R.id.TextViewState).equals("起飞"));
        assertEquals("08:00", text(status, R.id.TextViewRDT));
        status.findViewById(R.id.ButtonMessageList).performClick();
        Activity messages = AppHost.open(AppHost.started(PlaneFlightStatusMessageListActivity.class));
        assertTrue(listText(messages, R.id.ListViewResultList).contains(tomorrow() + " 08:00 CA1501航班已从首都国际机场T3起飞"));

        // Unfollowing takes two clicks: ButtonFollow asks, and ButtonCancel confirms.
        status.findViewById(R.id.ButtonFollow).performClick();
        status.findViewById(R.id.ButtonCancel).performClick();
        AppHost.waitUntil(() -> text(status, R.id.ButtonFollow).equals("关注此航班"));
        status.finish();
        // The followed list drops the flight once the status screen is closed.
        AppHost.waitUntil(() -> !listText(followed, R.id.ListViewResultList).contains("CA1501"));
    }

    /** the list of the pager's two (to the airport, from the airport) that holds that many items */
    static ListView pagerList(ViewGroup pager, int count) {
        // The two lists are told apart only by their row counts; with equal counts the first one
        // is returned.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof ListView && ((ListView) pager.getChildAt(i)).getAdapter().getCount() == count) {
                return (ListView) pager.getChildAt(i);
            }
        }
        throw new AssertionError("no list of " + count);
    }

    @Test
    public void anAirportShowsItsBusesPhonesGatesWeatherAndTaxi() {
        Activity main = planeTab(2);
        // Tab 2 shows the airport button.
        assertEquals(android.view.View.VISIBLE, main.findViewById(R.id.ButtonJichangNameBg).getVisibility());
        main.findViewById(R.id.ButtonJichangNameBg).performClick();
        Activity select = AppHost.open(AppHost.started(PlaneSelectAirportActivity.class));
        ((EditText) select.findViewById(R.id.search_input)).setText("PEK");
        ((ListView) select.findViewById(R.id.search_list)).performItemClick(null, 1, 1);
        // Picking row 1 after typing "PEK" selects 首都国际机场; the bus entry shows once its data has
        // arrived.
        AppHost.waitUntil(() -> text(main, R.id.ButtonJichangNameBg).equals("首都国际机场")
                && main.findViewById(R.id.airport_bus).getVisibility() == android.view.View.VISIBLE);

        main.findViewById(R.id.ButtonJichangBusBg).performClick();
        Activity buses = AppHost.open(AppHost.started(PlaneBusListActivity.class));
        ViewGroup pager = (ViewGroup) buses.findViewById(R.id.pager);
        // One direction must hold two buses; the single bus of the other is opened.
        pagerList(pager, 2);
        pagerList(pager, 1).performItemClick(null, 0, 0);
        Activity bus = AppHost.open(AppHost.started(PlaneBusDetailActivity.class));
        assertEquals("机场巴士1线  方庄-首都机场", text(bus, R.id.TextViewName));
        assertEquals("方庄-大北窑-国贸-首都机场", text(bus, R.id.TextViewStop));

        main.findViewById(R.id.ButtonAirlinePhoneBg).performClick();
        Activity phones = AppHost.open(AppHost.started(PlanePhoneListActivity.class));
        String list = listText(phones, R.id.ListViewResultList);
        // Only the phone numbers that belong to this airport are listed.
        assertTrue(list, list.contains("95583") && !list.contains("96158"));

        main.findViewById(R.id.ButtonJichangTBg).performClick();
        Activity gates = AppHost.open(AppHost.started(PlaneCarriedgateActivity.class));
        assertEquals("T2", text(gates, R.id.ButtonTerminal));
        assertEquals("D", text(gates, R.id.ButtonGate));
        gates.findViewById(R.id.ButtonTerminal).performClick();
        // The terminal button opens a choice dialog; item 1 selects T3, and its gate changes to C.
        org.robolectric.Shadows.shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("T3", text(gates, R.id.ButtonTerminal));
        assertEquals("C", text(gates, R.id.ButtonGate));

        main.findViewById(R.id.ButtonJichangWeatherBg).performClick();
        Activity weather = AppHost.open(AppHost.started(PlaneCityWeatherActivity.class));
        // The weather list is awaited until it holds five rows.
        AppHost.waitUntil(() -> ((ListView) weather.findViewById(R.id.ListViewResultList)).getAdapter().getCount() == 5);

        main.findViewById(R.id.ButtonYongCheBg).performClick();
        Activity taxi = AppHost.open(AppHost.started(PlaneYidaoCallActivity.class));
        assertEquals("参考位置\nT3航站楼一层出租车候车区", text(taxi, R.id.reference_route));

        // an airport the server knows nothing of hides its entries
        main.findViewById(R.id.ButtonJichangNameBg).performClick();
        Activity select2 = AppHost.open(AppHost.started(PlaneSelectAirportActivity.class));
        ((EditText) select2.findViewById(R.id.search_input)).setText("CAN");
        ((ListView) select2.findViewById(R.id.search_list)).performItemClick(null, 1, 1);
        // 白云国际机场 has no airport data in the served data, so all five entries must be hidden.
        AppHost.waitUntil(() -> text(main, R.id.ButtonJichangNameBg).equals("白云国际机场"));
        for (int id : new int[] { R.id.airport_bus, R.id.airport_track, R.id.airport_phone, R.id.airline_phone, R.id.airport_gate }) {
            assertEquals(android.view.View.GONE, main.findViewById(id).getVisibility());
        }
    }

    @Test
    public void unknownFlightsExpiredFollowsAndStaleUnfollowsAreTold() {
        Activity main = planeTab(1);
        touch(main.findViewById(R.id.tabfn));
        EditText fn = (EditText) ((ViewGroup) main.findViewById(R.id.fn_input)).getChildAt(0);
        fn.setText("XX0000");
        main.findViewById(R.id.search).performClick();
        // An unknown flight number shows the no-result dialog instead of opening a detail.
        PlaneAccountTest.dialog("没有搜索到符合您的搜索条件的航班");

        fn.setText("MU5138");
        main.findViewById(R.id.search).performClick();
        Activity detail = AppHost.open(AppHost.started(PlaneFlightStatusDetailActivity.class));
        detail.findViewById(R.id.ButtonFollow).performClick();
        AppHost.waitUntil(() -> text(detail, R.id.ButtonFollow).equals("取消关注"));
        ((KxTitleView) main.findViewById(R.id.title_view)).findViewById(3).performClick();
        Activity followed = AppHost.open(AppHost.started(PlaneFollowedFlightListActivity.class));
        // The followed list is loaded asynchronously.
        AppHost.waitUntil(() -> listText(followed, R.id.ListViewResultList).contains("MU5138"));
        ((ListView) followed.findViewById(R.id.ListViewResultList)).performItemClick(null, 0, 0);
        Activity same = AppHost.open(AppHost.started(PlaneFlightStatusDetailActivity.class));
        AppHost.waitUntil(() -> text(same, R.id.ButtonFollow).equals("取消关注"));
        // Unfollowing from a second detail screen leaves the first one showing the stale followed
        // state.
        same.findViewById(R.id.ButtonFollow).performClick();
        same.findViewById(R.id.ButtonCancel).performClick();
        AppHost.waitUntil(() -> text(same, R.id.ButtonFollow).equals("关注此航班"));
        // the first screen still shows it followed
        detail.findViewById(R.id.ButtonFollow).performClick();
        detail.findViewById(R.id.ButtonCancel).performClick();
        // Unfollowing from that stale screen is refused with a toast, since the flight is no
        // longer followed.
        PlaneAccountTest.toast("您没有关注该航班");

        // followed again, then two days on the flight is over
        detail.findViewById(R.id.ButtonFollow).performClick();
        // The flight is followed again from the same screen.
        AppHost.waitUntil(() -> text(detail, R.id.ButtonFollow).equals("取消关注"));
        // The clock jumps to the start of the day three days ahead, after the flight date.
        AppHost.server.user.clock = Clock.fixed(LocalDate.now(EAST8).plusDays(3).atStartOfDay(EAST8).toInstant(), EAST8);
        ((KxTitleView) main.findViewById(R.id.title_view)).findViewById(3).performClick();
        Activity expired = AppHost.open(AppHost.started(PlaneFollowedFlightListActivity.class));
        AppHost.waitUntil(() -> listText(expired, R.id.ListViewResultList).contains("MU5138"));
        ((ListView) expired.findViewById(R.id.ListViewResultList)).performItemClick(null, 0, 0);
        // its 确认 unfollows it on the server, which the list then drops
        PlaneSearchTest.dialogSaying("您关注的航班已过期，是否删除").getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming the expiry dialog unfollows the flight, and the list then drops it.
        AppHost.waitUntil(() -> !listText(expired, R.id.ListViewResultList).contains("MU5138"));
    }
}
