/*
 * Startup screen that asks the REST layer for the server's params and then either stores them and
 * moves on or stops with a message. onCreate starts the request through RestController, and the
 * answer comes back through notifySuccess or notifyError. An accepted version writes params,
 * categories and search preferences into SQLite and then picks the next screen by whether a region
 * with coordinates is saved. A rejected version shows the outdated message and, when the params
 * name an app package, turns the whole screen into a link to its store page.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

public class SplashActivity extends RestActivity implements RestReceiverInterface
{
    private RelativeLayout container;

    private TextView outdated;
    private ProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        new RestController(rest(), this).requestPreferences();

        container = (RelativeLayout) findViewById(R.id.container);

        outdated = (TextView) findViewById(R.id.outdated);
        progress = (ProgressBar) findViewById(R.id.progress);
    }

    public void startApp()
    {
        Preferences preferences = new Preferences(this);
        Region activeRegion = (Region) preferences.getObject(PreferenceType.Region, Region.class);
        // A region counts as set only when it is non-null and both coordinates are nonzero, so a
        // saved region with latitude exactly 0 still routes to LocationActivity.
        boolean isRegionSet = activeRegion != null && activeRegion.getLat() != 0 && activeRegion.getLon() != 0;
        Class activity = isRegionSet ? MainActivity.class : LocationActivity.class;

        Intent intent = new Intent(SplashActivity.this, activity);
        // The action extras are forwarded only as a pair; actionValue falls back to 0 if it is not
        // a long.
        if (getIntent().hasExtra("actionType") && getIntent().hasExtra("actionValue"))
        {
            intent.putExtra("actionType", getIntent().getSerializableExtra("actionType"));
            intent.putExtra("actionValue", getIntent().getLongExtra("actionValue", 0));
        }

        startActivity(intent);
        // Finishing removes the splash from the back stack, so Back from the next screen does not
        // return here.
        finish();
    }

    @Override
    public Context getContext()
    {
        return this;
    }

    @Override
    public void notifySuccess(Object object)
    {
        // Results of any other type are ignored and leave the progress bar running.
        if (object instanceof Params)
        {
            final Params params = (Params) object;
            if (isAcceptedVersion(params.getBasics()))
            {
                addDataToSQLite(params);
                startApp();
            }
            else
            {
                outdated.setText(R.string.outdated_message);
                outdated.setVisibility(View.VISIBLE);
                progress.setVisibility(View.GONE);
                // The click handler is attached only when an app package is given, since it is the
                // store target.
                if (params.getBasics().containsKey("app"))
                {
                    container.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View view)
                        {
                            Tools.openPlay(SplashActivity.this, params.getBasics().get("app"));
                        }
                    });
                }
            }
        }
    }

    @Override
    public void notifyFail(ResponseStatus status)
    {
    }

    /**
     * Opens the database, runs the three startup inserts, each keyed by its version preference
     * name, then calls deleteOnStartup(14) and closes it again.
     */
    private void addDataToSQLite(Params params)
    {
        Preferences preferences = new Preferences(this);
        SQLiteSource sql = new SQLiteSource(this);
        sql.open();

        sql.insertParamsOnStartup(preferences, PreferenceType.params_version.name(), params);
        sql.insertCategoriesOnStartup(preferences, PreferenceType.categories_version.name(), params);
        sql.insertSearchPreferencesOnStartup(preferences, PreferenceType.preferences_version.name(), params);

        sql.deleteOnStartup(14);
        sql.close();
    }

    /**
     * Checks that the params carry a minimum version and an app package, that this app's
     * version is at least the minimum and that its package matches.
     *
     * @param params the params
     * @return whether the version can be launched
     */
    private boolean isAcceptedVersion(Map<String, String> params)
    {
        // The containsKey checks short-circuit before parsing, so a missing min_version never
        // reaches Tools.toInt; for example, installed version 7 with min_version "9" is rejected
        // even when the package matches.
        return params.containsKey("min_version") && params.containsKey("app") && Tools.getVersion(this) >= Tools.toInt(params.get("min_version")) && Tools.getPackage(this).equals(params.get("app"));
    }

    @Override
    public void notifyError(String error)
    {
        // The request is not retried; the screen stays on the connect-error text with the progress
        // bar hidden.
        outdated.setVisibility(View.VISIBLE);
        outdated.setText(R.string.error_connect);
        progress.setVisibility(View.GONE);
    }
}
