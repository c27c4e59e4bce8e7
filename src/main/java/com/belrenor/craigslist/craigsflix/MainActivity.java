/*
 * Builds a tree of menu options from the categories, saved searches and automated searches stored
 * in the local database, and shows one level of that tree at a time in a RecyclerView. Tapping an
 * action option launches its intent for a result. Tapping a submenu option swaps in an adapter for
 * that level, and Back walks up the parent links. Returning from a launched screen, toggling night
 * mode or changing location restarts the activity, so the tree is rebuilt from fresh data. The
 * night-mode flag read at creation colors the window and is passed to every adapter.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    private List<Category> categories;
    private List<Search> searches;
    private List<AutoSearch> autoSearches;
    private Preferences preferences;
    private SQLiteAccess sqLiteAccess;
    private RecyclerView items;
    /**
     * Adapter for the level currently shown; it is replaced on each submenu tap and on Back, and
     * onBackPressed reads its option to find the parent level.
     */
    private MainListAdapter adapter;
    private boolean isNightMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // set up preferences
        preferences = new Preferences(this);
        // Read only once here; a later toggle takes effect only because onOptionsItemSelected
        // restarts the activity.
        isNightMode = preferences.getBoolean(PreferenceType.NightMode);

        // set up night mode
        if (isNightMode) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.layout);
            layout.setBackgroundColor(getResources().getColor(R.color.nightBackground));
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
            // Window.setStatusBarColor exists from API 21, so older devices keep their default
            // status bar.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) getWindow().setStatusBarColor(Color.BLACK);
        }

        // set title and ad banner
        setTitle(new Preferences(this).getActiveRegion().getName().toUpperCase());
        Ads.initBanner(this, new SQLiteAccess(this).getAdUnitId(AdType.ad_banner_location));

        // get data
        sqLiteAccess = new SQLiteAccess(this);
        // The lists are loaded once per creation, so the menu shows the data as it stood when the
        // activity started; the restarts in onActivityResult refresh it.
        categories = sqLiteAccess.getCategories();
        searches = sqLiteAccess.getSearches();
        autoSearches = sqLiteAccess.getAutoSearches();

        // startup action passed via intent extras
        if (getIntent().hasExtra("actionType") && getIntent().hasExtra("actionValue"))
            switch ((StartupAction) getIntent().getSerializableExtra("actionType")) {
                case AUTO_SEARCH:
                    Intent intent = new Intent(this, AutoTaskActivity.class);
                    intent.putExtra("id", getIntent().getLongExtra("actionValue", 0));
                    // Request code AUTO_TASK makes onActivityResult restart this activity when the
                    // task screen returns.
                    startActivityForResult(intent, ResultCodes.AUTO_TASK);
                    break;
            }

        // set up main list
        MainMenuActionOption newAutoTaskOption, newSearchOption;

        // The root has a null parent, which onBackPressed uses to tell that no higher level
        // exists.
        MainMenuMultiOption mainOption = new MainMenuMultiOption("Main Menu", "Main Menu items", "ic_view_headline_black_36dp", null);
        MainMenuMultiOption browseOption = new MainMenuMultiOption("Browse", "Browse all categories & postings", "ic_apps_black_36dp", mainOption);
        // Each main category becomes a submenu listing every category of the same type, and the
        // main category itself is included. For example, a main category plus two others of its
        // type give a submenu with three entries.
        for (Category category : categories)
            if (category.isMain()) {
                MainMenuMultiOption option = new MainMenuMultiOption(category.getName(), "Browse " + category.getType().name() + " category", category.getDrawable(), browseOption);
                for (Category c : categories)
                    if (c.getType().equals(category.getType())) {
                        Intent intent = new Intent(this, ViewActivity.class);
                        intent.putExtra("category", c);
                        MainMenuActionOption subOption = new MainMenuActionOption(c.getName(), "Browse subcategory of " + c.getType().name(), c.getDrawable(), intent);
                        option.getChildren().add(subOption);
                    }
                browseOption.getChildren().add(option);
            }

        MainMenuMultiOption searchOption = new MainMenuMultiOption("Search", "Search specific postings nearby", "ic_search_black_36dp", mainOption);
        newSearchOption = new MainMenuActionOption("New Search", "Begins new Craigslist search", "ic_add_black_36dp", new Intent(this, SearchActivity.class));
        searchOption.getChildren().add(newSearchOption);

        MainMenuMultiOption autoTaskOption = new MainMenuMultiOption("Automated Tasks", "Setup scheduled, periodic Auto Search", "ic_schedule_black_36dp", mainOption);
        newAutoTaskOption = new MainMenuActionOption("Create Task", "Create new automated task", "ic_add_black_36dp", new Intent(this, AutoTaskCreateActivity.class));
        autoTaskOption.getChildren().add(newAutoTaskOption);
        // The "Create Task From Search" submenu is added only when saved searches exist, so it
        // never opens onto an empty level.
        if (searches.size() > 0) {
            MainMenuMultiOption newAutoTaskBasedOnSearchOption = new MainMenuMultiOption("Create Task From Search", "Create new task based on previous search", "ic_import_export_black_24dp", autoTaskOption);
            autoTaskOption.getChildren().add(newAutoTaskBasedOnSearchOption);
            for (Search search : searches) {
                Intent intent = new Intent(this, AutoTaskCreateActivity.class);
                intent.putExtra("search", search);
                // The subtitle counts the search's parameters. A search with three params reads
                // "Saved search from <time> (3 filters)".
                MainMenuActionOption option = new MainMenuActionOption(search.getCategory().getName(), "Saved search from " + search.timeToString(Tools.getCurrentLocale(this)) + " (" + search.getParams().size() + " filters)", "ic_search_black_36dp", intent);
                newAutoTaskBasedOnSearchOption.getChildren().add(option);
            }
        }
        for (AutoSearch autoSearch : autoSearches) {
            Intent intent = new Intent(this, AutoTaskActivity.class);
            intent.putExtra("id", autoSearch.getId());
            MainMenuActionOption option = new MainMenuActionOption(autoSearch.getCategory().getName(), "Task updated " + autoSearch.timeToString(Tools.getCurrentLocale(this)) + " (" + autoSearch.getParams().size() + " filters)", "ic_schedule_black_36dp", intent);
            // Tasks whose end time is still in the future get a light green row. In night mode the
            // adapter draws its fixed dark gray instead.
            if (autoSearch.getEndTime() > Calendar.getInstance().getTimeInMillis()) option.setBackground(0xFFD1E9CD);
            autoTaskOption.getChildren().add(option);
        }
        for (Search search : searches) {
            Intent intent = new Intent(this, SearchActivity.class);
            intent.putExtra("search", search);
            MainMenuActionOption option = new MainMenuActionOption(search.getCategory().getName(), "Saved search from " + search.timeToString(Tools.getCurrentLocale(this)) + " (" + search.getParams().size() + " filters)", "ic_search_black_36dp", intent);
            searchOption.getChildren().add(option);
        }

        Intent accountsIntent = new Intent(this, WebViewActivity.class);
        accountsIntent.putExtra("link", "https://accounts.craigslist.org");
        Intent postIntent = new Intent(this, WebViewActivity.class);
        postIntent.putExtra("link", "https://post.craigslist.org");
        // Sets the order of the top level. The list is attached to the root below, and that root
        // is the parent given to the browse, search and task submenus.
        List<MainMenuOption> options = new ArrayList<MainMenuOption>() {{
            add(browseOption);
            add(searchOption);
            add(autoTaskOption);
            add(new MainMenuActionOption("Shortlist", "Browse saved postings", "ic_view_headline_black_36dp", new Intent(MainActivity.this, FavoritesActivity.class)));
            add(new MainMenuActionOption("Manage Account", "Manage your Craigslist account", "ic_supervisor_account_black_36dp", accountsIntent));
            add(new MainMenuActionOption("Add Posting", "Add new posting to Craigslist", "ic_mode_edit_black_36dp", postIntent));
        }};
        mainOption.setChildren(options);

        items = (RecyclerView) findViewById(R.id.items);
        items.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The list starts at the root level.
        adapter = new MainListAdapter(mainOption, isNightMode);
        items.setAdapter(adapter);
        // An action option starts its intent with code SEARCH_REFRESH, and the returning result
        // rebuilds the menu. Any other option is treated as a submenu and becomes the shown level.
        items.addOnItemTouchListener(new RecyclerItemClickListener(this, items, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads from the adapter attached at the moment of the tap, so the position
                // indexes the level currently shown.
                MainMenuOption option = ((MainListAdapter) items.getAdapter()).getItem(position);
                if (option instanceof MainMenuActionOption)
                    startActivityForResult(((MainMenuActionOption) option).getIntent(), ResultCodes.SEARCH_REFRESH);
                else {
                    // Any option that is not an action option is cast to a submenu and shown in
                    // place of the current level.
                    adapter = new MainListAdapter((MainMenuMultiOption) option, isNightMode);
                    items.setAdapter(adapter);
                }
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handled request code starts a new MainActivity and finishes this one, so onCreate
        // reloads the data and the menu reopens at the root. The result code and data are ignored,
        // and unknown request codes do nothing.
        switch (requestCode) {
            case ResultCodes.CHANGE_LOCATION:
            case ResultCodes.SEARCH_REFRESH:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case ResultCodes.AUTO_TASK:
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_mode:
                // Flips the stored flag and then restarts, so the new instance reads the new value
                // in onCreate.
                preferences.insertBoolean(PreferenceType.NightMode, !preferences.getBoolean(PreferenceType.NightMode));
                startActivity(new Intent(this, MainActivity.class));
                finish();
                break;
            case R.id.action_location:
                Intent intent = new Intent(this, LocationActivity.class);
                intent.putExtra("firstStart", false);
                // Returning from the location screen hits CHANGE_LOCATION, which restarts to show the
                // chosen region's title.
                startActivityForResult(intent, ResultCodes.CHANGE_LOCATION);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back leaves the activity only at the root. At any other level it shows the parent's children
     * instead.
     */
    @Override
    public void onBackPressed() {
        // return to the parent menu level, if any
        if (adapter.getOption().getParent() != null) {
            adapter = new MainListAdapter(adapter.getOption().getParent(), isNightMode);
            items.setAdapter(adapter);
        } else super.onBackPressed();
    }

    /**
     * Returns the instance created in onCreate; it is null before onCreate runs.
     */
    public Preferences getPreferences() {
        return preferences;
    }
}
