/*
 * Hosts the results screen for one category: it loads ads through a CraigslistTask, keeps them in
 * a MapFilterController and hands the filtered map to whichever ViewFragment the preferences
 * choose. attachViewAndGetData is the main entry, used on create, after a location change and
 * after a drawer category change; it builds a fresh controller, starts the task and swaps in the
 * fragment. Results arrive in notifySuccess, which stores the map in the controller and calls
 * refreshView, and refreshView does nothing until the controller holds a map. The filter, clear
 * and next buttons and the drawer all work on the shared controller, category and preferences
 * fields.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.List;

public class ViewActivity extends RestActivity implements RestReceiverInterface, Filterable
{
    private FloatingActionButton filter;
    private FloatingActionButton clear;
    private FloatingActionButton next;
    private DrawerLayout drawer;
    private NavigationView navigationView;
    private ActionBarDrawerToggle toggle;
    private ViewFragment fragment;

    private Preferences preferences;
    private MapFilterController mapFilter;
    private InfoBar infoBar;
    private Category category;
    private SQLiteAccess sqLiteAccess;
    private String params;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run first because it sets preferences, category, buttons and the info bar that the
        // following calls use.
        initFields();

        attachViewAndGetData();

        setupDrawerCategories();

        initInterstitial();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        switch (requestCode)
        {
            // 12131 is the request code ViewMapFragment passes when asking for location; only a
            // map fragment reacts, and only when the first requested permission was granted.
            case 12131: // map permission
            {
                if (fragment instanceof ViewMapFragment && permissions.length > 0 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    ((ViewMapFragment) fragment).setupUserLocation();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_category_menu, menu);
        // Renewing belongs to automated tasks, which share this menu.
        menu.findItem(R.id.action_renew).setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Any item other than home, view and mode is treated as a category whose title names it,
        // the same path drawer items take.
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                processOpenDrawer();
                break;
            }
            case R.id.action_view:
            {
                // The current fragment is handed to preferences, and attachMainFragment then reads
                // the main fragment back, so the switch goes through preferences; refreshView
                // repaints with the data already loaded instead of fetching again.
                preferences.updateMainFragment(fragment);
                attachMainFragment();
                refreshView("View changed", 2000);
                break;
            }
            case R.id.action_mode:
            {
                // change & save
                preferences.insertBoolean(PreferenceType.NightMode, !preferences.getBoolean(PreferenceType.NightMode));
                // The fragment is rebuilt so that it reads the flipped NightMode flag; the ads are
                // not reloaded.
                attachMainFragment();
                refreshView("View changed", 2000);
                break;
            }
            default:
            {
                // open drawer category
                onChangeDrawerCategory(item);
                break;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // resultCode is not checked, so these run however the started activity ended.
        switch (requestCode)
        {
            case ResultCodes.MAP_FILTER:
            {
                // MapFilterActivity, refresh ad markers after filter apply
                mapFilter.refreshFilters();
                break;
            }
            case ResultCodes.CHANGE_LOCATION:
            {
                // Refetches with whatever region is now active.
                attachViewAndGetData();
                break;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            super.onBackPressed();
        }
    }

    private void initFields()
    {
        sqLiteAccess = new SQLiteAccess(this);
        preferences = new Preferences(this);
        // The intent must carry a "category" extra, since the title, the drawer and the search all
        // read it.
        category = (Category) getIntent().getSerializableExtra("category");
        // Missing params become an empty string, which is passed to the search task as is.
        params = getIntent().hasExtra("params") ? getIntent().getStringExtra("params") : "";

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        infoBar = new InfoBar(this, drawer);
        navigationView = (NavigationView) findViewById(R.id.nav_view);

        filter = (FloatingActionButton) findViewById(R.id.filter);
        clear = (FloatingActionButton) findViewById(R.id.clear);
        next = (FloatingActionButton) findViewById(R.id.next);

        toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // Syncing after the listener is added puts the toggle in line with the drawer's current
        // open or closed state.
        toggle.syncState();

        // A null tint list keeps each drawer icon in its own colors.
        navigationView.setItemIconTintList(null);

        filter.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = new Intent(ViewActivity.this, MapFilterActivity.class);
                intent.putExtra("category", category);
                startActivityForResult(intent, ResultCodes.MAP_FILTER);
            }
        });
        clear.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Drops stored filters and reapplies the unfiltered map; the button hides itself
                // until refreshView finds filters again.
                preferences.removeFilters();
                mapFilter.refreshFilters();
                clear.setVisibility(View.GONE);
            }
        });
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Moves the controller to its next page; the 500 in the message matches the
                // "1-500" page size named in notifySuccess.
                mapFilter.nextPage();
                refreshView("Map view refreshed. Showing next 500 ads", 2000);
            }
        });
    }

    public void processOpenDrawer()
    {
        if (drawer.isDrawerOpen(GravityCompat.START))
        {
            drawer.closeDrawer(GravityCompat.START);
        }
        else
        {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    public void attachMainFragment()
    {
        fragment = preferences.getMainFragment();
        // The banner ad unit depends on the fragment type, so it is chosen anew on each attach.
        AdType type = fragment instanceof ViewMapFragment ? AdType.ad_banner_map : AdType.ad_banner_list;
        Ads.initBanner(this, sqLiteAccess.getAdUnitId(type));
        setTitle(category.getName());

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets the swap run even after the activity state has been saved,
        // such as when it is reached from onActivityResult.
        transaction.replace(R.id.frame_container, fragment).commitAllowingStateLoss();
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void notifySuccess(Object object)
    {
        if (object instanceof MapObject)
        {
            MapObject map = (MapObject) object;
            // Visits from SQLite are attached so the map can mark ads already opened.
            map.setVisits(sqLiteAccess.getVisits());
            mapFilter.setMap(map);

            filter.setVisibility(View.VISIBLE);
            // For example, 1200 returned locations give "Done. Showing 1-500 from 1200 items".
            refreshView("Done. Showing 1-500 from " + map.getLocations().size() + " items", 3000);
        }
    }

    @Override
    public void notifyError(String error)
    {
        Toast.makeText(this, "Error occurred", Toast.LENGTH_LONG).show();
    }

    @Override
    public void notifyFail(ResponseStatus status)
    {
        Toast.makeText(this, "No results", Toast.LENGTH_LONG).show();
    }

    @Override
    public Preferences getPreferences()
    {
        return preferences;
    }

    public void attachViewAndGetData()
    {
        // A fresh controller drops the previous map, so refreshView does nothing until the new
        // task answers, and the buttons stay hidden until then.
        mapFilter = new MapFilterController(this);

        // The task gets the active region's hostname, the category shortcut and the extra params
        // string, in that order.
        new CraigslistTask(this).execute(preferences.getActiveRegion().getHostname(), category.getShortcut(), params);
        infoBar.show("Loading map & Searching ads..", Snackbar.LENGTH_INDEFINITE);
        clear.setVisibility(View.GONE);
        filter.setVisibility(View.GONE);
        next.setVisibility(View.GONE);

        attachMainFragment();
    }

    @Override
    public void refreshView(String info, int duration)
    {
        if (mapFilter.isMapReady())
        {
            fragment.update(mapFilter.getMap());

            // Clear shows only while filters exist, and next only when the results span more than
            // one page.
            clear.setVisibility(mapFilter.hasFilters() ? View.VISIBLE : View.GONE);
            next.setVisibility(mapFilter.hasMoreThanOnePage() ? View.VISIBLE : View.GONE);
            infoBar.show(info, duration);
        }
    }

    private void setupDrawerCategories()
    {
        // Lists only categories of the current category's type; clearing first keeps repeated
        // calls from duplicating items.
        List<Category> categories = sqLiteAccess.getCategories(category.getType());

        Menu menu = navigationView.getMenu();
        menu.clear();

        for (Category c : categories)
        {
            addCategoryToDrawer(menu, c);
        }
    }

    private void addCategoryToDrawer(Menu menu, Category category)
    {
        MenuItem item = menu.add(category.getName());
        // The icon is resolved at runtime from the drawable name stored with the category.
        item.setIcon(getResources().getIdentifier(category.getDrawable(), "drawable", getPackageName()));
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                onChangeDrawerCategory(item);
                drawer.closeDrawer(GravityCompat.START);
                return true;
            }
        });
    }

    private void onChangeDrawerCategory(MenuItem item)
    {
        // Looks up the category by menu title, so titles must equal the names stored in SQLite;
        // the drawer is rebuilt because the new category's type may differ.
        category = sqLiteAccess.getCategory(item.getTitle().toString());
        setupDrawerCategories();
        attachViewAndGetData();
    }

    private void initInterstitial()
    {
        // Shows when no interstitial has been shown in this process, or when the stored time is
        // more than 1000 * 60 * 5 = 300000 ms old; a last showing 200000 ms ago is skipped.
        if (!Craigsflix.INTERSTITIAL_SHOWN || (Craigsflix.INTERSTITIAL_SHOWN && preferences.getLong(PreferenceType.Interstitial) < System.currentTimeMillis() - 1000 * 60 * 5))
        {
            Ads.initInterstitial(this, sqLiteAccess.getAdUnitId(AdType.ad_interstitial));
            Craigsflix.INTERSTITIAL_SHOWN = true;
            preferences.insertLong(PreferenceType.Interstitial, System.currentTimeMillis());
        }
    }
}
