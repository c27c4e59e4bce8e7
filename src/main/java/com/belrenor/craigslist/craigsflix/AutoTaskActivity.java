/*
 * Shows the results stored for one auto search, chosen by the "id" extra, in a map or list
 * fragment. The screen has filter, clear-filter and next-page buttons, banner and interstitial
 * ads, and a menu to switch view, toggle night mode or edit the search. onCreate loads the task
 * and its stored locations. When both are present, it builds a MapObject, creates the
 * MapFilterController through attachViewAndGetData, gives it the map and calls refreshView;
 * otherwise it shows only the main fragment. refreshView pushes the filtered map into the current
 * fragment and does nothing until the controller reports its map ready.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.util.LongSparseArray;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AutoTaskActivity extends AppCompatActivity implements Filterable {

    /**
     * Current main fragment. attachMainFragment replaces it after each view or night-mode change,
     * and refreshView reads it.
     */
    private ViewFragment fragment;

    private AutoSearch autoSearch;
    private Preferences preferences;
    private SQLiteAccess sqLiteAccess;
    /**
     * Created only by attachViewAndGetData, so it stays null when the task has no stored results.
     */
    private MapFilterController mapFilter;
    private InfoBar infoBar;
    private NavigationView navigationView;
    private FloatingActionButton filter, clear, next;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        // Must run first, because the database, preferences and buttons it sets up are used by
        // every later step.
        initFields();

        autoSearch = sqLiteAccess.getAutoSearch(getIntent().getLongExtra("id", 0));

        setTitle(autoSearch.getCategory().getName());

        LongSparseArray<MapLocation> map =
                sqLiteAccess.getAutoSearchMapLocations(getIntent().getLongExtra("id", 0));
        List<MapLocation> mapItems = asList(map);

        // Building a MapObject needs both the stored map property and at least one location;
        // otherwise the screen stays empty and a toast is shown.
        if (autoSearch.getMapProperty() != null && !mapItems.isEmpty()) {
            MapObject mapObject = new MapObject(autoSearch.getMapProperty(), mapItems);
            mapObject.setVisits(sqLiteAccess.getVisits());
            // attachViewAndGetData creates mapFilter, so it must come before setMap.
            attachViewAndGetData();
            mapFilter.setMap(mapObject);
            filter.setVisibility(View.VISIBLE);
            initInterstitial();
            // The text always says 1-500. The info bar shows it for 3000 ms.
            refreshView("Done. Showing 1-500 from " + mapObject.getLocationsItems().size() + " items",3000);
        } else {
            attachMainFragment();
            Toast.makeText(this, "No items so far", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reruns location setup only for request 12131, and only when the map fragment is showing
        // and the first permission was granted.
        if (requestCode == 12131 &&
                fragment instanceof ViewMapFragment &&
                permissions.length > 0 && grantResults.length > 0 &&
                grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ((ViewMapFragment) fragment).setupUserLocation();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_category_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_view:
                // The new choice is stored based on the current fragment, then attachMainFragment
                // reads the main fragment back from preferences.
                preferences.updateMainFragment(fragment);
                attachMainFragment();
                refreshView("View changed",2000);
                break;
            case R.id.action_mode:
                // Flips the stored night-mode flag, then attaches the main fragment again from
                // preferences.
                preferences.insertBoolean(PreferenceType.NightMode, !preferences.getBoolean(PreferenceType.NightMode));
                attachMainFragment();
                refreshView("View changed",2000);
                break;
            case R.id.action_renew:
                // An end time still in the future means the task is running, so the user must
                // confirm stopping it before editing.
                if (Calendar.getInstance().getTimeInMillis()<autoSearch.getEndTime()) {
                    showStopDialog();
                }else{
                    openEditActivity();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void showStopDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(AutoTaskActivity.this);

        alertDialogBuilder.setTitle("Confirmation");
        // set dialog message
        alertDialogBuilder
                .setMessage("Task needs to be stoped before editing. Do you wish to continue?")
                .setCancelable(true)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        sqLiteAccess.stopAutoTask(autoSearch.getId());
                        // The task is read back after stopping, so openEditActivity builds its
                        // Search from the stored state.
                        autoSearch = sqLiteAccess.getAutoSearch(getIntent().getLongExtra("id", 0));
                        openEditActivity();
                        dialog.cancel();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alertDialogBuilder.create().show();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled by request code alone; resultCode and data are not read.
        switch (requestCode) {
            case ResultCodes.CHANGE_LOCATION:
                attachViewAndGetData();
                break;
            case ResultCodes.MAP_FILTER:
                mapFilter.refreshFilters();
                break;
            case ResultCodes.AUTO_TASK_EDIT:
                // Reloads the task, so later renew checks and edits see the values saved by the
                // edit screen.
                autoSearch = sqLiteAccess.getAutoSearch(getIntent().getLongExtra("id", 0));
                break;
        }
    }

    private void initFields() {
        sqLiteAccess = new SQLiteAccess(this);
        preferences = new Preferences(this);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        infoBar = new InfoBar(this,navigationView);
        filter = (FloatingActionButton) findViewById(R.id.filter);
        clear = (FloatingActionButton) findViewById(R.id.clear);
        next = (FloatingActionButton) findViewById(R.id.next);

        navigationView.setItemIconTintList(null);

        filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoTaskActivity.this, MapFilterActivity.class);
                intent.putExtra("category", autoSearch.getCategory());
                startActivityForResult(intent, ResultCodes.MAP_FILTER);
            }
        });
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                preferences.removeFilters();
                mapFilter.refreshFilters();
                clear.setVisibility(View.GONE);
            }
        });
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mapFilter.nextPage();
                refreshView("Map view refreshed. Showing next 500 ads",2000);
            }
        });
    }

    public void attachMainFragment() {
        fragment = preferences.getMainFragment();
        // The map view gets the map banner; any other fragment gets the list banner.
        AdType type = fragment instanceof ViewMapFragment ?AdType.ad_banner_map : AdType.ad_banner_list;
        Ads.initBanner(this, sqLiteAccess.getAdUnitId(type));
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the replace go through even after the activity state was
        // saved, for example when called from onActivityResult.
        transaction.replace(R.id.frame_container, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Resets the screen for new data: a fresh MapFilterController, an indefinite loading message,
     * all three buttons hidden, then the main fragment attached.
     */
    public void attachViewAndGetData() {
        mapFilter = new MapFilterController(this);
        infoBar.show("Loading map & Searching ads..", Snackbar.LENGTH_INDEFINITE);
        clear.setVisibility(View.GONE);
        filter.setVisibility(View.GONE);
        next.setVisibility(View.GONE);
        attachMainFragment();
    }

    @Override
    public void refreshView(String info, int duration) {
        // The clear button shows only while filters are set, and the next button only when the
        // results span more than one page.
        if (mapFilter != null && mapFilter.isMapReady()) {
            fragment.update(mapFilter.getMap());
            clear.setVisibility(mapFilter.hasFilters() ? View.VISIBLE : View.GONE);
            next.setVisibility(mapFilter.hasMoreThanOnePage() ? View.VISIBLE : View.GONE);
            infoBar.show(info, duration);
        }
    }

    private void initInterstitial(){
        // Shows an interstitial while Craigsflix.INTERSTITIAL_SHOWN is false, or when the stored
        // time of the last one is more than 300000 ms (5 minutes) old; for example, a stored
        // 1,000,000 allows another once the clock passes 1,300,000.
        if (!Craigsflix.INTERSTITIAL_SHOWN ||
                (Craigsflix.INTERSTITIAL_SHOWN && preferences.getLong(PreferenceType.Interstitial) < System.currentTimeMillis()-300000L)) {
            Ads.initInterstitial(this,
                    sqLiteAccess.getAdUnitId(AdType.ad_interstitial));

            // The flag and the timestamp are set together, so the next call starts a fresh
            // 5-minute window.
            Craigsflix.INTERSTITIAL_SHOWN=true;
            preferences.insertLong(PreferenceType.Interstitial,System.currentTimeMillis());
        }
    }

    @Override
    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Copies the values in the array's key order, and returns null for a null array.
     */
    private <C> List<C> asList(LongSparseArray<C> sparseArray) {
        if (sparseArray == null) return null;
        List<C> arrayList = new ArrayList<C>(sparseArray.size());
        for (int i = 0; i < sparseArray.size(); i++)
            arrayList.add(sparseArray.valueAt(i));
        return arrayList;
    }

    private void openEditActivity(){
        Intent intent = new Intent(this,AutoTaskCreateActivity.class);
        // The edit screen receives a Search made from the task's last update time, parameters and
        // category.
        intent.putExtra("search", new Search(autoSearch.getLastUpdated(),autoSearch.getParams(),autoSearch.getCategory()));
        startActivityForResult(intent, ResultCodes.AUTO_TASK_EDIT);
    }
}
