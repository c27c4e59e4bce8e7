/*
 * Tests OfferActivity, which loads a posting page from its OfferInfo URL and shows it in three
 * places. The fields become rows in a RecyclerView, the photos go in a ViewPager, and the contact
 * page opens in a dialog WebView. open() builds the OfferInfo with the title "Posting <id>" and a
 * page URL on localhost port 18081, and passes the price string through. That price later appears
 * in the shortlist. The options menu covers the shortlist toggle, sharing and opening in a
 * browser. FavoritesActivity lists, opens and, on a long tap, removes a saved posting.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OfferTest extends AppTestBase {

    private OfferActivity open(int id, String price) {
        firstStart();
        Intent intent = new Intent(app, OfferActivity.class);
        intent.putExtra("info", new OfferInfo("Posting " + id, "http://localhost:18081/post/" + id + ".html", "", price));
        return launch(OfferActivity.class, intent);
    }

    private static String value(RecyclerView infos, int position) {
        return ((TextView) row(infos, position).findViewById(R.id.subtitle)).getText().toString();
    }

    @Test
    public void postingPageGivesItsRowsPhotosAndContactAddress() {
        OfferActivity offer = open(101, "250");
        RecyclerView infos = (RecyclerView) offer.findViewById(R.id.infos);
        // The page is parsed asynchronously and gives five rows when it has a price and
        // properties.
        await(() -> infos.getAdapter().getItemCount() == 5);

        assertEquals(Arrays.asList("Title", "Description", "Posted", "Price", "Properties"), titles(infos));
        assertEquals("Red road bike", value(infos, 0));
        assertEquals("Light road bike, new tyres.", value(infos, 1));
        assertEquals("$250", value(infos, 3));
        assertEquals("condition: good\nframe size: 56cm", value(infos, 4));
        assertEquals(2, ((ViewPager) offer.findViewById(R.id.pager)).getAdapter().getCount());
        // The right-arrow control is shown when there are two photos; with a single placeholder
        // photo it is gone.
        assertEquals(View.VISIBLE, offer.findViewById(R.id.right).getVisibility());

        offer.findViewById(R.id.contact).performClick();
        WebView contact = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.web);
        // The contact URL is built from the posting id.
        assertEquals("http://localhost:18081/contact/101", shadowOf(contact).getLastLoadedUrl());
    }

    @Test
    public void postingWithoutPhotosOrPriceShowsThePlaceholderNoPriceAndAMissingPageCloses() {
        // With a price of "-1" and no properties, only three rows appear.
        OfferActivity offer = open(107, "-1");
        RecyclerView infos = (RecyclerView) offer.findViewById(R.id.infos);
        await(() -> infos.getAdapter().getItemCount() > 0);
        assertEquals(Arrays.asList("Title", "Description", "Posted"), titles(infos));
        ViewPager pager = (ViewPager) offer.findViewById(R.id.pager);
        await(() -> pager.getAdapter() != null);
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals(View.GONE, offer.findViewById(R.id.right).getVisibility());
        // A posting with no photos still gets one page, which shows the nopic.png asset.
        assertEquals("assets://nopic.png", ((OfferPhotosSlideFragment) ((android.support.v4.app.FragmentStatePagerAdapter) pager.getAdapter())
                .getItem(0)).getArguments().getString("photo"));

        // The options menu is built with MenuBuilder, and its callbacks are called directly so the
        // test can pick items.
        MenuBuilder menu = new MenuBuilder(offer);
        offer.onCreateOptionsMenu(menu);
        offer.onOptionsItemSelected(menu.findItem(R.id.action_favorites));
        RecyclerView list = (RecyclerView) launch(FavoritesActivity.class).findViewById(R.id.list);
        // A "-1" price shows as an empty subtitle in the shortlist.
        assertEquals("", ((TextView) row(list, 0).findViewById(R.id.subtitle)).getText().toString());

        // A page that cannot be processed shows a toast and finishes the activity.
        OfferActivity missing = launch(OfferActivity.class, withUrl("http://localhost:18081/post/999.html"));
        assertToast("Error while processing offer");
        assertTrue(missing.isFinishing());
    }

    /**
     * Builds an OfferInfo intent with an empty price for a URL that has no posting.
     */
    private Intent withUrl(String url) {
        Intent intent = new Intent(app, OfferActivity.class);
        intent.putExtra("info", new OfferInfo("Missing", url, "", ""));
        return intent;
    }

    @Test
    public void shortlistAddsAPostingListsItAndALongTapRemovesIt() {
        OfferActivity offer = open(101, "250");
        MenuBuilder menu = new MenuBuilder(offer);
        offer.onCreateOptionsMenu(menu);
        MenuItem favorites = menu.findItem(R.id.action_favorites);
        assertEquals(offer.getString(R.string.add_favs), favorites.getTitle().toString());
        // Adding to the shortlist shows a toast and turns the same item into the remove action.
        offer.onOptionsItemSelected(favorites);
        assertToast(offer.getString(R.string.add_favs_info));
        assertEquals(offer.getString(R.string.remove_favs), favorites.getTitle().toString());
        offer.onOptionsItemSelected(menu.findItem(R.id.action_share));
        Intent share = shadowOf(offer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // Sharing opens a chooser whose wrapped intent carries the posting URL as its text.
        assertEquals(offer.getInfo().getUrl(), share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        offer.onOptionsItemSelected(menu.findItem(R.id.action_info));
        // The info action starts an activity with the posting URL as its data.
        assertEquals(offer.getInfo().getUrl(), shadowOf(offer).getNextStartedActivity().getDataString());

        FavoritesActivity shortlist = launch(FavoritesActivity.class);
        RecyclerView list = (RecyclerView) shortlist.findViewById(R.id.list);
        assertEquals(Arrays.asList("Posting 101"), titles(list));
        // The shortlist shows the stored price with the dollar sign after the number.
        assertEquals("250$", ((TextView) row(list, 0).findViewById(R.id.subtitle)).getText().toString());
        tap(list, 0);
        assertEquals(offer.getInfo().getUrl(), ((OfferInfo) shadowOf(shortlist).getNextStartedActivity().getSerializableExtra("info")).getUrl());
        // Opening a posting from the shortlist records its URL as visited.
        assertTrue(new SQLiteAccess(app).getVisits().contains(offer.getInfo().getUrl()));

        // A long tap removes the posting. Once the list is empty the noResults view is shown and
        // the favorites table is empty.
        tap(list, 0, true);
        idle();
        await(() -> shortlist.findViewById(R.id.noResults).getVisibility() == View.VISIBLE);
        assertTrue(new SQLiteAccess(app).getFavorites().isEmpty());
    }
}
