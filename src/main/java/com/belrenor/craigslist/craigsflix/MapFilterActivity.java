/*
 * Hosts the filter preference fragment full-screen and keeps the category passed in the "category"
 * extra, which the fragment reads. Confirm only closes the screen and keeps what the preferences
 * stored. Cancel closes it and clears the stored filters through Preferences.removeFilters.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class MapFilterActivity extends AppCompatActivity {

    private Category category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Filter Search Results");
        // Set before the fragment is committed, because the fragment calls getCategory in its own
        // onCreate.
        category = (Category) getIntent().getSerializableExtra("category");
        getFragmentManager().beginTransaction().replace(android.R.id.content, new MapFilterFragment()).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_filter_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_confirm:
                finish();
                break;
            case R.id.action_cancel:
                finish();
                // finish() does not stop this method, so the filters are still removed after it.
                new Preferences(this).removeFilters();
                break;
        }
        return true;
    }

    public Category getCategory() {
        return category;
    }
}
