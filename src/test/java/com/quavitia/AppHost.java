package com.quavitia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import server.LocalServer;

/**
 * Does the Android system's part for the app under Robolectric: starts the local server, hands the app's
 * startService and bindService calls to the real service classes, launches and follows activities and
 * runs the main looper while background queries come back.
 */
public final class AppHost {
    public static final String QUERY_SERVICE = "com.quavitia.model.QuavitiaQueryService";

    public static LocalServer server;
    public static Application app;
    private static final Map<String, Service> services = new HashMap<String, Service>();
    /** the app's AsyncTasks (queries, downloads) run here, only while a test waits: none outlives its test */
    private static PausedExecutorService tasks;
    private static int startId;

    private AppHost() {
    }

    /** The local server up, the application Robolectric made from the manifest, the query service bindable. */
    public static Application start() {
        server = LocalServer.start();
        app = RuntimeEnvironment.getApplication();
        // the device has free storage (Robolectric's StatFs has none), which the downloads check
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
        services.clear();
        tasks = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        Service query = service(QUERY_SERVICE);
        Intent bind = new Intent(QUERY_SERVICE).setPackage(app.getPackageName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, QUERY_SERVICE), query.onBind(bind));
        return app;
    }

    /** The one running instance of a service class of the app, created as Android would. */
    @SuppressWarnings("unchecked")
    public static Service service(String className) {
        Service s = services.get(className);
        if (s == null) {
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(className);
                s = Robolectric.buildService(cls).create().get();
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            services.put(className, s);
        }
        return s;
    }

    /** Hands each startService call of the app to its service's onStartCommand. */
    private static void deliverStartedServices() {
        ShadowApplication sa = shadowOf(app);
        for (Intent i; (i = sa.getNextStartedService()) != null;) {
            String cls = i.getComponent() != null ? i.getComponent().getClassName() : i.getAction();
            service(cls).onStartCommand(i, 0, ++startId);
        }
    }

    /** Runs the main looper (and the app's started services) until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            deliverStartedServices();
            tasks.runAll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Launches the manifest's launcher activity. */
    public static Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity an intent resolves to, as Android would, and shows it. */
    public static Activity open(Intent intent) {
        String cls = activityClass(intent);
        if (cls == null) {
            throw new AssertionError("no activity for " + intent);
        }
        try {
            return (Activity) Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts an activity of the class; returns that intent (earlier ones are passed over). */
    public static Intent started(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            for (Intent i; found[0] == null && (i = shadowOf(app).getNextStartedActivity()) != null;) {
                if (cls.getName().equals(activityClass(i))) {
                    found[0] = i;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String activityClass(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo ri = app.getPackageManager().resolveActivity(intent, 0);
        return ri == null ? null : ri.activityInfo.name;
    }

    /** The next activity the app started, opened; fails if it started none. */
    public static Activity next() {
        Intent i = shadowOf(app).getNextStartedActivity();
        if (i == null) {
            throw new AssertionError("the app started no activity");
        }
        return open(i);
    }

    /** Runs the action and fails if the app opens a screen for it. */
    public static void opensNothing(Runnable action) {
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the screens opened so far
        }
        action.run();
        waitUntil(() -> true);
        if (shadowOf(app).peekNextStartedActivity() != null) {
            throw new AssertionError("the app opened " + shadowOf(app).peekNextStartedActivity());
        }
    }

    /** Each view of the class in the tree under root (root first, depth first). */
    public static <T extends View> List<T> views(View root, Class<T> cls) {
        List<T> out = new ArrayList<T>();
        if (cls.isInstance(root)) {
            out.add(cls.cast(root));
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) root).getChildAt(i), cls));
        }
        return out;
    }

    /** What the screen shows: each visible text with its view's class and id. */
    public static String screen(Activity activity) {
        StringBuilder sb = new StringBuilder("== " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void describe(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String id = "";
            try {
                id = v.getId() > 0 ? "#" + v.getResources().getResourceEntryName(v.getId()) : "";
            } catch (RuntimeException e) {
                // a view id of the framework or made in code
            }
            sb.append(v.getClass().getSimpleName()).append(id).append(": ").append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                describe(((ViewGroup) v).getChildAt(i), sb);
            }
        }
    }
}
