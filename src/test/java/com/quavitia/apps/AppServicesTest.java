/*
 * Each test starts a fresh AppHost and drives the app by clicking views. It follows each screen
 * the app starts with AppHost.started and AppHost.open. It then checks what the screens show
 * against what the local server recorded, such as versions, pushes, analytics events and served
 * files. Background work, including downloads, the push connection and message queries, only moves
 * while AppHost.waitUntil runs the looper, the started services and the paused tasks. For that
 * reason, nearly every step that waits on the app goes through it. The small helpers read a
 * message center's rows through its adapter and find views by their exact text.
 */
package com.quavitia.apps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavitia.AppHost;
import com.quavitia.analyst.KxMobclickAgent;
import com.quavitia.core.KxActivity;
import com.quavitia.core.imageloader.Imageloader;
import com.quavitia.core.push.KxPushService;
import com.quavitia.huoche.HuocheMainActivity;
import com.quavitia.huoche.HuocheMessageCenterActivity;
import com.quavitia.huoche.HuocheWebViewActivity;
import com.quavitia.huoche.view.TabBarView;
import com.quavitia.model.ForceUpdateActivity;
import com.quavitia.plane.PlaneMainActivity;
import com.quavitia.plane.PlaneWebViewActivity;
import com.quavitia.scliang.travel.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import server.LocalServer;

