/*
 * Tests result filtering in two ways. In the UI, ViewActivity opens MapFilterActivity, the
 * preference screen is edited, and RESULT_OK is delivered back so ViewActivity reloads with the
 * stored "filter_" preferences. Directly, each MapFilterOffline constant is applied to a
 * hand-built MapObject. This fixes the sort orders and shows which locations each predicate keeps.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FilterTest extends AppTestBase {

    @Test
    public void filtersSetOnTheFilterScreenRefreshTheResultsAndClearShowsAll() {
        firstStart();
        storeRegion("SF Bay Area");
        new Preferences(app).insertString(PreferenceType.MainFragment.name(), "list");
        Intent intent = new Intent(app, ViewActivity.class);
        intent.putExtra("category", new SQLiteAccess(app).getCategory("For Sale"));
        ViewActivity view = launch(ViewActivity.class, intent);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        // Waits for the first load to finish before titles are read.
        infoBar(view, "Done");
        assertEquals(Arrays.asList("Red road bike", "Kids mountain bike", "2009 hatchback"), titles(list));

        view.findViewById(R.id.filter).performClick();
        Intent filterIntent = shadowOf(view).getNextStartedActivity();
        MapFilterActivity filters = launch(MapFilterActivity.class, filterIntent);
        // MapFilterFragment is hosted in android.R.id.content, so its preference screen is reached
        // through the fragment manager.
        PreferenceScreen screen = ((MapFilterFragment) filters.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            PreferenceGroup group = (PreferenceGroup) screen.getPreference(i);
            groups.add(group.getTitle() + ":" + group.getPreferenceCount());
        }
        // Each top-level entry is a group, listed as "title:count" of its child preferences.
        assertEquals(Arrays.asList("Sort:1", "Posting:2", "Price:2", "Time & Distance:2"), groups);
        ((EditTextPreference) screen.findPreference("filter_maxprice")).setText("100");
        shadowOf(filters).clickMenuItem(R.id.action_confirm);
        assertTrue(filters.isFinishing());

        // The filter activity launched here is not linked to the view, so its result is delivered
        // by hand.
        shadowOf(view).receiveResult(filterIntent, Activity.RESULT_OK, null);
        assertEquals("Filters applied. Results refreshed", infoBar(view, "Filters"));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Kids mountain bike"), titles(list));
        assertEquals(View.VISIBLE, view.findViewById(R.id.clear).getVisibility());

        // Clearing removes the filters, brings back all 3 postings and hides the clear button
        // again.
        view.findViewById(R.id.clear).performClick();
        await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals(View.GONE, view.findViewById(R.id.clear).getVisibility());

        MapFilterActivity emptied = launch(MapFilterActivity.class, filterIntent);
        screen = ((MapFilterFragment) emptied.getFragmentManager().findFragmentById(android.R.id.content)).getPreferenceScreen();
        ((EditTextPreference) screen.findPreference("filter_maxprice")).setText("");
        shadowOf(emptied).clickMenuItem(R.id.action_confirm);
        shadowOf(view).receiveResult(filterIntent, Activity.RESULT_OK, null);
        idle();
        assertEquals(3, list.getAdapter().getItemCount());

        MapFilterActivity cancelled = launch(MapFilterActivity.class, filterIntent);
        // A value written while the filter screen is open is still discarded by cancel, which
        // leaves no "filter_" preference at all.
        new Preferences(app).insertString("filter_title", "bike");
        shadowOf(cancelled).clickMenuItem(R.id.action_cancel);
        assertTrue(new Preferences(app).getFilters("filter_").isEmpty());
    }

    /**
     * Builds a MapItem at longitude -122 with a URL made from the title and the title's hash code
     * as its id.
     */
    private static MapItem item(String title, double lat, int price, long posted, String image) {
        return new MapItem(lat, -122, "http://localhost/" + title, title, image, posted, price, title.hashCode());
    }

    /**
     * Times are in seconds. The list has Far Cheap Bike (lat 38.5, 20, 3 days old, no image), a
     * cluster at 37.1 posted now, Near old lamp (37.01, 300, 40 days, image) and Mid new BIKE
     * (37.5, 100, one hour, image). The map centre is at 37,-122. Clusters show as "cluster" in
     * the returned list.
     */
    private static List<String> apply(MapFilterOffline filter, String value) {
        long now = System.currentTimeMillis() / 1000;
        List<MapLocation> locations = new ArrayList<>(Arrays.asList(
                item("Far Cheap Bike", 38.5, 20, now - 3 * 86400, ""),
                new MapCategory(37.1, -122, now, "http://localhost/cluster", "1,2", 900000001L),
                item("Near old lamp", 37.01, 300, now - 40 * 86400, "http://localhost/lamp_300x300.jpg"),
                item("Mid new BIKE", 37.5, 100, now - 3600, "http://localhost/bike_300x300.jpg")));
        MapObject map = new MapObject(new MapProperty(37, -122, 10), locations);
        List<String> result = new ArrayList<>();
        for (MapLocation location : filter.filter(map, value)) {
            result.add(location instanceof MapItem ? ((MapItem) location).getTitle() : "cluster");
        }
        return result;
    }

    @Test
    public void sortsOrderAsTheirNamesSay() {
        // The rows are, in order: distance from latitude 37 ascending, then price ascending with
        // the cluster first, then age ascending (cluster posted now, then one hour, 3 days, 40
        // days). An unknown sort name keeps the input order.
        assertEquals(Arrays.asList("Near old lamp", "cluster", "Mid new BIKE", "Far Cheap Bike"), apply(MapFilterOffline.filter_sort, "Closest First"));
        assertEquals(Arrays.asList("cluster", "Far Cheap Bike", "Mid new BIKE", "Near old lamp"), apply(MapFilterOffline.filter_sort, "Cheapest First"));
        assertEquals(Arrays.asList("cluster", "Mid new BIKE", "Far Cheap Bike", "Near old lamp"), apply(MapFilterOffline.filter_sort, "Newest First"));
        assertEquals(Arrays.asList("Far Cheap Bike", "cluster", "Near old lamp", "Mid new BIKE"), apply(MapFilterOffline.filter_sort, "Unknown"));
    }

    @Test
    public void predicatesDropClustersAndWhatFailsThem() {
        // Every predicate drops the cluster. The title match ignores case, so "bike" matches
        // "Bike" and "BIKE".
        assertEquals(Arrays.asList("Far Cheap Bike", "Mid new BIKE"), apply(MapFilterOffline.filter_title, "bike"));
        // Both price bounds include 100: the minimum keeps 100 and 300, and the maximum keeps 20
        // and 100.
        assertEquals(Arrays.asList("Near old lamp", "Mid new BIKE"), apply(MapFilterOffline.filter_minprice, "100"));
        assertEquals(Arrays.asList("Far Cheap Bike", "Mid new BIKE"), apply(MapFilterOffline.filter_maxprice, "100"));
        // Seven days keeps the one-hour and 3-day postings and drops the 40-day one.
        assertEquals(Arrays.asList("Far Cheap Bike", "Mid new BIKE"), apply(MapFilterOffline.filter_updated, "7"));
        // Mid at half a degree (about 35 miles) is within 50. Far at 1.5 degrees (about 104 miles)
        // is not.
        assertEquals(Arrays.asList("Near old lamp", "Mid new BIKE"), apply(MapFilterOffline.filter_distance, "50"));
        // An empty image string counts as no image.
        assertEquals(Arrays.asList("Near old lamp", "Mid new BIKE"), apply(MapFilterOffline.filter_hasImage, "true"));
    }
}
