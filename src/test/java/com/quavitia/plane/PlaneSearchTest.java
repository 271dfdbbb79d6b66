/*
 * Drives the plane screens end to end under Robolectric: each test opens the plane section through
 * the launcher, clicks views, and opens each screen the app starts from the intent that
 * AppHost.started returns for its class. The helpers find views by type and predicate, click list
 * rows by their adapter item, and pick a city or a calendar day on the screens the app starts.
 * City and day picks wait until that screen is finishing, so the caller only checks the main
 * screen afterwards. Results are read from the activity models (KxActivity.getActModel) as well as
 * from views. AppHost.waitUntil covers every step where the app answers asynchronously.
 */
package com.quavitia.plane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.quavitia.AppHost;
import com.quavitia.core.KxActivity;
import com.quavitia.core.KxApplication;
import com.quavitia.core.util.Tools;
import com.quavitia.model.plane.PlaneFlightListActModel;
import com.quavitia.model.plane.PlaneMainActModel;
import com.quavitia.model.plane.bean.PlaneAirport;
import com.quavitia.model.plane.bean.PlaneCity;
import com.quavitia.model.plane.bean.PlaneDis;
import com.quavitia.model.plane.bean.PlaneFlight;
import com.quavitia.model.plane.bean.PlaneOta;
import com.quavitia.plane.view.PlaneCitiesInputView;
import com.quavitia.plane.view.PlaneCitiesTouchSelectView;
import com.quavitia.plane.view.PlaneDateInputView;
import com.quavitia.plane.view.PlaneLoadView;
import com.quavitia.plane.view.PlaneTabBarView;
import com.quavitia.scliang.travel.R;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlaneSearchTest {
    @Before
    public void setUp() {
        // Each test starts the app host anew before touching any screen.
        AppHost.start();
    }

    @After
    public void tearDown() {
        // The location set through LocationClient is static state, so it is cleared after every
        // test; otherwise the fixed location from the location test would reach the tests that
        // follow it.
        LocationClient.setLocation(null);
    }

    /**
     * Every test begins here: the launcher's lbg view is clicked, and the PlaneMainActivity that
     * this click started is opened.
     */
    static PlaneMainActivity openPlane() {
        AppHost.launch().findViewById(R.id.lbg).performClick();
        return (PlaneMainActivity) AppHost.open(AppHost.started(PlaneMainActivity.class));
    }

    /** Searches from the main tab and opens the list the app starts. */
    static PlaneFlightListActivity search(PlaneMainActivity main) {
        main.findViewById(R.id.search_button).performClick();
        // The cast holds only when the search button starts the flight list; a search without
        // flights shows a dialog instead, so searchesAndFiltersWithoutResultSaySo clicks the
        // button itself.
        return (PlaneFlightListActivity) AppHost.open(AppHost.started(PlaneFlightListActivity.class));
    }

    static PlaneFlightListActModel listModel(Activity list) {
        // Any activity can be passed, but its model must be a PlaneFlightListActModel or the cast
        // throws ClassCastException.
        return (PlaneFlightListActModel) ((KxActivity) list).getActModel();
    }

    static <T extends View> List<T> views(View root, Class<T> cls, Predicate<T> p) {
        // removeIf with the negated predicate drops every view p rejects and keeps AppHost's
        // order, so the list AppHost.views returns must allow removal.
        List<T> out = AppHost.views(root, cls);
        out.removeIf(p.negate());
        return out;
    }

    static View text(View root, String text) {
        // The whole text must match exactly, so "12:00-18:00" never matches a longer label;
        // callers reach the checkbox beside a label through its parent.
        List<TextView> found = views(root, TextView.class, t -> text.equals(t.getText().toString()));
        assertTrue("no view shows " + text, found.size() > 0);
        return found.get(0);
    }

    static void clickItem(ListView list, Predicate<Object> p) {
        // Walks the adapter and clicks the first item the predicate accepts, with a null view and
        // the position used as the id as well; the callers' predicates cast the item, so the list
        // must hold that type.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (p.test(list.getAdapter().getItem(i))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A missing item fails the test instead of silently clicking nothing.
        throw new AssertionError("no such item");
    }

    /** Picks a city on the city screen the app started, by its search input. */
    static void pickCity(String input, String city) {
        // Text is typed before the list is searched, because the list is filtered from that input;
        // waiting for isFinishing makes sure the pick has been handed back before the caller
        // checks it.
        Activity pick = AppHost.open(AppHost.started(PlaneSelectCityActivity.class));
        ((EditText) pick.findViewById(R.id.search_input)).setText(input);
        clickItem((ListView) pick.findViewById(R.id.search_list), o -> city.equals(((PlaneCity) o).getName()));
        AppHost.waitUntil(pick::isFinishing);
    }

    static Calendar daysLater(int days) {
        // Calendar.add carries over month ends, so ten days after the 25th of a 30-day month gives
        // the 5th of the next month.
        Calendar c = Tools.getEast8CalendarTimeIs0();
        c.add(Calendar.DAY_OF_MONTH, days);
        return c;
    }

    /** Picks a day on the calendar screen the app started. */
    static void pickDay(Class<? extends Activity> screen, Calendar day) {
        // Day cells carry their Calendar as tag and are matched by year and day of year rather
        // than by equals, so any time fields in the tag are ignored; get(0) throws if the day is
        // not shown.
        Activity dates = AppHost.open(AppHost.started(screen));
        views(dates.getWindow().getDecorView(), TextView.class, t -> t.getTag() instanceof Calendar
                && ((Calendar) t.getTag()).get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR)
                && ((Calendar) t.getTag()).get(Calendar.YEAR) == day.get(Calendar.YEAR)).get(0).performClick();
        AppHost.waitUntil(dates::isFinishing);
    }

    static AlertDialog dialogSaying(String message) {
        // Both the dialog and its exact message are awaited, because an older dialog can still be
        // the latest one; String.valueOf turns a missing message into "null", so such a dialog
        // never matches.
        AppHost.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static CharSequence shadowMessage() {
        // The message is read through the Robolectric shadow, since AlertDialog itself offers no
        // getter for it.
        return org.robolectric.Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
    }

    // the search form takes cities, a date and the swap, and searches them
    @Test
    public void searchFormTakesCitiesDateAndSwap() throws InterruptedException {
        PlaneMainActivity main = openPlane();
        // the bottom_banner_new4.4.3 banner opens its page
        ViewGroup banner = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        // The banner row only gets its click listener once its content has loaded; clicking
        // earlier would start nothing.
        AppHost.waitUntil(() -> banner.getChildCount() > 0 && banner.getChildAt(0).hasOnClickListeners());
        banner.getChildAt(0).performClick();
        // The banner click must pass its page to PlaneWebViewActivity in the load_url extra.
        assertEquals("http://127.0.0.1:18180/files/activity.html", AppHost.started(PlaneWebViewActivity.class).getStringExtra("load_url"));
        PlaneCitiesInputView cities = (PlaneCitiesInputView) main.findViewById(R.id.input_cities);
        main.findViewById(R.id.arrive).performClick();
        // Typing "gz" must be enough for the search list to offer 广州.
        pickCity("gz", "广州");
        AppHost.waitUntil(() -> "广州".equals(cities.getArrive()));
        main.findViewById(R.id.input_date).performClick();
        Calendar day = daysLater(10);
        pickDay(PlaneSelectDateActivity.class, day);
        // The date input's getDate()[2] holds the day of month of the picked date.
        AppHost.waitUntil(() -> ((PlaneDateInputView) main.findViewById(R.id.input_date)).getDate()[2] == day.get(Calendar.DAY_OF_MONTH));
        main.findViewById(R.id.swapcity).performClick();
        PlaneMainActModel model = (PlaneMainActModel) main.getActModel();
        // the swap ends with its animation, which runs as it is drawn
        View swap = main.findViewById(R.id.animation);
        // Drawing the swap view onto an offscreen bitmap drives its animation: the loop draws
        // every 20 ms until the depart city turns to 广州 or 3 seconds pass. The bitmap takes the
        // view's laid-out size, which must not be zero.
        Canvas canvas = new Canvas(Bitmap.createBitmap(swap.getWidth(), swap.getHeight(), Bitmap.Config.ARGB_8888));
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end
                && !"广州".equals(model.getPlaneFlightDepartCity()); Thread.sleep(20)) {
            swap.draw(canvas);
        }
        // After the swap the old departure 北京 must be the arrival.
        assertEquals("北京", model.getPlaneFlightArriveCity());

        PlaneFlightListActivity list = search(main);
        // Results load asynchronously, so the checks wait for a non-empty list.
        AppHost.waitUntil(() -> !listModel(list).getShowFlights().isEmpty());
        assertEquals("广州-北京", ((TextView) text(list.getWindow().getDecorView(), "广州-北京")).getText());
        for (PlaneFlight f : listModel(list).getShowFlights()) {
            assertEquals("CAN", f.getsAirport());
            // The date array holds year, Calendar month (0-based) and day of month of the picked
            // day.
            assertArrayEquals(new int[] { day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH) },
                    listModel(list).getDateArray());
        }
    }

    // the location finds the nearby airport; another airport can be picked
    @Test
    public void locationFindsTheNearbyAirportAndAnotherCanBePicked() {
        // The location is fixed before the plane screen opens, so the first lookup uses it;
        // tearDown clears it.
        LocationClient.setLocation(new double[] { 31.15, 121.80 });
        PlaneMainActivity main = openPlane();
        PlaneMainActModel model = (PlaneMainActModel) main.getActModel();
        AppHost.waitUntil(() -> "上海".equals(model.getFindCity()));
        PlaneAirport nearby = model.getPlaneFindAirport();
        assertEquals("上海", nearby.getCity());
        // The airport found nearby also becomes the current airport.
        assertEquals(nearby.getCode(), model.getPlaneAirport().getCode());

        ((PlaneTabBarView) main.findViewById(R.id.tabbar)).selectItem(2);
        main.findViewById(R.id.ButtonJichangNameBg).performClick();
        Activity pick = AppHost.open(AppHost.started(PlaneSelectAirportActivity.class));
        // letters set after the first layout are shown as they are touched
        PlaneCitiesTouchSelectView letters = (PlaneCitiesTouchSelectView) pick.findViewById(R.id.touch_select);
        AppHost.waitUntil(() -> letters.getChildCount() > 0);
        // setChars after the first layout replaces the letter views: two letters give exactly two
        // children, in order.
        letters.setChars(Arrays.asList("A", "B"));
        assertEquals(2, letters.getChildCount());
        assertEquals("B", ((TextView) letters.getChildAt(1)).getText().toString());
        ((EditText) pick.findViewById(R.id.search_input)).setText("baiyun");
        // Typing "baiyun" filters the airports, and the row is then picked by its code, not by its
        // position.
        clickItem((ListView) pick.findViewById(R.id.search_list), o -> "CAN".equals(((PlaneAirport) o).getCode()));
        AppHost.waitUntil(() -> "CAN".equals(model.getPlaneAirport().getCode()));
        assertEquals("白云国际机场", model.getPlaneAirport().getName());
    }

    // return flights are searched from the list, back from the arrival
    @Test
    public void returnTripSearchesTheFlightsBack() {
        PlaneFlightListActivity list = search(openPlane());
        AppHost.waitUntil(() -> !listModel(list).getShowFlights().isEmpty());
        // Clicking 返程机票 starts the return-date screen; the list model then searches from the old
        // arrival back to the old departure.
        views(list.getWindow().getDecorView(), TextView.class, t -> "返程机票".equals(t.getText().toString())).get(0).performClick();
        Calendar back = daysLater(5);
        pickDay(PlaneBackSelectDateActivity.class, back);
        // Both the new depart city and the results are awaited, because the list already holds the
        // flights of the first search.
        AppHost.waitUntil(() -> "上海".equals(listModel(list).getDepartCity()) && !listModel(list).getShowFlights().isEmpty());
        assertEquals("北京", listModel(list).getArriveCity());
        for (PlaneFlight f : listModel(list).getShowFlights()) {
            // Either Shanghai airport code counts as a departure from 上海.
            assertTrue(f.getsAirport(), f.getsAirport().equals("SHA") || f.getsAirport().equals("PVG"));
            assertEquals(back.get(Calendar.DAY_OF_MONTH), listModel(list).getDateArray()[2]);
        }
    }

    // the list sorts, filters, shows the trend and the sellers; the detail shows a seller's prices
    @Test
    public void flightListSortsFiltersAndOpensASellersPrices() {
        PlaneFlightListActivity list = search(openPlane());
        PlaneFlightListActModel model = listModel(list);
        AppHost.waitUntil(() -> !model.getShowFlights().isEmpty());
        List<PlaneFlight> flights = model.getShowFlights();
        // The first results come sorted by price, cheapest first.
        for (int i = 1; i < flights.size(); i++) {
            assertTrue(flights.get(i - 1).getPrice() <= flights.get(i).getPrice());
        }
        // Clicking sort_price again reverses the order; the checks reuse the flights list, so they
        // depend on sorting reordering that same list.
        list.findViewById(R.id.sort_price).performClick();
        for (int i = 1; i < flights.size(); i++) {
            assertTrue(flights.get(i - 1).getPrice() >= flights.get(i).getPrice());
        }
        list.findViewById(R.id.sort_date).performClick();
        // Sorting by time puts MU5138 first in the served data; the trend check that follows needs
        // more than 30 numeric day prices.
        assertEquals("MU5138", flights.get(0).getFn());
        // the trend: the lowest price of each of the coming days
        AppHost.waitUntil(() -> views(list.findViewById(R.id.price_date_root), TextView.class,
                t -> t.getText().toString().matches("\\d+")).size() > 30);

        // In the filter panel, each checkbox is the first child of its label's parent.
        list.findViewById(R.id.filter).performClick();
        View filter = list.findViewById(R.id.filter_root);
        ((ViewGroup) text(filter, "12:00-18:00").getParent()).getChildAt(0).performClick();
        filter.findViewById(R.id.filter_complete).performClick();
        // Only one flight departs between 12:00 and 18:00.
        AppHost.waitUntil(() -> model.getShowFlights().size() == 1);
        assertEquals("HU7605", model.getShowFlights().get(0).getFn());

        // a long press shows the sellers of the flight; one opens the detail with its prices
        views(list.findViewById(R.id.ListViewResultList), View.class, v -> v.getId() == R.id.item).get(0).performLongClick();
        // A long press expands the sellers of the first flight, which are loaded asynchronously.
        AppHost.waitUntil(() -> model.getShowFlights().get(0).isExpandOta());
        assertEquals(3, model.getShowFlights().get(0).getOtas().size());
        // Seller rows carry their PlaneOta as tag, so the row of one seller is found by its mOta
        // name.
        views(list.getWindow().getDecorView(), View.class, v -> v.getTag() instanceof PlaneOta
                && "畅行旅行网".equals(((PlaneOta) v.getTag()).mOta)).get(0).performClick();
        Activity detail = AppHost.open(AppHost.started(PlaneFlightDetailActivity.class));
        AppHost.waitUntil(() -> "畅行旅行网".equals(((TextView) detail.findViewById(R.id.ota_infos1)).getText().toString()));
        PlaneOta ota = model.getShowFlights().get(0).getOtas().stream().filter(o -> o.mOta.equals("畅行旅行网")).findFirst().get();
        String info = ((TextView) detail.findViewById(R.id.adult_price_info)).getText().toString();
        // The price line starts with that seller's mPrice followed by the two fixed fees from the
        // served data; startsWith allows more text after them.
        assertTrue(info, info.startsWith("机票￥" + ota.mPrice + "+机建￥50+燃油￥60"));
    }

    static ListView openCheapFlights(PlaneMainActivity main) {
        // Each call opens a new cheap-flight screen and waits until its list has rows.
        text(main.getWindow().getDecorView(), "特价机票").performClick();
        Activity dis = AppHost.open(AppHost.started(PlaneDisActivity.class));
        ListView cheap = (ListView) dis.findViewById(R.id.ListViewResultList);
        AppHost.waitUntil(() -> cheap.getAdapter().getCount() > 0);
        return cheap;
    }

    // the cheap flights from Beijing lead to the flights of their day
    @Test
    public void cheapFlightsLeadToTheirFlights() {
        PlaneMainActivity main = openPlane();
        // a flight search closed while it loads is cancelled: the closed screen opens nothing
        ListView closed = openCheapFlights(main);
        // Clicking a cheap flight starts a flight search behind a PlaneLoadView; its ImageButton
        // closes the load. The block runs inside AppHost.opensNothing, so the test expects no
        // screen to open.
        AppHost.opensNothing(() -> {
            closed.performItemClick(null, 0, 0);
            PlaneLoadView load = AppHost.views(closed.getRootView(), PlaneLoadView.class).get(0);
            AppHost.views(load, ImageButton.class).get(0).performClick();
            // The list model is looked up by activity name, since the list screen was never
            // opened.
            PlaneFlightListActModel search = (PlaneFlightListActModel) KxApplication
                    .getActModelWithActivityName(PlaneFlightListActivity.class.getName());
            // Waiting until the query action stops running keeps the check inside the block until
            // the cancelled search has ended.
            AppHost.waitUntil(() -> !search.isQuerying(PlaneFlightListActModel.HttpPlaneFlightList_QueryAction));
        });

        ListView cheap = openCheapFlights(main);
        PlaneDis first = (PlaneDis) cheap.getAdapter().getItem(0);
        assertEquals("北京", first.getDepartCity());
        // The first cheap flight departs from 北京 with a discount of at most 50.
        assertTrue(first.getDiscount() <= 50);
        cheap.performItemClick(null, 0, 0);
        PlaneFlightListActivity list = (PlaneFlightListActivity) AppHost.open(AppHost.started(PlaneFlightListActivity.class));
        AppHost.waitUntil(() -> !listModel(list).getShowFlights().isEmpty());
        // The list of that day must hold the cheap flight with the same number and price.
        assertTrue(listModel(list).getShowFlights().stream().anyMatch(f -> f.getFn().equals(first.getFn()) && f.getPrice() == first.getPrice()));
    }

    // rules: a search without flights and a filter without result say so and keep the list
    @Test
    public void searchesAndFiltersWithoutResultSaySo() {
        PlaneMainActivity main = openPlane();
        // 武汉 has no flights in the served data, so the search shows a dialog instead of opening
        // the list.
        main.findViewById(R.id.arrive).performClick();
        pickCity("wuhan", "武汉");
        AppHost.waitUntil(() -> "武汉".equals(((PlaneMainActModel) main.getActModel()).getPlaneFlightArriveCity()));
        main.findViewById(R.id.search_button).performClick();
        assertNotNull(dialogSaying("没有搜索到符合您的搜索条件的航班"));

        main.findViewById(R.id.arrive).performClick();
        pickCity("shanghai", "上海");
        AppHost.waitUntil(() -> "上海".equals(((PlaneMainActModel) main.getActModel()).getPlaneFlightArriveCity()));
        PlaneFlightListActivity list = search(main);
        PlaneFlightListActModel model = listModel(list);
        AppHost.waitUntil(() -> !model.getShowFlights().isEmpty());
        int all = model.getShowFlights().size();
        list.findViewById(R.id.filter).performClick();
        View filter = list.findViewById(R.id.filter_root);
        ((ViewGroup) text(filter, "00:00-06:00").getParent()).getChildAt(0).performClick();
        ((ViewGroup) text(filter, "国航").getParent()).getChildAt(0).performClick();
        // Both filters together leave no flight: a dialog says so, and the list keeps all its
        // flights.
        filter.findViewById(R.id.filter_complete).performClick();
        assertNotNull(dialogSaying("筛选无结果，请更换其他筛选条件！"));
        assertEquals(all, model.getShowFlights().size());
    }
}
