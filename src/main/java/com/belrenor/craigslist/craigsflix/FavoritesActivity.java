/*
 * Hosts the favourites screen: it applies night-mode colours, starts the list banner ad and places
 * a FavoritesFragment in the frame container. The fragment calls back into getPreferences and
 * getItems, so onCreate must set preferences and sqLiteAccess before attachFragment runs.
 * attachFragment is called again after a favourite is removed, and it replaces the fragment so
 * that the list is read again.
 */
package com.belrenor.craigslist.craigsflix;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import java.util.List;

public class FavoritesActivity extends AppCompatActivity {

    private FrameLayout frameLayout;
    private InfoBar infoBar;
    private SQLiteAccess sqLiteAccess;
    private Preferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        preferences = new Preferences(this);
        // Night mode paints the action bar opaque black. The status bar is recoloured only on
        // Lollipop and later, where setStatusBarColor exists.
        if (preferences.getBoolean(PreferenceType.NightMode)) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.BLACK);
            }
        }

        sqLiteAccess = new SQLiteAccess(this);
        Ads.initBanner(this, sqLiteAccess.getAdUnitId(AdType.ad_banner_list));

        frameLayout = (FrameLayout) findViewById(R.id.frame_container);
        // The info bar anchors its Snackbar to the same container that holds the fragment.
        infoBar = new InfoBar(this, frameLayout);

        setTitle("Favorites / Shortlist");

        attachFragment();
    }

    public void attachFragment() {
        FavoritesFragment fragment = new FavoritesFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        transaction.replace(R.id.frame_container, fragment).commit();

        // The hint is shown on every attach, including the one after a removal, for 3000 ms (three
        // seconds).
        infoBar.show("Try long tap to remove from favorites", 3000);
    }

    public Preferences getPreferences() {
        return preferences;
    }

    /**
     * Each call queries the database again, so a newly attached fragment sees the current
     * favourites.
     */
    public List<OfferInfo> getItems() {
        return sqLiteAccess.getFavorites();
    }
}
