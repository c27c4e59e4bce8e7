/*
 * Exercises SearchActivity. The category and subcategory spinners decide which filter and location
 * rows appear. Rows are edited through a dialog, and confirming saves the search and starts
 * ViewActivity with the category and a "params" query string. Row state is read from the
 * R.id.layout background: GREEN for a row holding a value, and RED on location rows that the tests
 * leave empty. A saved search reopens with its values, and on firstStart the searches are pruned
 * so that 7 remain.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SearchTest extends AppTestBase {

    private static final int GREEN = 0xffd1e9cd;
    private static final int RED = 0xffbb0000;

    /**
     * A row shows its label either in a title view or, for toggle rows, on the Switch itself.
     */
    private static List<String> rowTitles(ViewGroup rows) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            View title = rows.getChildAt(i).findViewById(R.id.title);
            titles.add(title != null ? ((TextView) title).getText().toString()
                    : ((Switch) rows.getChildAt(i).findViewById(R.id.choose)).getText().toString());
        }
        return titles;
    }

    private static int color(View row) {
        return ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor();
    }

    /**
     * Clicking a row opens an AlertDialog with a text field. The positive button applies the text,
     * and idle runs any work that follows.
     */
    private static void enter(View row, String text) {
        row.findViewById(R.id.layout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.field)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void select(Spinner spinner, int position) {
        // Idle lets the spinner's selection handling rebuild the rows that depend on it before the
        // test reads them.
        spinner.setSelection(position);
        idle();
    }

    @Test
    public void aSearchThroughTheScreenIsSavedAndShowsItsPostings() {
        firstStart();
        storeRegion("SF Bay Area");
        SearchActivity search = launch(SearchActivity.class);
        Spinner categories = (Spinner) search.findViewById(R.id.categories);
        Spinner subcategories = (Spinner) search.findViewById(R.id.subcategories);
        ViewGroup filters = (ViewGroup) search.findViewById(R.id.filters);

        // There are five categories, and the second one has three subcategories.
        assertEquals(5, categories.getAdapter().getCount());
        select(categories, 1);
        assertEquals(3, subcategories.getAdapter().getCount());
        select(categories, 0);
        select(subcategories, 1);
        assertEquals("Bicycles", ((Category) subcategories.getSelectedItem()).getName());
        assertEquals(Arrays.asList("Search Text", "Minimum Price", "Maximum Price", "Has Picture"), rowTitles(filters));
        assertEquals(Arrays.asList("Include Nearby Areas"), rowTitles((ViewGroup) search.findViewById(R.id.locationAdditionalParams)));

        // The padding spaces are trimmed; "&query= road bike" would not contain
        // "&query=road+bike".
        enter(filters.getChildAt(0), " road bike ");
        assertEquals(GREEN, color(filters.getChildAt(0)));
        enter(filters.getChildAt(1), "100");
        // Clearing the minimum price takes the row out of the set state and leaves no min_price in
        // the params.
        enter(filters.getChildAt(1), "");
        assertTrue(color(filters.getChildAt(1)) != GREEN);
        ((Switch) filters.getChildAt(3).findViewById(R.id.choose)).setChecked(true);
        shadowOf(search).clickMenuItem(R.id.action_confirm);

        Intent results = shadowOf(search).getNextStartedActivity();
        assertEquals("bia", ((Category) results.getSerializableExtra("category")).getShortcut());
        String params = results.getStringExtra("params");
        assertTrue(params, params.contains("&query=road+bike") && params.contains("&hasPic=1") && !params.contains("min_price"));
        assertEquals(1, new SQLiteAccess(app).getSearches().size());
        new Preferences(app).insertString(PreferenceType.MainFragment.name(), "list");
        ViewActivity view = launch(ViewActivity.class, results);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.list);
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("Red road bike"), titles(list));
    }

    @Test
    public void aZipCodeChosenFirstStaysThroughTheCategoryChoiceAndNarrowsThePostings() {
        firstStart();
        storeRegion("SF Bay Area");
        SearchActivity search = launch(SearchActivity.class);
        // Location type 1 adds the Postal Code and Distance rows after Include Nearby Areas.
        select((Spinner) search.findViewById(R.id.locationType), 1);
        ViewGroup location = (ViewGroup) search.findViewById(R.id.locationAdditionalParams);
        enter(location.getChildAt(1), "94110");
        enter(location.getChildAt(2), "5");
        // Switching to another category and back keeps the postal code and distance values, as the
        // green row and the params show.
        select((Spinner) search.findViewById(R.id.categories), 1);
        select((Spinner) search.findViewById(R.id.categories), 0);
        select((Spinner) search.findViewById(R.id.subcategories), 1);
        assertEquals(GREEN, color(location.getChildAt(1)));
        shadowOf(search).clickMenuItem(R.id.action_confirm);

        Intent results = shadowOf(search).getNextStartedActivity();
        String params = results.getStringExtra("params");
        assertTrue(params, params.contains("&postal=94110") && params.contains("&search_distance=5"));
        new Preferences(app).insertString(PreferenceType.MainFragment.name(), "list");
        ViewActivity view = launch(ViewActivity.class, results);
        infoBar(view, "Done");
        assertEquals(Arrays.asList("Red road bike"), titles((RecyclerView) view.findViewById(R.id.list)));
    }

    @Test
    public void aSavedSearchReopensAsItWasAndOldOnesAreDropped() {
        firstStart();
        storeRegion("SF Bay Area");
        SQLiteAccess sql = new SQLiteAccess(app);
        Map<String, String> params = new HashMap<>();
        params.put("query", "table");
        params.put("postal", "94103");
        // Nine copies are saved and the first is backdated 15 days. After the second firstStart, 7
        // of the 9 remain.
        for (int i = 0; i < 9; i++) {
            sql.addSearch(new Search(0, params, sql.getCategory("Furniture")));
        }
        new SQLiteHelper(app).getWritableDatabase().execSQL("UPDATE searches SET time = ? WHERE id = ?",
                new Object[]{System.currentTimeMillis() - 15 * 86400000L, 1});
        firstStart();
        assertEquals(7, sql.getSearches().size());
        MainActivity menu = launch(MainActivity.class);
        RecyclerView items = (RecyclerView) menu.findViewById(R.id.items);
        tap(items, 1);
        // The Search level lists New Search plus the 7 remaining saved searches.
        assertEquals(8, items.getAdapter().getItemCount());
        tap(items, 1);

        SearchActivity search = launch(SearchActivity.class, shadowOf(menu).getNextStartedActivity());
        assertEquals("For Sale", ((Category) ((Spinner) search.findViewById(R.id.categories)).getSelectedItem()).getName());
        assertEquals("Furniture", ((Category) ((Spinner) search.findViewById(R.id.subcategories)).getSelectedItem()).getName());
        ViewGroup filters = (ViewGroup) search.findViewById(R.id.filters);
        assertEquals(GREEN, color(filters.getChildAt(0)));
        // The saved postal code restores location type 1 along with its rows.
        assertEquals(1, ((Spinner) search.findViewById(R.id.locationType)).getSelectedItemPosition());
        ViewGroup location = (ViewGroup) search.findViewById(R.id.locationAdditionalParams);
        assertEquals(Arrays.asList("Include Nearby Areas", "Postal Code", "Distance"), rowTitles(location));
        assertEquals(GREEN, color(location.getChildAt(1)));
        // The saved search has no distance, so the Distance row is RED.
        assertEquals(RED, color(location.getChildAt(2)));

        // Clearing the postal code turns its row RED, shows its status view, and drops "postal"
        // from the params.
        enter(location.getChildAt(1), "");
        assertEquals(RED, color(location.getChildAt(1)));
        assertEquals(View.VISIBLE, location.getChildAt(1).findViewById(R.id.status).getVisibility());
        shadowOf(search).clickMenuItem(R.id.action_confirm);
        assertTrue(!shadowOf(search).getNextStartedActivity().getStringExtra("params").contains("postal"));
    }
}
