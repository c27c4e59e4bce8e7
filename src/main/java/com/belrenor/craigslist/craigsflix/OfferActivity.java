/*
 * Shows one offer, received as an OfferInfo under the "info" extra, by hosting OfferFragment under
 * a banner ad. Its menu toggles the offer's favorite state in SQLiteAccess, opens the offer URL in
 * another app, or shares that URL as plain text. getInfo and getPreferences hand out the offer and
 * preferences created in onCreate.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

public class OfferActivity extends RestActivity {

    private Preferences preferences;
    private SQLiteAccess sqLiteAccess;
    private OfferInfo info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        preferences = new Preferences(this);
        // Read before setTitle and the menu callbacks, all of which dereference info.
        info = (OfferInfo) getIntent().getSerializableExtra("info");
        // Created before the banner and the options menu, both of which query it.
        sqLiteAccess = new SQLiteAccess(this);
        Ads.initBanner(this,sqLiteAccess.getAdUnitId(AdType.ad_banner_offer));
        setTitle(info.getTitle());
        attachFragment(new OfferFragment());
    }

    public void attachFragment(Fragment fragment) {
        // The fragment receives an empty argument Bundle.
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // replace drops whatever fragment was already in frame_container.
        ft.replace(R.id.frame_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_offer_menu, menu);
        MenuItem like = menu.findItem(R.id.action_favorites);
        // The title reflects the stored favorite state each time the menu is built.
        like.setTitle(sqLiteAccess.isFavorite(info.getUrl()) ? R.string.remove_favs : R.string.add_favs);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_favorites:
                // Checks the stored state, then flips both the database and the menu title; the
                // new title names the action now available.
                if(sqLiteAccess.isFavorite(info.getUrl())) {
                    item.setTitle(R.string.add_favs);
                    Toast.makeText(this, R.string.remove_favs_info,Toast.LENGTH_SHORT).show();
                    sqLiteAccess.removeFavorite(info);
                } else {
                    item.setTitle(R.string.remove_favs);
                    Toast.makeText(this, R.string.add_favs_info,Toast.LENGTH_SHORT).show();
                    sqLiteAccess.addFavorite(info);
                }
                break;
            case R.id.action_info:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(info.getUrl()));
                startActivity(i);
                break;
            case R.id.action_share:
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "#Craigsflix");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, info.getUrl());
                startActivity(Intent.createChooser(sharingIntent, "Share"));
                break;
        }
        // Every case falls through to super, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    public OfferInfo getInfo() {
        return info;
    }

    public Preferences getPreferences() {
        return preferences;
    }
}
