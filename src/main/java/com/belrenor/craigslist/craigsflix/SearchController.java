/*
 * Builds the search screen and turns its choices into a saved search or a scheduled background
 * search. Every row writes into one shared params map. Switches store "1" under their key and text
 * rows store the entered text, and clearing either one removes the key. prepareView must run
 * first, because it finds the spinners and containers that the listeners and both start methods
 * use; prepareAutoView must run before startAutoSearch. Picking a category fills the subcategory
 * spinner, picking a subcategory rebuilds the filter rows from its preference aliases, and a
 * search passed in the intent restores params and both selections before the listeners are
 * attached.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchController {

    /**
     * Live parameters keyed by each row's param key. They are read by createParamsQuery and stored
     * with every search, and the whole map is replaced by a restored search's map.
     */
    private Map<String, String> params = new HashMap<>();

    /**
     * The location rows' keys, kept when the category changes.
     */
    private static final List<String> LOCATION_KEYS = Arrays.asList("searchNearby", "postal", "search_distance");

    private SearchActivity activity;
    private Preferences preferences;

    private SQLiteAccess sqLiteAccess;

    /**
     * Holds the filter rows of the selected subcategory, emptied whenever the category or
     * subcategory selection resets.
     */
    private LinearLayout filters;

    /**
     * Holds the rows of the chosen location type, rebuilt on each location spinner selection.
     */
    private LinearLayout locationAdditionalParams;

    private Spinner locationTypeSpinner;
    private Spinner categoriesSpinner;
    private Spinner subcategoriesSpinner;

    /**
     * Auto-search spinners whose SearchOption values are milliseconds; they are assigned only in
     * prepareAutoView.
     */
    private Spinner schedule;
    private Spinner repeat;
    private Spinner finish;

    private Switch onlyWifi;

    private LinearLayout autoOptionsContainer;

    //workaround
    private boolean hasCategoriesInitialized = true;
    /**
     * Both flags are false only while a restored search is opening. Each listener then skips its
     * reset on its first callback, so the restored params and subcategory selection are not wiped
     * by the callback the spinner fires for the programmatic selection. After that first call each
     * flag stays true.
     */
    private boolean hasSubcategoriesInitialized = true;

    /**
     * Every category from the database; main ones fill the first spinner, and those sharing the
     * selected main type fill the second.
     */
    private List<Category> categories = new ArrayList<>();

    public SearchController(SearchActivity activity){
        this.activity = activity;

        this.preferences = new Preferences(activity);

        this.sqLiteAccess = new SQLiteAccess(activity);

        this.categories = sqLiteAccess.getCategories();
    }

    public void prepareView(){
        filters = (LinearLayout)activity.findViewById(R.id.filters);

        locationAdditionalParams = (LinearLayout)activity.findViewById(R.id.locationAdditionalParams);
        locationTypeSpinner = (Spinner) activity.findViewById(R.id.locationType);

        categoriesSpinner = (Spinner) activity.findViewById(R.id.categories);
        subcategoriesSpinner = (Spinner) activity.findViewById(R.id.subcategories);

        // Double-brace list holding only the main categories, in database order;
        // getMainItemPosition below looks positions up in this adapter.
        categoriesSpinner.setAdapter(new SearchSpinnerCategoryAdapter(activity, new ArrayList<Category>() {
            {
                for (Category category : categories) {
                    if (category.isMain()) {
                        add(category);
                    }
                }
            }
        }));

        // A search passed in the intent reopens its settings: its params become the live map and
        // both spinners are moved to its category.
        if(activity.getIntent().hasExtra("search")){
            Search search = (Search)activity.getIntent().getSerializableExtra("search");

            params = search.getParams();

            // Set before the selections so the listeners attached below skip their first reset.
            hasCategoriesInitialized = false;
            hasSubcategoriesInitialized = false;

            int categoryPosition = ((SearchSpinnerCategoryAdapter)categoriesSpinner.getAdapter()).getMainItemPosition(search.getCategory().getType());

            categoriesSpinner.setSelection(categoryPosition);

            // Filled here directly because the category listener will skip the callback that would
            // normally build this adapter.
            subcategoriesSpinner.setAdapter(getSubcategoryAdapter());

            int subcategoryPosition = ((SearchSpinnerCategoryAdapter)subcategoriesSpinner.getAdapter()).getSubItemPosition(search.getCategory());

            subcategoriesSpinner.setSelection(subcategoryPosition);
        }

        // A category change rebuilds the subcategory list, drops every non-location param and
        // redraws the filter rows for the newly selected subcategory.
        categoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(hasCategoriesInitialized) {
                    subcategoriesSpinner.setAdapter(getSubcategoryAdapter());

                    // Filters of the old category do not apply to the new one. The location keys
                    // belong to no category and are kept.
                    params.keySet().retainAll(LOCATION_KEYS);

                    filters.removeAllViews();

                    updateFilters();
                }

                hasCategoriesInitialized = true;
            }

            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        // updateFilters runs on every selection, the skipped first one included, so a restored
        // search still gets its filter rows, shown with the saved values.
        subcategoriesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                if(hasSubcategoriesInitialized) {
                    filters.removeAllViews();

                    params.keySet().retainAll(LOCATION_KEYS);
                }

                hasSubcategoriesInitialized = true;

                updateFilters();
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Row 0 searches the region stored in preferences; row 1 adds postal and distance fields,
        // both marked required.
        locationTypeSpinner.setAdapter(new SearchSpinnerAdapter(activity, new ArrayList<SearchOption>(){{
            Region region = (Region)preferences.getObject(PreferenceType.Region, Region.class);

            add(new SearchOption("ic_location_on_black_36dp", "Use Current Location", "Use my primary location " + region.getName().toUpperCase()));

            add(new SearchOption("ic_exposure_plus_1_black_36dp", "Use Zip Code", "Use multiple locations based on Zip Code"));
        }}));

        locationTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Switching back to the current location drops postal and distance so they are not
                // sent. searchNearby stays in params either way, and the rebuilt switch shows its
                // saved state.
                if(position == 0){
                    //current location
                    locationAdditionalParams.removeAllViews();

                    addCheckbox("Include Nearby Areas", "searchNearby", locationAdditionalParams);

                    params.remove("search_distance");

                    params.remove("postal");
                } else{
                    //usa postal code
                    locationAdditionalParams.removeAllViews();

                    addCheckbox("Include Nearby Areas", "searchNearby", locationAdditionalParams);
                    addEditText("Postal Code", "Search postings around given postal", "postal", locationAdditionalParams, View.GONE, true, "Enter postal code", true);
                    addEditText("Distance", "Maximal distance from given postal in miles", "search_distance", locationAdditionalParams, View.GONE, true, "Enter distance from postal code", true);
                }
            }

            public void onNothingSelected(AdapterView<?> parent){
            }
        });

        // A restored search with a postal or distance value reopens on the postal row, so those
        // fields are shown with their values.
        if(params.containsKey("search_distance") || params.containsKey("postal")){
            locationTypeSpinner.setSelection(1);
        }
    }

    /**
     * Reveals the auto-search options and fills the schedule, repeat and finish spinners. Each
     * value is a span in milliseconds, e.g. 1000 * 60 * 60 * 6 = 21,600,000 for six hours.
     */
    public void prepareAutoView(){
        schedule = (Spinner)activity.findViewById(R.id.auto_schedule);
        repeat = (Spinner)activity.findViewById(R.id.auto_repeat);
        finish = (Spinner)activity.findViewById(R.id.auto_finish);

        onlyWifi = (Switch) activity.findViewById(R.id.onlyWifi);
        autoOptionsContainer = (LinearLayout)activity.findViewById(R.id.autoOptionsContainer);
        autoOptionsContainer.setVisibility(View.VISIBLE);

        schedule.setAdapter(new SearchSpinnerAdapter(activity, new ArrayList<SearchOption>(){{
            // Schedule value is added to the ten-second start delay in startAutoSearch for the
            // first alarm; 0 means no extra delay.
            add(new SearchOption("ic_schedule_black_36dp", "No Schedule", "Search begins now", 0));

            add(new SearchOption("ic_schedule_black_36dp", "Scheduled Start", "First search will start in 1 hour", 1000 * 60 * 60));

            add(new SearchOption("ic_schedule_black_36dp", "Scheduled Start", "First search will start in 6 hour", 1000 * 60 * 60 * 6));
        }}));

        repeat.setAdapter(new SearchSpinnerAdapter(activity, new ArrayList<SearchOption>(){{
            // Interval between alarms, used by startAutoSearch only when the finish value is not
            // 0.
            add(new SearchOption("ic_autorenew_black_24dp", "Repeat every 20 minutes", "Repeat search every 20 minutes", 1000 * 60 * 20));

            add(new SearchOption("ic_autorenew_black_24dp", "Repeat every 1 hours", "Repeat search every hour", 1000 * 60 * 60));

            add(new SearchOption("ic_autorenew_black_24dp", "Repeat every 3 hours", "Repeat search every 3 hours", 1000 * 60 * 60 * 3));
        }}));

        finish.setAdapter(new SearchSpinnerAdapter(activity, new ArrayList<SearchOption>(){{
            // A finish value of 0 makes startAutoSearch set a single alarm instead of a repeating
            // one.
            add(new SearchOption("ic_repeat_one_black_24dp", "One Time Event", "Auto search will stop after first run", 0));

            add(new SearchOption("ic_repeat_black_24dp", "6 Hour Events", "Auto search will stop after 6 hours", 1000 * 60 * 60 * 6));

            add(new SearchOption("ic_repeat_black_24dp", "One Day Events", "Auto search will stop after 24 hours", 1000 * 60 * 60 * 24 * 1));
        }}));

        // The switch shows the highlight color while on; while off it follows night mode like the
        // other rows.
        onlyWifi.setBackgroundColor(onlyWifi.isChecked() ? 0xffd1e9cd : preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);
        onlyWifi.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
        onlyWifi.setOnCheckedChangeListener(new Switch.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    onlyWifi.setBackgroundColor(0xffd1e9cd);
                    onlyWifi.setTextColor(Color.BLACK);
                } else{
                    onlyWifi.setBackgroundColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);
                    onlyWifi.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
                }
            }
        });
    }

    /**
     * Collects every category whose type equals the selected main category's type, so the selected
     * main entry itself is always in the list.
     */
    private SearchSpinnerCategoryAdapter getSubcategoryAdapter(){
        return new SearchSpinnerCategoryAdapter(activity, new ArrayList<Category>(){{
            for(Category category: categories){
                Category actualCategory = (Category)categoriesSpinner.getSelectedItem();

                if(category.getType().equals(actualCategory.getType())) {
                    add(category);
                }
            }
        }});
    }

    /**
     * Adds one row per preference alias of the selected subcategory, in alias order. Aliases with
     * no stored preference are skipped, and only Checkbox and EditText types produce a row.
     */
    private void updateFilters(){
        Category actualSubcategory = (Category)subcategoriesSpinner.getSelectedItem();

        List<String> aliases = actualSubcategory.getSearchPreferences();
        Map<String, SearchPreferenceItem> allSearchPreferences = sqLiteAccess.getSearchPreferences("");

        for(String alias: aliases){
            SearchPreferenceItem searchPreference = allSearchPreferences.get(alias);

            if(searchPreference != null) {
                switch (searchPreference.getItemType()) {
                    case Checkbox:
                        addCheckbox(searchPreference.getTitle(), searchPreference.getKey(), filters);
                        break;
                    case EditText:
                        // Filter text rows are never required. An inputType param equal to
                        // "number" gives a numeric keyboard, and a hint param replaces the summary
                        // as the hint.
                        addEditText(searchPreference.getTitle(), searchPreference.getSummary(), searchPreference.getKey(), filters, View.GONE,
                                searchPreference.getParams().containsKey("inputType") && searchPreference.getParams().get("inputType").equals("number"),
                                        searchPreference.getParams().containsKey("hint") ? searchPreference.getParams().get("hint") : searchPreference.getSummary(), false);
                        break;
                }
            }
        }
    }

    /**
     * Adds a tappable row that edits one param through a dialog. Its color shows its state: the
     * warning color and icon when it is required and unset, the highlight color once params holds
     * the key, and otherwise the night or day background. The visibility argument affects only the
     * leading icon.
     */
    private void addEditText(final String title, final String subtitle, final String paramKey, final LinearLayout parentView, int visibility, final boolean isNumber, final String hint, final boolean required){
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.search_item_edittext, null);

        final RelativeLayout layout = (RelativeLayout)itemView.findViewById(R.id.layout);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        layoutParams.setMargins(0, Tools.dpToPx(5), 0, 0);

        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(required ? 0xffbb0000 : preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);

        ImageView imageView = (ImageView)itemView.findViewById(R.id.image);
        imageView.setVisibility(visibility);

        final ImageView statusView = (ImageView)itemView.findViewById(R.id.status);

        final TextView titleView = (TextView)itemView.findViewById(R.id.title);
        titleView.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
        titleView.setText(title);

        final TextView subtitleView = (TextView)itemView.findViewById(R.id.subtitle);
        subtitleView.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
        subtitleView.setText(subtitle);

        if(required){
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.ic_warning_black_24dp);
        }

        // A value already in params, such as a restored one, overrides the required look set just
        // above, so this check must come after it.
        if(params.containsKey(paramKey)){
            layout.setBackgroundColor(0xffd1e9cd);

            statusView.setVisibility(View.GONE);
        }

        layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                final View dialogView = activity.getLayoutInflater().inflate(R.layout.search_item_dialog, null);

                final EditText editText = (EditText) dialogView.findViewById(R.id.field);

                editText.setHint(hint);
                // Prefills the current value, so pressing Accept without editing keeps it.
                editText.setText(params.get(paramKey));

                if(isNumber){
                    editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                } else{
                    editText.setRawInputType(InputType.TYPE_CLASS_TEXT);
                }

                dialogBuilder.setView(dialogView);
                dialogBuilder.setTitle(title);

                dialogBuilder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Accepting empty text acts like Remove: the key is dropped and the row
                        // returns to its unset look.
                        if(editText.getText().toString().isEmpty()){
                            layout.setBackgroundColor(required ? 0xffbb0000 : preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);

                            titleView.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
                            subtitleView.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);

                            if(required) {
                                statusView.setVisibility(View.VISIBLE);
                                statusView.setImageResource(R.drawable.ic_warning_black_24dp);
                            }

                            params.remove(paramKey);
                        } else{
                            layout.setBackgroundColor(0xffd1e9cd);

                            titleView.setTextColor(Color.BLACK);
                            subtitleView.setTextColor(Color.BLACK);

                            statusView.setVisibility(View.GONE);

                            params.put(paramKey, editText.getText().toString());
                        }
                    }
                });

                // Remove clears the key whatever the field holds.
                dialogBuilder.setNeutralButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        layout.setBackgroundColor(required ? 0xffbb0000 : preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);

                        if(required) {
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setImageResource(R.drawable.ic_warning_black_24dp);
                        }

                        titleView.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
                        subtitleView.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);

                        params.remove(paramKey);
                    }
                });

                // Cancel leaves params and the row as they were.
                dialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

                final AlertDialog alertDialog = dialogBuilder.create();

                // Done on the keyboard applies the text as Accept does and closes the dialog.
                // Returning true consumes that action, and other actions fall through to default
                // handling.
                editText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_DONE) {
                            if(editText.getText().toString().isEmpty()){
                                layout.setBackgroundColor(required ? 0xffbb0000 : preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);

                                if(required) {
                                    statusView.setVisibility(View.VISIBLE);
                                    statusView.setImageResource(R.drawable.ic_warning_black_24dp);
                                }

                                params.remove(paramKey);
                            } else{
                                layout.setBackgroundColor(0xffd1e9cd);

                                statusView.setVisibility(View.GONE);

                                params.put(paramKey, editText.getText().toString());
                            }

                            alertDialog.cancel();

                            return true;
                        }

                        return false;
                    }
                });

                alertDialog.show();
            }
        });

        parentView.addView(itemView);
    }

    /**
     * Adds a switch row that stores "1" under paramKey while on and removes the key while off.
     */
    private void addCheckbox(String title, final String paramKey, final LinearLayout parentView){
        final View itemView = LayoutInflater.from(activity).inflate(R.layout.search_item_checkbox, null);

        final LinearLayout layout = (LinearLayout)itemView.findViewById(R.id.layout);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layout.setBackgroundColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);

        layoutParams.setMargins(0, Tools.dpToPx(5), 0, 0);

        layout.setLayoutParams(layoutParams);

        final Switch checkbox = (Switch)itemView.findViewById(R.id.choose);
        checkbox.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
        checkbox.setText(title);

        // The listener is attached before the restore below so that setChecked(true) runs it and
        // paints the row as set.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    params.put(paramKey, "1");

                    layout.setBackgroundColor(0xffd1e9cd);
                    checkbox.setTextColor(Color.BLACK);
                } else{
                    params.remove(paramKey);

                    layout.setBackgroundColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xff242424 : Color.WHITE);
                    checkbox.setTextColor(preferences.getBoolean(PreferenceType.NightMode) ? 0xffeeeeee : Color.BLACK);
                }
            }
        });

        // Only the exact value "1" turns the switch on. Any other stored value leaves it off, and
        // its key stays in params because no listener runs.
        if(params.containsKey(paramKey) && params.get(paramKey).equals("1")) {
            checkbox.setChecked(true);
        }

        parentView.addView(itemView);
    }

    /**
     * Wraps params in a Search with no category and returns its query string.
     */
    private String createParamsQuery(){
        return new Search(0L, params, null).createParamsQuery();
    }

    /**
     * Passes the selected subcategory and the params query to ViewActivity, records the search in
     * the database, then closes this screen.
     */
    public void startSearch(){
        Category category = (Category)subcategoriesSpinner.getSelectedItem();

        Intent intent = new Intent(activity, ViewActivity.class);

        intent.putExtra("category", category);
        intent.putExtra("params", createParamsQuery());

        sqLiteAccess.addSearch(new Search(0L, params, category));

        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Stores an auto search and arms an alarm that broadcasts its id and the Wi-Fi choice to
     * AutoReceiver.
     */
    public void startAutoSearch(){
        long scheduleValue = ((SearchOption)schedule.getSelectedItem()).getValue();
        long repeatValue = ((SearchOption)repeat.getSelectedItem()).getValue();
        long finishValue = ((SearchOption)finish.getSelectedItem()).getValue();

        Calendar cal = Calendar.getInstance();

        // Start time is ten seconds from now; the schedule value is added on top of it for the
        // first alarm.
        cal.add(Calendar.SECOND, 10);

        // The first time passed is start + 60,000 + schedule + finish, e.g. schedule 1 h and
        // finish 6 h give start + 60,000 + 3,600,000 + 21,600,000 = start + 25,260,000 ms. The
        // second time passed is the start itself.
        AutoSearch autoSearch = new AutoSearch(0, cal.getTimeInMillis() + 1000 * 60 + scheduleValue + finishValue, cal.getTimeInMillis(), params, (Category)subcategoriesSpinner.getSelectedItem());

        long autoSearchId = sqLiteAccess.addAutoSearch(autoSearch);

        // Copies the database id back so the object and the alarm carry the same id.
        autoSearch.setId(autoSearchId);

        Intent intent = new Intent(activity, AutoReceiver.class);

        intent.putExtra("id", autoSearchId);
        intent.putExtra("onlyWifi", onlyWifi.isChecked());

        // The id, cast to int, is the request code, so each auto search gets its own
        // PendingIntent. FLAG_UPDATE_CURRENT overwrites the extras of an existing one with the
        // same code.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, (int) autoSearchId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

        // A finish of 0 arms one alarm at start + schedule. Otherwise the alarm repeats every
        // repeat value from that time, inexactly, so the system may shift delivery times.
        if(finishValue == 0){
            alarmManager.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + scheduleValue, pendingIntent);
        } else{
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis() + scheduleValue, repeatValue, pendingIntent);
        }
    }
}
