/*
 * Builds the screen for creating a new search. It picks the day or night layout from the stored
 * night-mode preference, hands view setup to a SearchController and starts a banner ad. The menu's
 * confirm item asks the controller to start the search, and cancel closes the activity.
 */
package com.belrenor.craigslist.craigsflix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class SearchActivity extends AppCompatActivity {

    protected SearchController searchController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean nightModeOn = new Preferences(this).getBoolean(PreferenceType.NightMode);
        setContentView(nightModeOn ? R.layout.activity_search_night : R.layout.activity_search);
        if (nightModeOn) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));

            // The status bar colour setter exists only from Lollipop on, so older devices keep
            // their default bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.argb(255, 0, 0, 0));
            }
        }
        setTitle("Create New Search");

        searchController = new SearchController(this);
        searchController.prepareView();

        Ads.initBanner(this, new SQLiteAccess(this).getAdUnitId(AdType.ad_banner_location));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                searchController.startSearch();
                break;
            case R.id.action_cancel:
                finish();
                break;
        }
        // Every item counts as handled, including ids not listed above.
        return true;
    }
}
