/*
 * Opens the category browser against the local listings server and checks what it shows. Each test
 * goes through a first start, stores a region and sets the main fragment to "list", then launches
 * ViewActivity with the chosen category as an extra. The tests check the info bar and the rows,
 * opening a posting, night mode, switching category from the drawer, paging past 500 results, the
 * list/map toggle and an unreachable listings server. Posting URLs point at localhost:18081, the
 * listings server's PORT.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ViewTest extends AppTestBase {

    private ViewActivity browse(String category) {
        return browse(category, "SF Bay Area");
    }

    /**
     * The category is looked up by name in the stored data, so it only exists after firstStart has
     * run.
     */
    private ViewActivity browse(String category, String region) {
        firstStart();
        storeRegion(region);
        // Forces the list fragment, so R.id.list is present;
        // pagingShowsTheNext500AndTheViewChoiceIsKept shows that action_view later stores "map"
        // here.
        new Preferences(app).insertString(PreferenceType.MainFragment.name(), "list");
        Intent intent = new Intent(app, ViewActivity.class);
        intent.putExtra("category", new SQLiteAccess(app).getCategory(category));
        return launch(ViewActivity.class, intent);
    }

    private static RecyclerView list(ViewActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.list);
    }

    @Test
    public void browsingACategoryListsItsPostingsAndOpensOne() {
        ViewActivity view = browse("Bicycles");

        // The range reads 1-500 even when only 2 items match, so it names the page size, not the
        // rows shown.
        assertEquals("Done. Showing 1-500 from 2 items", infoBar(view, "Done"));
        assertEquals(Arrays.asList("Red road bike", "Kids mountain bike"), titles(list(view)));
        assertEquals("80$", ((TextView) row(list(view), 1).findViewById(R.id.subtitle)).getText().toString());
        // Thumbnails load after the rows appear, so the test waits until the drawable is set.
        await(() -> ((ImageView) row(list(view), 1).findViewById(R.id.image)).getDrawable() != null);
        MenuBuilder menu = new MenuBuilder(view);
        view.onCreateOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_renew).isVisible());
        tap(list(view), 0);
        Intent offer = shadowOf(view).getNextStartedActivity();
        OfferInfo info = (OfferInfo) offer.getSerializableExtra("info");
        assertEquals("http://localhost:18081/post/101.html", info.getUrl());
        // Opening a posting also records its URL as a visit, besides starting the next screen with
        // it in the info extra.
        assertTrue(new SQLiteAccess(app).getVisits().contains(info.getUrl()));

        shadowOf(view).clickMenuItem(R.id.action_mode);
        idle();
        assertTrue(new Preferences(app).getBoolean(PreferenceType.NightMode));
        // The list is rebuilt before the second tap, so the tap lands on rows after the night mode
        // change.
        view.refreshView("Refreshed", 1000);
        tap(list(view), 1);
        assertEquals("http://localhost:18081/post/102.html", ((OfferInfo) shadowOf(view).getNextStartedActivity().getSerializableExtra("info")).getUrl());

        NavigationView drawer = (NavigationView) view.findViewById(R.id.nav_view);
        assertEquals(4, drawer.getMenu().size());
        ((MenuBuilder) drawer.getMenu()).performItemAction(drawer.getMenu().getItem(2), 0);
        assertEquals("Cars & Trucks", view.getTitle().toString());
        await(() -> list(view).getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("2009 hatchback"), titles(list(view)));
    }

    @Test
    public void eachRegionShowsItsOwnPostings() {
        // The region name ends up in the search path, and the server only returns postings of that
        // region.
        ViewActivity seattle = browse("Bicycles", "Seattle");
        infoBar(seattle, "Done");
        assertEquals(Arrays.asList("Seattle commuter bike"), titles(list(seattle)));
    }

    @Test
    public void pagingShowsTheNext500AndTheViewChoiceIsKept() {
        // Adds 620 copies of the first posting, each with its own id. Each copy keeps that
        // posting's region and categories, so the Bicycles search matches all of them. Each gets a
        // distinct latitude, because the server merges postings at one position into a single
        // cluster. The images are emptied, so no photos are fetched. With the 2 served postings
        // this gives the 622 items below.
        for (int i = 0; i < 620; i++) {
            JsonObject posting = listings.postings.get(0).deepCopy();
            posting.addProperty("id", 1000 + i);
            posting.addProperty("lat", 37 + i / 1000.0);
            posting.add("images", new JsonArray());
            listings.postings.add(posting);
        }
        ViewActivity view = browse("Bicycles");
        assertEquals("Done. Showing 1-500 from 622 items", infoBar(view, "Done"));
        // The first page holds 500 rows; the next button takes the rest, 622 - 500 = 122.
        await(() -> list(view).getAdapter().getItemCount() == 500);
        assertEquals(View.VISIBLE, view.findViewById(R.id.next).getVisibility());

        view.findViewById(R.id.next).performClick();
        await(() -> list(view).getAdapter().getItemCount() == 122);

        // action_view toggles the fragment: the first click stores "map" and shows
        // ViewMapFragment, and the second shows MapListFragment.
        shadowOf(view).clickMenuItem(R.id.action_view);
        idle();
        assertEquals("map", new Preferences(app).getString(PreferenceType.MainFragment.name()));
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ViewMapFragment);
        shadowOf(view).clickMenuItem(R.id.action_view);
        idle();
        assertTrue(view.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof MapListFragment);
    }

    @Test
    public void unreachableListingsShowNoResults() throws Exception {
        // With the listings server stopped, the search fails and the screen reports it as "No
        // results". The server is restarted on 18081 afterwards for the tests that follow.
        listings.stop();
        browse("Bicycles");
        assertToast("No results");
        listings.start(18081);
    }
}
