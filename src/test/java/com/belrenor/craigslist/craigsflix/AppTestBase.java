/*
 * Base for Robolectric tests of the whole app. Before each test it starts fresh backend and
 * listings servers and stops them afterwards, and a JVM-wide URL handler sends the site's https
 * requests to the local listings server. Helpers drive the main looper until a condition holds,
 * launch screens, seed the stored region, simulate taps on list rows, and read titles, snackbar
 * texts and toasts.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.BackendServer;
import stubs.ListingsServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the backend and listings stand-ins, with the site's
 * https addresses routed to the listings stand-in on this machine, the region's hostname as the
 * first path segment.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // The factory can be set once per JVM, and the call throws an Error after that.
        try {
            // Only https is taken over; returning null for other protocols leaves Java's default
            // handlers in place.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // Any other host fails the connection instead of reaching the network.
                    if (!url.getHost().endsWith(".craigslist.org")) {
                        throw new IOException("no outside network in tests: " + url);
                    }
                    String region = url.getHost().substring(0, url.getHost().indexOf('.'));
                    // The subdomain becomes the first path segment and getFile keeps the path and
                    // query, so region sfbay and file /sfc/1.html go to /sfbay/sfc/1.html on
                    // ListingsServer.PORT.
                    return new URL("http://localhost:" + ListingsServer.PORT + "/" + region + url.getFile()).openConnection();
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this JVM
        }
    }

    protected Application app;
    protected BackendServer backend;
    protected ListingsServer listings;

    @Before
    public void startStandIns() throws IOException {
        // New servers for each test keep server state from carrying over between tests.
        app = RuntimeEnvironment.getApplication();
        backend = new BackendServer();
        backend.start(BackendServer.PORT);
        listings = new ListingsServer(ListingsServer.PORT);
        listings.start(ListingsServer.PORT);
    }

    @After
    public void stopStandIns() {
        backend.stop();
        listings.stop();
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling first runs main-thread work already posted, such as backend replies, before
            // each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The short sleep lets server and network threads make progress between checks.
            SystemClock.sleep(20);
        }
        fail("condition not met in time");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Waits for a started Intent, then consumes it, so a second call waits for the next one.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume; idling then runs what those
        // steps posted.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    protected <T extends Activity> T launch(Class<T> type) {
        return launch(type, new Intent(app, type));
    }

    /**
     * The first start, as the launcher makes it: stores what the backend serves.
     */
    protected Intent firstStart() {
        // Returns the Intent the splash screen starts once it is done.
        return nextStarted(launch(SplashActivity.class));
    }

    protected void storeRegion(String name) {
        // Looks only in the United States array of the backend data; a name that is not found
        // stores nothing, and each match is stored in turn.
        for (JsonElement region : backend.data.getAsJsonObject("regions").getAsJsonArray("United States")) {
            if (region.getAsJsonObject().get("name").getAsString().equals(name)) {
                new Preferences(app).insertObject(PreferenceType.Region, new Gson().fromJson(region, Region.class));
            }
        }
    }

    /**
     * A finger's tap, or a long press, on the row at the position.
     */
    protected static void tap(RecyclerView list, int position, boolean longPress) {
        View row = row(list, position);
        // apart from the tap before, so that no two taps make a double tap
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The row's centre in the list's coordinates, since left and top are relative to the list.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        if (longPress) {
            // Advancing a second lets the detector's long-press timer fire before the finger
            // lifts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // A long press ends with CANCEL instead of UP, so no click follows it.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, longPress ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void tap(RecyclerView list, int position) {
        tap(list, position, false);
    }

    protected static View row(RecyclerView list, int position) {
        // Scrolling first makes an off-screen row exist, and the wait covers the layout pass.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * The title texts of the rows a list shows.
     */
    protected static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        // Each row is scrolled into view in turn, so lists longer than the screen are read whole;
        // every row needs an R.id.title view.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            titles.add(((TextView) row(list, i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    /**
     * What the info bar (a snackbar) of the screen says, once it says it.
     */
    protected static String infoBar(Activity activity, String start) {
        // Waits for a snackbar whose text starts with the prefix, so an older message does not
        // match.
        await(() -> activity.findViewById(R.id.snackbar_text) != null
                && ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString().startsWith(start));
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    protected static void assertToast(String text) {
        // Waits for any toast, then asserts that some toast showed the text, naming the latest
        // toast in the failure message.
        await(() -> ShadowToast.getLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
    }
}
