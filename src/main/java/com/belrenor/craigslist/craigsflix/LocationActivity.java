/*
 * Lets the user pick a region in two ways: a suggested list of nearby locations, or a browsable
 * list of every country and its regions. On create it asks LocationProvider for the device
 * position; the callback onLocationReceived then starts a REST request for nearby locations.
 * Separately, onCreate requests the full region map. Both REST replies arrive through
 * notifySuccess and are told apart by type: a List fills the suggestions, and a Map keyed by
 * country fills the browser. The lower list switches between a country adapter and a region
 * adapter, and picking a region saves it and closes the screen.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationActivity extends RestActivity implements RestReceiverInterface, LocationReceiverInterface {

    private ProgressBar suggestedLocationsProgress;
    private TextView suggestedLocationsError;
    private ProgressBar allLocationsProgress;

    private LocationListAdapter suggestedLocationsAdapter;
    private RecyclerView suggestedLocations;
    private RecyclerView allLocations;

    private LocationProvider locationProvider;
    /**
     * Maps each country name to its regions. It stays empty until the region reply arrives, and
     * isRegionScreenActive relies on that.
     */
    private Map<String, List<Region>> regions = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isNightMode = new Preferences(this).getBoolean(PreferenceType.NightMode);

        setContentView(isNightMode ? R.layout.activity_location_night : R.layout.activity_location);
        setTitle(R.string.please_select_location);

        Ads.initBanner(this, new SQLiteAccess(this).getAdUnitId(AdType.ad_banner_location));

        if (isNightMode) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }

        suggestedLocationsError = (TextView) findViewById(R.id.suggested_locations_error);
        suggestedLocationsProgress = (ProgressBar) findViewById(R.id.suggested_locations_progress);
        suggestedLocationsAdapter = new LocationListAdapter(this);
        suggestedLocations = (RecyclerView) findViewById(R.id.suggested_locations);
        suggestedLocations.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        suggestedLocations.setAdapter(suggestedLocationsAdapter);

        allLocationsProgress = (ProgressBar) findViewById(R.id.all_locations_progress);
        allLocations = (RecyclerView) findViewById(R.id.all_locations);
        allLocations.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        locationProvider = new LocationProvider(this);

        // Both requests come after the views are looked up, because requestLocation and the
        // replies write to those views.
        requestLocation();

        // The region map is requested whether or not a location is found.
        new RestController(rest(), this).requestRegions();
    }

    @Override
    protected void onDestroy() {
        // The location client that request() connected goes with the screen.
        locationProvider.disconnect();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // From the region list, back returns to the country list instead of leaving the screen.
        if (isRegionScreenActive()) {
            setCountriesAdapter();
        }
        else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.activity_location_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_location:
                requestLocation();
                break;
        }
        // Every menu item is reported as handled, but only the location action does anything.
        return true;
    }

    public void requestLocation() {
        suggestedLocationsError.setVisibility(View.GONE);
        // The adapter is emptied because notifySuccess appends. A fresh mutable list is needed,
        // since addItems adds to whatever list setItems last stored.
        suggestedLocationsAdapter.setItems(new ArrayList<Location>());
        suggestedLocationsProgress.setVisibility(View.VISIBLE);

        locationProvider.request();
    }

    public void finish(Region region) {
        // The chosen region is stored in preferences before the next screen is started.
        new Preferences(this).insertObject(PreferenceType.Region, region);

        // A missing extra counts as a first start because the default is true. Only a caller that
        // passes false gets no new MainActivity; for that caller this screen simply finishes.
        boolean isFirstStart = getIntent().getBooleanExtra("firstStart", true);

        if (isFirstStart) {
            Intent intent = new Intent(this, MainActivity.class);

            // Pending action extras are forwarded only when both are present.
            if (getIntent().hasExtra("actionType") && getIntent().hasExtra("actionValue")) {
                intent.putExtra("actionType", getIntent().getSerializableExtra("actionType"));
                intent.putExtra("actionValue", getIntent().getLongExtra("actionValue", 0));
            }

            startActivity(intent);
        }

        finish();
    }

    private boolean isRegionScreenActive() {
        // True only when regions are loaded and the region adapter is on screen. Until the region
        // reply arrives, back always leaves the screen.
        return !regions.isEmpty() && allLocations.getAdapter() != null && allLocations.getAdapter() instanceof RegionListAdapter;
    }

    public void setCountriesAdapter() {
        final LocationStringListAdapter adapter = new LocationStringListAdapter(this);
        // The countries are the map keys, in whatever order the map iterates them.
        adapter.addItems(regions.keySet());
        allLocations.setAdapter(adapter);

        allLocations.removeOnItemTouchListener(new AllTypesRecyclerItemClickListener());
        allLocations.addOnItemTouchListener(new RecyclerItemClickListener(LocationActivity.this, allLocations, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's country names, and the chosen name looks up the
                // region list to show.
                setRegionsAdapter(regions.get(adapter.getItem(position)));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    public void setRegionsAdapter(List<Region> regions) {
        final RegionListAdapter adapter = new RegionListAdapter(this);
        adapter.addItems(regions);
        allLocations.setAdapter(adapter);

        allLocations.removeOnItemTouchListener(new AllTypesRecyclerItemClickListener());
        allLocations.addOnItemTouchListener(new RecyclerItemClickListener(LocationActivity.this, allLocations, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tap on a region completes the choice through finish(Region).
                finish(adapter.getItem(position));
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));
    }

    /**
     * getContext and getActivity both return this activity, one for the REST callbacks and one for
     * the location callbacks.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notifySuccess(Object response) {
        // Unchecked casts: the element and key types are assumed from the request that produced
        // the reply.
        if (response instanceof List) {
            final List<Location> locations = (List<Location>) response;
            suggestedLocationsAdapter.addItems(locations);
            suggestedLocationsProgress.setVisibility(View.GONE);

            // position indexes the captured reply list, which lines up with the adapter because
            // the adapter was emptied first. The listener of an earlier reply is taken off.
            suggestedLocations.removeOnItemTouchListener(new AllTypesRecyclerItemClickListener());
            suggestedLocations.addOnItemTouchListener(new RecyclerItemClickListener(this, suggestedLocations, new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    finish(locations.get(position).getRegion());
                }

                @Override
                public void onLongItemClick(View view, int position) {

                }
            }));
        }
        else if (response instanceof Map) {
            regions = (Map<String, List<Region>>) response;

            // When the regions arrive, the lower list starts at the countries and its progress bar
            // is hidden.
            setCountriesAdapter();

            allLocationsProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case LocationProvider.LOCATION_PERMISSION:
                // An empty grantResults, from an interrupted prompt, counts as a denial. The first
                // entry belongs to fine location, the first permission asked for.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // On grant the request simply starts again, and this time it passes the
                    // permission check.
                    locationProvider.request();
                } else {
                    onLocationError("We need your permission to suggest locations");
                }
                break;
        }
    }

    @Override
    public void notifyError(String message) {
        // The same toast appears whichever REST request failed.
        Toast.makeText(this, "Unable to download location list", Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyFail(ResponseStatus status) {
        // Only not_found gets a message; other fail statuses are ignored here.
        if (status.equals(ResponseStatus.not_found)) {
            onLocationError("No suggestions (locations closer than 500 mi)");
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void onLocationReceived(LatLng latLng) {
        // A position fix turns straight into a nearby-locations request for that latitude and
        // longitude.
        new RestController(rest(), this).requestLocations(latLng.latitude, latLng.longitude);
    }

    @Override
    public void onLocationError(String errorText) {
        // Shows the message in place of the spinner. requestLocation hides it again on a retry.
        suggestedLocationsError.setVisibility(View.VISIBLE);
        suggestedLocationsProgress.setVisibility(View.GONE);
        suggestedLocationsError.setText(errorText);
    }

}
