/*
 * Drives LocationActivity, which sets the active region in one of two ways: browsing a country
 * list into its regions, or choosing from suggestions computed around a point given to
 * onLocationReceived. open() grants fine location permission after firstStart, so the activity
 * starts with it already held. Choosing a region stores it in Preferences and finishes the
 * activity. Only when the "firstStart" extra is not false is MainActivity also started, carrying
 * the startup action extras forward.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LocationTest extends AppTestBase {

    private LocationActivity open(Intent intent) {
        firstStart();
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        return launch(LocationActivity.class, intent);
    }

    @Test
    public void browsingCountriesToARegionStoresItAndOpensTheMenuWithTheStartupAction() {
        Intent intent = new Intent(app, LocationActivity.class);
        intent.putExtra("actionType", StartupAction.AUTO_SEARCH);
        intent.putExtra("actionValue", 7L);
        LocationActivity activity = open(intent);
        RecyclerView all = (RecyclerView) activity.findViewById(R.id.all_locations);
        // The adapter is set asynchronously, so the test waits for it before reading rows.
        await(() -> all.getAdapter() != null);

        assertEquals(Arrays.asList("United States", "Canada"), titles(all));
        tap(all, 0);
        assertEquals(Arrays.asList("Los Angeles", "New York", "Sacramento", "Seattle", "SF Bay Area"), titles(all));
        // Back from a region list returns to the country list instead of finishing.
        activity.onBackPressed();
        assertTrue(all.getAdapter() instanceof LocationStringListAdapter);
        assertTrue(!activity.isFinishing());
        tap(all, 1);
        assertEquals(Arrays.asList("Toronto", "Vancouver"), titles(all));
        activity.onBackPressed();
        tap(all, 0);
        // Position 4 of the United States list is SF Bay Area.
        tap(all, 4);

        assertEquals("SF Bay Area", new Preferences(app).getActiveRegion().getName());
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The startup action type and value given to the location screen are passed on unchanged
        // to MainActivity.
        assertEquals(StartupAction.AUTO_SEARCH, main.getSerializableExtra("actionType"));
        assertEquals(7L, main.getLongExtra("actionValue", 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pickingASuggestionOfTheLatestRequestStoresIt() {
        Intent intent = new Intent(app, LocationActivity.class);
        intent.putExtra("firstStart", false);
        LocationActivity activity = open(intent);
        RecyclerView suggested = (RecyclerView) activity.findViewById(R.id.suggested_locations);

        activity.onLocationReceived(new LatLng(37.7749, -122.4194));
        // Suggestions come in order of distance from the point, each row showing its distance in
        // miles.
        await(() -> suggested.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("SF Bay Area", "Sacramento", "Los Angeles"), titles(suggested));
        assertEquals("75 mi", ((TextView) row(suggested, 1).findViewById(R.id.distance)).getText().toString());

        // Requesting the location again empties the suggestions. Only the newer point's results
        // fill them after that.
        shadowOf(activity).clickMenuItem(R.id.action_location);
        assertEquals(0, suggested.getAdapter().getItemCount());
        activity.onLocationReceived(new LatLng(47.6, -122.3));
        await(() -> suggested.getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("Seattle", "Vancouver"), titles(suggested));
        tap(suggested, 1);

        assertEquals("Vancouver", new Preferences(app).getActiveRegion().getName());
        // With "firstStart" false, choosing a region starts no MainActivity.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noRegionNearbyAndARefusedPermissionShowTheirMessages() {
        LocationActivity activity = open(new Intent(app, LocationActivity.class));
        TextView error = (TextView) activity.findViewById(R.id.suggested_locations_error);

        activity.onLocationReceived(new LatLng(0, 0));
        // No region is within 500 miles of this point, so the error text replaces the list.
        await(() -> error.getText().toString().equals("No suggestions (locations closer than 500 mi)"));

        // A refused permission replaces the error text with the request for permission.
        activity.onRequestPermissionsResult(LocationProvider.LOCATION_PERMISSION,
                new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("We need your permission to suggest locations", error.getText().toString());
    }
}
