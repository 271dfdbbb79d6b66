/*
 * Checks the app's start under Robolectric. Launching from the manifest reaches the travel home,
 * which starts a welcome screen that finishes once the server has recorded the device. A newer,
 * forced version on the server brings up an update screen with its cancel button hidden.
 */
package com.quavitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.quavitia.apps.WelcomeActivity;
import com.quavitia.core.KxActivity;
import com.quavitia.model.ForceUpdateActivity;
import com.quavitia.scliang.travel.R;
import com.quavitia.scliang.travel.TravelMainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Before
    public void setUp() {
        AppHost.start();
    }

    @Test
    public void startsFromTheManifestToTheHomeScreen() {
        Activity home = AppHost.launch();
        assertEquals(TravelMainActivity.class, home.getClass());
        // started passes over any other screens the app started until it finds the welcome's
        // intent; open then builds that screen, because nothing else runs a started activity here.
        Activity welcome = AppHost.open(AppHost.started(WelcomeActivity.class));
        String device = ((KxActivity) home).getActModel().getDEVICEID();
        // The wait needs both conditions: the welcome finishing, and the home model's device id
        // appearing in the server's device list.
        AppHost.waitUntil(() -> welcome.isFinishing() && AppHost.server.app.devices.contains(device));
        String screen = AppHost.screen(home);
        assertTrue(screen, screen.contains("机票") && screen.contains("酒店") && screen.contains("火车票"));
    }

    @Test
    public void aNewerVersionOnTheServerOpensTheUpdate() throws Exception {
        JSONObject current = AppHost.server.app.version;
        // Works on a copy of the server's version so that the finally can put the original object
        // back, even when an assertion fails.
        AppHost.server.app.version = new JSONObject(current.toString()).put("version_name", "9.0").put("force", "1");
        try {
            AppHost.launch();
            Activity update = AppHost.open(AppHost.started(ForceUpdateActivity.class));
            assertEquals("发现新版本", ((TextView) update.findViewById(R.id.title)).getText().toString());
            // INVISIBLE rather than GONE: the forced update keeps the cancel button's place but
            // hides it.
            assertEquals(android.view.View.INVISIBLE, update.findViewById(R.id.cancel).getVisibility());
        } finally {
            AppHost.server.app.version = current;
        }
    }
}
