package com.quavitia;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (README: mvn -q test -Dtest=AppLauncher 2>/dev/null): the local server up,
 * MainApplication from the manifest, the services bound, the launcher activity launched; prints what
 * the welcome page, the first start's guide and then the home screen show.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    @Test
    public void start() {
        AppHost.start();
        Activity home = AppHost.launch();
        // The launched home starts the welcome page, and the welcome page of the first start
        // starts the guide.
        Activity welcome = AppHost.next();
        System.out.println(AppHost.screen(welcome));
        Activity guide = AppHost.next();
        // The welcome page finishes after starting the guide; waiting for it lets the queries it
        // started come back before printing.
        AppHost.waitUntil(welcome::isFinishing);
        System.out.println(AppHost.screen(guide));
        System.out.println(AppHost.screen(home));
    }
}