/** The app's services: guide, update and downloads, push and message centers, analytics, web pages and sharing. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest {
    /**
     * Class name under which AppHost.service keeps a single instance. Looking it up after the boot
     * broadcast gives the same service object that the app's startService reached.
     */
    private static final String PUSH_SERVICE = "com.quavitia.model.QuavitiaPushService";

    @Before
    public void setUp() {
        // Every test needs this before it launches anything. It binds the query service and
        // installs the executor that waitUntil drains.
        AppHost.start();
    }

    /** The first view (depth first) under v that shows the text, or null. */
    private static View withText(View v, String text) {
        // The match is on the whole text, so a view whose text only contains the string is passed
        // over.
        for (TextView t : AppHost.views(v, TextView.class)) {
            if (text.equals(t.getText().toString())) {
                return t;
            }
        }
        return null;
    }

    private static Activity huocheMain() {
        Activity home = AppHost.launch();
        // A click on obg1 makes the home start HuocheMainActivity. started waits for that intent,
        // and open builds the screen.
        home.findViewById(R.id.obg1).performClick();
        return AppHost.open(AppHost.started(HuocheMainActivity.class));
    }

    /** the home's banner pages */
    private static ViewGroup banners(Activity home) {
        // Takes travel_banner's first child as the group holding the banner pages. The tests wait
        // on that group's child count while the pages load.
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.travel_banner)).getChildAt(0);
    }

    /** the title a message center shows for its position'th message */
    private static String title(ListView list, int position) {
        // Builds the row through the adapter with no view to reuse, so it works even for a
        // position that is not laid out on screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.TextViewTitle)).getText().toString();
    }

    private static int unread(ListView list, int position) {
        // Visibility of the row's unread marker. The tests expect VISIBLE before the message is
        // opened and INVISIBLE after.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.LinearLayoutUnread).getVisibility();
    }

    @Test
    public void theGuidesLastPageGoesToThePlaneHome() {
        // the first start's welcome page opens the guide, the next start's doesn't
        AppHost.launch();
        // The first welcome page must start the guide; started passes over any screens started
        // before it.
        AppHost.open(AppHost.started(WelcomeActivity.class));
        Activity guide = AppHost.open(AppHost.started(GuideActivity.class));
        // A second welcome screen, opened after the guide's intent has been taken from the queue,
        // must start nothing at all. The null check below proves it.
        AppHost.open(new Intent(AppHost.app, WelcomeActivity.class));
        assertNull(shadowOf(AppHost.app).getNextStartedActivity());
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Jumps straight to the third and last of the guide's pages without animating. The button
        // below only exists once the pager has built that page.
        pager.setCurrentItem(2, false);
        AppHost.waitUntil(() -> withText(pager, "立即体验") != null);
        withText(pager, "立即体验").performClick();
        // The guide's button starts the plane home through a kxplane link, and the guide finishes
        // itself.
        assertEquals(Uri.parse("kxplane://plane_main"), AppHost.started(PlaneMainActivity.class).getData());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void theHomeDownloadsItsBannerAndTheUpdateOpensTheApk() throws Exception {
        JSONObject current = AppHost.server.app.version;
        // Only the version name changes here, with no force flag. That is why this update screen,
        // unlike the forced one, keeps its cancel button visible.
        AppHost.server.app.version = new JSONObject(current.toString()).put("version_name", "9.0");
        try {
            Activity home = AppHost.launch();
            // the banner's image comes through QuavitiaDownloadService from the server and is loaded
            ViewGroup pager = banners(home);
            // The first banner page having a click listener is taken as the sign that its image
            // has arrived and been loaded.
            AppHost.waitUntil(() -> pager.getChildCount() > 0 && pager.getChildAt(0).hasOnClickListeners());
            // Exactly one file must sit in the application's image directory, and its bytes must
            // equal the server's blank.png.
            File[] files = new File(((MainApplication) AppHost.app).getImagePath()).listFiles();
            assertEquals(1, files.length);
            assertArrayEquals(Files.readAllBytes(new File(LocalServer.dataDir(), "files/blank.png").toPath()),
                    Files.readAllBytes(files[0].toPath()));

            Activity update = AppHost.open(AppHost.started(ForceUpdateActivity.class));
            assertEquals(View.VISIBLE, update.findViewById(R.id.cancel).getVisibility());
            update.findViewById(R.id.ok).performClick();
            // The OK button's intent is read from the update activity's shadow. It must be a VIEW
            // of the download url from the version copied above, which this test left unchanged.
            Intent apk = shadowOf(update).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, apk.getAction());
            assertEquals(current.getString("download_url"), apk.getDataString());
            assertTrue(update.isFinishing());
        } finally {
            AppHost.server.app.version = current;
        }
    }

    @Test
    public void theImageLoaderDownloadsOnceAndThenAnswersFromItsCache() {
        // as the flight list builds it, on the home's model
        Activity home = AppHost.launch();
        Imageloader loader = Imageloader.getBuilder().setActModel(((KxActivity) home).getActModel())
                .setContext(AppHost.app).setCacheMaxSize(1000000).setDownloadType(1).build();
        ImageView first = new ImageView(home), second = new ImageView(home);
        // The first load only completes while waitUntil runs the background download.
        loader.load("http://127.0.0.1:18180/img/airline_CA.png", first);
        AppHost.waitUntil(() -> first.getDrawable() != null);
        // The second load of the same url is checked at once, with no waitUntil. It passes only if
        // the drawable is set synchronously, from the loader's cache rather than a new download.
        loader.load("http://127.0.0.1:18180/img/airline_CA.png", second);
        assertNotNull(second.getDrawable());
        loader.close();
    }

    @Test
    public void aMessagePushedByTheServerReachesTheAppAndItsMessageCenter() throws Exception {
        // Collects the message payload of each RECEIVED_MESSAGE_BROADCAST. The wait below reads
        // its size on every round.
        List<String> received = new CopyOnWriteArrayList<String>();
        AppHost.app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getStringExtra(KxPushService.RECEIVED_MESSAGE));
            }
        }, new IntentFilter(KxPushService.RECEIVED_MESSAGE_BROADCAST));
        // The test expects the app to answer the boot broadcast by starting its push service.
        // waitUntil hands that startService call to the service's onStartCommand, which makes
        // isRunning true.
        AppHost.app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        AppHost.waitUntil(KxPushService::isRunning);
        // service() returns the instance created when the start was delivered, so its SUUID is the
        // one the server sees connected.
        KxPushService push = (KxPushService) AppHost.service(PUSH_SERVICE);
        try {
            AppHost.waitUntil(() -> AppHost.server.app.push.connected(push.getSUUID()));
            // push returns a sequence number. The wait below needs the server to have that number
            // acknowledged and the app to have sent exactly one broadcast.
            int seq = AppHost.server.app.push("抢票提醒", "国庆火车票今日开售", "http://127.0.0.1:18180/files/msg_new.html");
            AppHost.waitUntil(() -> AppHost.server.app.push.acknowledged(seq) && received.size() == 1);
            assertEquals("国庆火车票今日开售", new JSONObject(received.get(0)).getString("content"));
        } finally {
            // Runs in the finally, so the push service is destroyed before the message-center half
            // of the test, whether or not the push checks passed.
            push.onDestroy();
        }

        Activity huoche = huocheMain();
        ((TabBarView) huoche.findViewById(R.id.tabbar)).selectItem(1);
        huoche.findViewById(R.id.message_center).performClick();
        Activity center = AppHost.open(AppHost.started(HuocheMessageCenterActivity.class));
        ListView list = (ListView) center.findViewById(R.id.result_list);
        // Three rows: the pushed message plus the two the server lists. The next test, which
        // pushes nothing, expects two.
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 3);
        // newest first: the pushed one, then the server's list
        assertEquals("国庆火车票今日开售", title(list, 0));
        assertEquals("途乐旅行新版上线，火车票余票查询更快", title(list, 1));
    }

    @Test
    public void openingAMessageShowsItsPageAndMarksItRead() {
        Activity huoche = huocheMain();
        ((TabBarView) huoche.findViewById(R.id.tabbar)).selectItem(1);
        huoche.findViewById(R.id.message_center).performClick();
        Activity center = AppHost.open(AppHost.started(HuocheMessageCenterActivity.class));
        ListView list = (ListView) center.findViewById(R.id.result_list);
        AppHost.waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, unread(list, 0));
        // A click on position 0 with no view and id 0, as the list's item click handler receives
        // it.
        list.performItemClick(null, 0, 0);
        Activity page = AppHost.open(AppHost.started(HuocheWebViewActivity.class));
        assertEquals("http://127.0.0.1:18180/files/msg_new.html", shadowOf((WebView) page.findViewById(R.id.webwiew)).getLastLoadedUrl());
        // The row is rebuilt through the adapter, so the marker reflects the read state stored
        // after the click.
        assertEquals(View.INVISIBLE, unread(list, 0));
    }

    @Test
    public void analyticsEventsReachTheServerAtTheNextStart() {
        // opening the flights' home starts the analytics: its new session is in the log
        Activity home = AppHost.launch();
        String device = ((KxActivity) home).getActModel().getDEVICEID();
        // lbg starts the plane home; opening it is what writes the NewSession event to the
        // analytics log file.
        home.findViewById(R.id.lbg).performClick();
        AppHost.open(AppHost.started(PlaneMainActivity.class));
        File log = new File(com.quavitia.analyst.utils.Utils.getEventLogPath(AppHost.app), "log");
        AppHost.waitUntil(() -> log.exists() && read(log).contains("NewSession"));
        // Snapshot of the server's count of analytics config requests. The wait below then needs a
        // new request, made by the start call, rather than one from this launch.
        int configs = AppHost.server.app.analystConfigs;

        KxMobclickAgent.start(AppHost.app);
        AppHost.waitUntil(() -> AppHost.server.app.analystConfigs > configs && !AppHost.server.app.events.isEmpty());
        String[] session = null;
        // Each recorded event is a string array. This test reads index 2 as the event name and
        // looks for the device id inside index 4. It keeps the last match.
        for (String[] e : AppHost.server.app.events) {
            if ("NewSession".equals(e[2]) && e[4].contains(device)) {
                session = e;
            }
        }
        assertNotNull("the new session names the app's device", session);
    }

    /**
     * Returns an empty string when the file cannot be read, so a wait built on it stays false and
     * retries instead of failing.
     */
    private static String read(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), "UTF-8");
        } catch (java.io.IOException e) {
            return "";
        }
    }

    @Test
    public void theBannerOpensItsPageAndTheUserCenterShares() {
        Activity home = AppHost.launch();
        ViewGroup pager = banners(home);
        AppHost.waitUntil(() -> pager.getChildCount() > 0 && pager.getChildAt(0).hasOnClickListeners());
        // Clicking the loaded first banner page must start the plane web view on the banner's
        // page.
        pager.getChildAt(0).performClick();
        Activity page = AppHost.open(AppHost.started(PlaneWebViewActivity.class));
        assertTrue(AppHost.screen(page).contains("途乐旅行"));
        assertEquals("http://127.0.0.1:18180/files/home_ad_1.html",
                shadowOf((WebView) page.findViewById(R.id.webwiew)).getLastLoadedUrl());

        Activity huoche = huocheMain();
        ((TabBarView) huoche.findViewById(R.id.tabbar)).selectItem(1);
        huoche.findViewById(R.id.share_umeng).performClick();
        // The share button shows an alert dialog with six share targets.
        AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(6, share.getListView().getAdapter().getCount());
        // The first target sends a text message: a SENDTO intent whose body is the app's name.
        shadowOf(share).clickOnItem(0);
        Intent sms = shadowOf(huoche).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(huoche.getString(R.string.app_name), sms.getStringExtra("sms_body"));
    }

    @Test
    public void webPagesOpenAppLinksInTheAppAndKeepWebLinks() {
        Intent i = new Intent(AppHost.app, HuocheWebViewActivity.class).putExtra("load_url", "http://127.0.0.1:18180/files/msg_new.html");
        Activity page = AppHost.open(i);
        WebView wv = (WebView) page.findViewById(R.id.webwiew);
        // False means the WebView loads an ordinary web link itself.
        assertFalse(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "http://127.0.0.1:18180/files/msg_summer.html"));
        // True means the page's client took over an app link: it starts the hotel message center
        // with that link as the intent's data.
        assertTrue(shadowOf(wv).getWebViewClient().shouldOverrideUrlLoading(wv, "kxtravel://hotel_message"));
        assertEquals(Uri.parse("kxtravel://hotel_message"),
                AppHost.started(com.quavitia.hotel.HotelMessageCenterActivity.class).getData());
    }
}
