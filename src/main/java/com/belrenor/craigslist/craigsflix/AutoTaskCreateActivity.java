/*
 * Reuses the search screen for creating automated tasks: after the inherited setup it switches the
 * controller to its auto view, and confirm starts the task and closes the screen.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.view.MenuItem;

/**
 * The search screen with the automated task options: confirm stores the task, sets its alarm and
 * closes. A "search" extra gives the search to start from.
 */
public class AutoTaskCreateActivity extends SearchActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Create Automated Task");
        searchController.prepareAutoView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                searchController.startAutoSearch();
                // The screen closes as soon as startAutoSearch returns.
                finish();
                return true;
        }
        // Any other item goes to SearchActivity's own handling.
        return super.onOptionsItemSelected(item);
    }
}
