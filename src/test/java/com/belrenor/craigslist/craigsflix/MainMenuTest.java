/*
 * Checks MainActivity's menu tree. Tapping a row opens its child level in the same RecyclerView,
 * back goes up one level, and back at the top finishes. Leaf rows start other activities carrying
 * a Search or Category extra. openMenu runs firstStart and stores a region before launch, so the
 * title shows that region in capitals. The night mode toggle and a region change both restart
 * MainActivity, and the account row opens a WebView page.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainMenuTest extends AppTestBase {

    private MainActivity openMenu() {
        firstStart();
        storeRegion("SF Bay Area");
        return launch(MainActivity.class);
    }

    @Test
    public void walkingTheTreeReachesAnActionAndBackLeavesAtTheTop() {
        firstStart();
        SQLiteAccess sql = new SQLiteAccess(app);
        // The saved search is stored before the menu opens, so "Search" lists it after "New
        // Search".
        sql.addSearch(new Search(0, Collections.singletonMap("query", "bike"), sql.getCategory("Bicycles")));
        MainActivity menu = openMenu();
        RecyclerView items = (RecyclerView) menu.findViewById(R.id.items);

        assertEquals("SF BAY AREA", menu.getTitle().toString());
        assertEquals(Arrays.asList("Browse", "Search", "Automated Tasks", "Shortlist", "Manage Account", "Add Posting"), titles(items));
        tap(items, 1);
        assertEquals(Arrays.asList("New Search", "Bicycles"), titles(items));
        // The subtitle counts the saved parameters, here only "query".
        assertTrue(((TextView) row(items, 1).findViewById(R.id.subtitle)).getText().toString().matches("Saved search from .+ \\(1 filters\\)"));
        menu.onBackPressed();
        tap(items, 2);
        assertEquals(Arrays.asList("Create Task", "Create Task From Search"), titles(items));
        // Automated Tasks, then Create Task From Search, then the saved search: this starts
        // AutoTaskCreateActivity with that search.
        tap(items, 1);
        tap(items, 0);
        Intent task = shadowOf(menu).getNextStartedActivity();
        assertEquals(AutoTaskCreateActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("bike", ((Search) task.getSerializableExtra("search")).getParams().get("query"));
        menu.onBackPressed();
        menu.onBackPressed();
        // Two backs return to the top, where position 0 is Browse.
        tap(items, 0);
        assertEquals(Arrays.asList("For Sale", "Housing", "Jobs", "Services", "Community"), titles(items));
        tap(items, 0);
        assertEquals(Arrays.asList("For Sale", "Bicycles", "Cars & Trucks", "Furniture"), titles(items));
        tap(items, 1);

        Intent browse = shadowOf(menu).getNextStartedActivity();
        assertEquals(ViewActivity.class.getName(), browse.getComponent().getClassName());
        // Bicycles carries its category, whose shortcut is "bia".
        assertEquals("bia", ((Category) browse.getSerializableExtra("category")).getShortcut());
        menu.onBackPressed();
        // Back from the leaf returns to the top-level categories (5 rows). Two more backs reach
        // the root and then finish.
        assertEquals(5, items.getAdapter().getItemCount());
        menu.onBackPressed();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());

        MainActivity again = launch(MainActivity.class);
        // Position 3 is Shortlist. An OK result from it restarts MainActivity and finishes this
        // instance.
        tap((RecyclerView) again.findViewById(R.id.items), 3);
        shadowOf(again).receiveResult(shadowOf(again).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void nightModeAndANewRegionRestartTheMenu() {
        MainActivity menu = openMenu();
        // The night mode action stores the preference and restarts the menu with night colours.
        shadowOf(menu).clickMenuItem(R.id.action_mode);

        assertTrue(new Preferences(app).getBoolean(PreferenceType.NightMode));
        MainActivity night = launch(MainActivity.class, nextStarted(menu));
        RecyclerView items = (RecyclerView) night.findViewById(R.id.items);
        assertEquals(0xFF363636, ((ColorDrawable) row(items, 0).getBackground()).getColor());
        assertEquals(app.getResources().getColor(R.color.nightBackground),
                ((ColorDrawable) night.findViewById(R.id.layout).getBackground()).getColor());

        shadowOf(night).clickMenuItem(R.id.action_location);
        Intent location = shadowOf(night).getNextStartedActivity();
        // The location screen opened from the menu is not a first start, so it will not start
        // MainActivity itself.
        assertFalse(location.getBooleanExtra("firstStart", true));
        // The new region is stored directly. RESULT_OK then restarts the menu under the new title.
        storeRegion("Seattle");
        shadowOf(night).receiveResult(location, Activity.RESULT_OK, null);
        assertEquals("SEATTLE", launch(MainActivity.class, nextStarted(night)).getTitle().toString());
    }

    @Test
    public void accountPageOpensOnItsLink() {
        MainActivity menu = openMenu();
        // Position 4 is Manage Account.
        tap((RecyclerView) menu.findViewById(R.id.items), 4);
        Intent account = shadowOf(menu).getNextStartedActivity();

        WebViewActivity page = launch(WebViewActivity.class, account);
        assertEquals("https://accounts.craigslist.org",
                shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
    }
}
