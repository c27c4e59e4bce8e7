/*
 * Drives the splash screen through its start-up paths against the local BackendServer held in
 * backend. A first start stores the served categories, search preferences and ad unit ids, then
 * moves on to the region chooser. A start with a region already stored goes straight to the main
 * menu. A served min_version above the app's shows the outdated message, and tapping it opens the
 * store listing. An unreachable backend shows the connection error and starts no screen.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import stubs.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartStoresTheServedDataAndAsksForARegion() {
        Intent next = firstStart();

        assertEquals(LocationActivity.class.getName(), next.getComponent().getClassName());
        SQLiteAccess sql = new SQLiteAccess(app);
        assertEquals(5, sql.getMainCategories().size());
        assertEquals(4, sql.getCategories(CategoryType.SALE).size());
        assertEquals("Closest First", sql.getSearchPreferences("filter_").get("filter_sort").getParams().get("item_1"));
        assertEquals("stand-in-ad-banner-map", sql.getAdUnitId(AdType.ad_banner_map));
        System.out.println("Started at SplashActivity, arrived at " + next.getComponent().getShortClassName());
    }

    @Test
    public void storedRegionLeadsToTheMainMenu() {
        // The first start has to store the served data before a region can be stored; the second
        // start then finds that region and skips the region chooser.
        firstStart();
        storeRegion("SF Bay Area");

        Intent next = firstStart();

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("Started at SplashActivity, arrived at " + next.getComponent().getShortClassName());
    }

    @Test
    public void outdatedVersionOffersTheStoreListing() {
        // /prefs serves a copy of data, so raising min_version here before the launch is enough
        // for the splash screen to get 99 as the minimum.
        backend.data.getAsJsonObject("basics").addProperty("min_version", "99");
        SplashActivity splash = launch(SplashActivity.class);
        TextView message = (TextView) splash.findViewById(R.id.outdated);
        // The message only shows once the backend's answer has been handled, so the test waits for
        // it rather than checking at once.
        await(() -> message.getVisibility() == View.VISIBLE);

        assertEquals(splash.getString(R.string.outdated_message), message.getText().toString());
        splash.findViewById(R.id.container).performClick();
        Intent store = shadowOf(splash).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
    }

    @Test
    public void unreachableBackendShowsTheConnectionError() throws Exception {
        // With the server stopped, the request gets no answer at all; this is a different case
        // from a not_found reply.
        backend.stop();
        SplashActivity splash = launch(SplashActivity.class);
        TextView message = (TextView) splash.findViewById(R.id.outdated);
        await(() -> message.getVisibility() == View.VISIBLE);

        assertEquals(splash.getString(R.string.error_connect), message.getText().toString());
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
        // The backend is started again on its usual PORT for the tests that run after this one.
        backend.start(BackendServer.PORT);
    }
}
