package com.belrenor.craigslist.craigsflix;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.util.LongSparseArray;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Very simple connector to SQLite database. Requires open() and close() invocations
 * before use.
 */
public class SQLiteSource {
    // Database fields
    private SQLiteDatabase database;
    private String[] category_columns = {
            "id",
            "type",
            "category",
            "title",
            "main"
    };
    private String[] favorites_columns = {
            "id",
            "title",
            "url",
            "image",
            "price"
    };
    private String[] visits_columns = {
            "id",
            "url",
            "time"
    };
    private String[] params_columns = {
            "id",
            "type",
            "name",
            "param",
    };
    private String[] search_preferences_columns = {
            "id",
            "type",
            "name",
            "param",
    };
    private String[] searches_columns = {
            "id",
            "time",
            "params",
            "category",
    };
    private String[] auto_searches_columns = {
            "id",
            "end_time",
            "last_update",
            "params",
            "category",
            "map_property",
    };
    private String[] auto_searches_offers_columns = {
            "id",
            "auto_id",
            "latitude",
            "longitude",
            "url",
            "title",
            "image",
            "posted",
            "price",
            "postings",
            "craigslist_id"
    };

    private SQLiteHelper helper;

    public SQLiteSource(Context context) {
        helper = new SQLiteHelper(context);
    }

    /**
     * Must be called before any other method, because database is null until then.
     */
    public void open() throws SQLException {
        database = helper.getWritableDatabase();
    }

    public void close() {
        // Closes the database that open() obtained, so open() is needed again before further use.
        helper.close();
    }

    /**
     * Inserts params to database table. Paired by param category.
     * @param params map of params like param-name + value. Use simple map
     * @param category category of param
     */
    public void insertSimpleParams(Map<String, String> params, ParamCategory category) {
        // Insert failures return -1 and are ignored, so a failed row is skipped silently.
        for (String paramName : params.keySet()) {
            ContentValues values = new ContentValues();
            values.put("type", category.name());
            values.put("name", paramName);
            values.put("param", params.get(paramName));

            // Insert the new row, returning the primary key value of the new row
            database.insert("params", null, values);
        }
    }

    /**
     * Inserts params to database table, each param stored as JSON. Paired by param category.
     * @param params map of params like param-name + param
     * @param category category of param
     */
    public void insertParams(Map<String, Param> params, ParamCategory category) {
        Gson gson = new Gson();

        for (String paramName : params.keySet()) {
            ContentValues values = new ContentValues();
            values.put("type", category.name());
            values.put("name", paramName);
            values.put("param", gson.toJson(params.get(paramName)));

            // Insert the new row, returning the primary key value of the new row
            database.insert("params", null, values);
        }
    }

    public Map<String, Param> getParams(ParamCategory type) {
        Cursor cursor = database.query("params", params_columns,
                "type = '" + type.name() + "'", null,
                null, null, null);

        cursor.moveToFirst();
        Map<String, Param> params = new HashMap<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            // Column 2 is the name and column 3 the JSON value. This suits only categories written
            // by insertParams, since insertSimpleParams stores raw strings. A repeated name keeps
            // the row read last.
            params.put(cursor.getString(2), gson.fromJson(cursor.getString(3), Param.class));
            cursor.moveToNext();
        }

        cursor.close();
        return params;
    }

    public Map<String, String> getSimpleParams(ParamCategory type) {
        Cursor cursor = database.query("params", params_columns,
                "type = '" + type.name() + "'", null,
                null, null, null);

        cursor.moveToFirst();
        Map<String, String> params = new HashMap<>();
        while (!cursor.isAfterLast()) {
            // Values are returned as stored, so use this for MAP and BASIC rows.
            params.put(cursor.getString(2), cursor.getString(3));
            cursor.moveToNext();
        }

        cursor.close();
        return params;
    }

    public String getSimpleParam(String param) {
        // Matches by name across all types and takes the first row. Returns "" when nothing
        // matches.
        Cursor cursor = database.query("params", params_columns,
                "name = ?", new String[]{String.valueOf(param)},
                null, null, null);

        cursor.moveToFirst();
        String result = "";
        if (!cursor.isAfterLast()) {
            result = cursor.getString(3);
        }
        cursor.close();
        return result;
    }

    /**
     * Inserts set of craigslist categories to database table.
     * @param categories list of categories.
     */
    public void insertCategories(List<Category> categories) {
        Gson gson = new Gson();

        for (Category category : categories) {
            ContentValues values = new ContentValues();
            values.put("type", category.getType().name());
            values.put("main", category.isMain());
            values.put("title", category.getName());
            values.put("category", gson.toJson(category));

            // Insert the new row, returning the primary key value of the new row
            database.insert("categories", null, values);
        }
    }

    public void insertSearchPreferences(Map<String, SearchPreferenceItem> preferences) {
        Gson gson = new Gson();

        for (String name : preferences.keySet()) {
            ContentValues values = new ContentValues();
            values.put("type", preferences.get(name).getItemType().name());
            values.put("name", name);
            values.put("param", gson.toJson(preferences.get(name)));

            // Insert the new row, returning the primary key value of the new row
            database.insert("search_preferences", null, values);
        }
    }

    public Map<String, SearchPreferenceItem> getSearchPreferences(String prefix) {
        Cursor cursor = database.query("search_preferences", search_preferences_columns,
                "", null,
                null, null, null);

        cursor.moveToFirst();
        Map<String, SearchPreferenceItem> result = new HashMap<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            // The prefix filter runs in Java over every row. Column 2 is the name and column 3 is
            // the JSON item.
            if (cursor.getString(2).startsWith(prefix)) {
                result.put(cursor.getString(2),
                        gson.fromJson(cursor.getString(3), SearchPreferenceItem.class));
            }
            cursor.moveToNext();
        }
        cursor.close();

        return result;
    }

    public List<Category> getCategories(CategoryType type) {
        Cursor cursor = database.query("categories", category_columns,
                "type = '" + type + "'", null,
                null, null, null);

        cursor.moveToFirst();
        List<Category> categories = new ArrayList<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            // Column 2 holds the whole Category as JSON. Title, type and main are kept only for
            // filtering.
            categories.add(gson.fromJson(cursor.getString(2), Category.class));
            cursor.moveToNext();
        }
        cursor.close();

        return categories;
    }

    public List<Category> getCategories() {
        Cursor cursor = database.query("categories", category_columns,
                "", null, null, null, null);

        cursor.moveToFirst();
        List<Category> categories = new ArrayList<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            categories.add(gson.fromJson(cursor.getString(2), Category.class));
            cursor.moveToNext();
        }
        cursor.close();

        return categories;
    }

    public List<Category> getMainCategories() {
        Cursor cursor = database.query("categories", category_columns,
                "main = 1", null, null, null, null);

        cursor.moveToFirst();
        List<Category> categories = new ArrayList<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            categories.add(gson.fromJson(cursor.getString(2), Category.class));
            cursor.moveToNext();
        }
        cursor.close();

        return categories;
    }

    public Category getCategory(String title) {
        // With no matching row, reading the cursor throws instead of returning null.
        Cursor cursor = database.query("categories", category_columns,
                "title = ?", new String[]{String.valueOf(title)}, null, null, null);

        cursor.moveToFirst();
        Category category = new Gson().fromJson(cursor.getString(2), Category.class);
        cursor.close();

        return category;
    }

    /**
     * Returns visits to pages by their page-url
     * @return set of page-urls that have been touched by this craigsflix app user.
     */
    public List<String> getVisits() {
        Cursor cursor = database.query("visits", visits_columns,
                "", null, null, null, null);

        cursor.moveToFirst();
        List<String> visits = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            visits.add(cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();

        return visits;
    }

    /**
     * Inserts a record of offer page visit. Lightweight action, as records are simple
     * @param url new visit
     */
    public void insertVisit(String url) {
        // Each url is recorded only once, so time keeps the first visit and deleteOnStartup
        // expires visits by that time.
        if (!visited(url)) {
            ContentValues values = new ContentValues();
            values.put("url", url);
            values.put("time", System.currentTimeMillis());

            // Insert the new row, returning the primary key value of the new row
            database.insert("visits", null, values);
        }
    }

    /**
     * @return Information about all offers the user has saved as favorite.
     */
    public List<OfferInfo> getFavorites() {
        Cursor cursor = database.query("favorites", favorites_columns,
                "", null, null, null, null);

        cursor.moveToFirst();
        List<OfferInfo> favorites = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            favorites.add(new OfferInfo(cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4)));
            cursor.moveToNext();
        }
        cursor.close();

        return favorites;
    }

    /**
     * @return the most recent searches, newest first, at most 7.
     */
    public List<Search> getSearches() {
        // Newest first, limited to 7 rows by the last argument.
        Cursor cursor = database.query("searches", searches_columns,
                "", null, null, null, "time DESC",  "7");

        cursor.moveToFirst();
        List<Search> searches = new ArrayList<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            // Params come back as an untyped Gson map, so numeric values arrive as Double.
            searches.add(new Search(cursor.getLong(1),
                    gson.fromJson(cursor.getString(2), Map.class),
                    gson.fromJson(cursor.getString(3), Category.class)));
            cursor.moveToNext();
        }
        cursor.close();

        return searches;
    }

    /**
     * @return the automatic search with the given id, or null if there is none.
     */
    public AutoSearch getAutoSearch(long searchId) {
        Cursor cursor = database.query("auto_searches", auto_searches_columns,
                "id = " + searchId, null, null, null, null);

        cursor.moveToFirst();
        AutoSearch search = null;
        Gson gson = new Gson();
        // The id is matched exactly, so the loop keeps the last and normally only row. Null is
        // returned when the id is absent.
        while (!cursor.isAfterLast()) {
            search = new AutoSearch(cursor.getInt(0),
                    cursor.getLong(1), cursor.getLong(2),
                    gson.fromJson(cursor.getString(3), Map.class),
                    gson.fromJson(cursor.getString(4), Category.class));
            // map_property stays null until updateAutoSearchMapProperty sets it.
            if (cursor.getString(5) != null) {
                search.setMapProperty(gson.fromJson(cursor.getString(5), MapProperty.class));
            }
            cursor.moveToNext();
        }
        cursor.close();

        return search;
    }

    /**
     * @return information about all automatic searches, most recently updated first.
     */
    public List<AutoSearch> getAutoSearches() {
        Cursor cursor = database.query("auto_searches", auto_searches_columns,
                "", null, null, null, "last_update DESC");

        cursor.moveToFirst();
        List<AutoSearch> searches = new ArrayList<>();
        Gson gson = new Gson();
        while (!cursor.isAfterLast()) {
            // The map_property column is not read here, so list entries carry no map property.
            searches.add(new AutoSearch(cursor.getInt(0),
                    cursor.getLong(1), cursor.getLong(2),
                    gson.fromJson(cursor.getString(3), Map.class),
                    gson.fromJson(cursor.getString(4), Category.class)));
            cursor.moveToNext();
        }
        cursor.close();

        return searches;
    }

    /**
     * Adds recently executed search to database table.
     * @param search to add
     * @return index of search
     */
    public long addSearch(Search search) {
        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        values.put("time", System.currentTimeMillis());
        values.put("params", gson.toJson(search.getParams()));
        values.put("category", gson.toJson(search.getCategory()));

        // Returns the new row id, or -1 if the insert failed.
        return database.insert("searches", null, values);
    }

    /**
     * Adds automatic search to database.
     * @param autoSearch given automatic search
     * @return index of automatic search
     */
    public long addAutoSearch(AutoSearch autoSearch) {
        Gson gson = new Gson();
        ContentValues values = new ContentValues();
        // The end time comes from the caller. stopAutoTask later overwrites it with the current
        // time.
        values.put("end_time", autoSearch.getEndTime());
        values.put("last_update", System.currentTimeMillis());
        values.put("params", gson.toJson(autoSearch.getParams()));
        values.put("category", gson.toJson(autoSearch.getCategory()));

        return database.insert("auto_searches", null, values);
    }

    public void updateAutoSearchLastUpdate(long id) {
        ContentValues values = new ContentValues();
        values.put("last_update", System.currentTimeMillis());

        database.update("auto_searches",
                values, "id = ?", new String[]{id + ""});
    }

    public void updateAutoSearchMapProperty(long id, MapProperty mapProperty) {
        ContentValues values = new ContentValues();
        Gson gson = new Gson();
        values.put("map_property", gson.toJson(mapProperty));

        database.update("auto_searches",
                values, "id = ?", new String[]{id + ""});
    }

    /**
     * Verifies if given page-url exists in the visits table.
     * @param url given page-url
     * @return true if visited by craigsflix user, false - otherwise
     */
    public boolean visited(String url) {
        Cursor cursor = database.query("visits", visits_columns,
                "url = ?", new String[]{String.valueOf(url)}, null, null,  null);
        // True when at least one row matches.
        boolean visited = cursor.moveToFirst();
        cursor.close();
        return visited;
    }

    /**
     * @param url given page url
     * @return true, if the offer is saved by user as favorite.
     */
    public boolean isFavorite(String url) {
        Cursor cursor = database.query("favorites", favorites_columns,
                "url = ?", new String[]{String.valueOf(url)}, null, null,  null);
        boolean favorite = cursor.moveToFirst();
        cursor.close();
        return favorite;
    }

    /**
     * Add new favorite offer to database table.
     * @param offerInfo offer to save
     * @return index of offer
     */
    public long addFavorite(OfferInfo offerInfo) {
        ContentValues values = new ContentValues();
        values.put("title", offerInfo.getTitle());
        values.put("url", offerInfo.getUrl());
        values.put("image", offerInfo.getImage());
        values.put("price", offerInfo.getPrice());

        return database.insert("favorites", null, values);
    }

    public long addAutoSearchMapItem(long searchId, MapItem item) {
        ContentValues values = new ContentValues();
        values.put("auto_id", searchId);
        values.put("latitude", item.getLatitude());
        values.put("longitude", item.getLongitude());
        values.put("url", item.getUrl());
        values.put("title", item.getTitle());
        values.put("image", item.getImageUrl());
        values.put("posted", item.getPosted());
        values.put("price", item.getPrice());
        // The empty postings value marks this row as a single item when getAutoSearchMapLocations
        // reads it back.
        values.put("postings", "");
        values.put("craigslist_id", item.getPostingId());

        return database.insert("auto_searches_offers", null, values);
    }

    public long addAutoSearchMapCategory(long searchId, MapCategory item) {
        ContentValues values = new ContentValues();
        values.put("auto_id", searchId);
        values.put("latitude", item.getLatitude());
        values.put("longitude", item.getLongitude());
        values.put("url", item.getUrl());
        values.put("title", "");
        values.put("image", "");
        values.put("posted", item.getPosted());
        values.put("price", "");
        values.put("postings", item.getPostingId());
        // The geo cluster goes into craigslist_id, and updateAutoSearchMapCategory finds the row
        // by that column. Title, image and price stay empty because categories carry none.
        values.put("craigslist_id", item.getGeoCluster());

        return database.insert("auto_searches_offers", null, values);
    }

    public long updateAutoSearchMapCategory(MapCategory item) {
        ContentValues values = new ContentValues();
        values.put("postings", item.getPostingId());

        // Matches on craigslist_id alone, across every auto search, and returns the number of rows
        // changed. That number is 0 when the cluster was never added.
        return database.update("auto_searches_offers", values,
                "craigslist_id = ?",
                new String[]{"" + item.getGeoCluster()});
    }

    /**
     * Removes information about offer that was saved as favorite earlier.
     * @param url page url to remove
     * @return number of removed rows.
     */
    public long removeFavorite(String url) {
        return database.delete("favorites",
                "url = ?", new String[]{String.valueOf(url)});
    }

    /**
     * Delete obsolete searches and visits from database tables.
     * @param period time in days for user to remember the information
     */
    public void deleteOnStartup(int period) {
        // The product is computed as a long. For example, period 30 gives 2,592,000,000 ms, which
        // is above the int maximum of 2,147,483,647. Period 7 gives 604,800,000 ms.
        long time = System.currentTimeMillis() - period
                * 86400000L; // past period
        database.delete("searches",
                "time < " + time, null);
        database.delete("visits",
                "time < " + time, null);
    }

    /**
     * Inserts categories during startup of application. Paired by obtained params.
     * @param preferences preferences
     * @param key preferences key holding the stored version
     * @param params parsed params
     */
    public void insertCategoriesOnStartup(Preferences preferences, String key, Params params) {
        // An empty table is always filled and tagged with version "1". Otherwise the table is
        // reloaded only when the basics carry this key and its value differs from the stored one.
        if (DatabaseUtils.queryNumEntries(database, "categories") == 0) {
            prepareCategories(params.getCategories(), preferences, key, "1");
        } else if (params.getBasics().containsKey(key)) {
            String version = params.getBasics().get(key);
            if (!preferences.getString(key).equals(version)) {
                prepareCategories(params.getCategories(), preferences, key, version);
            }
        }
    }

    /**
     * Inserts params during startup of application. Paired by obtained params.
     * @param preferences preferences
     * @param key preferences key holding the stored version
     * @param params parsed params
     */
    public void insertParamsOnStartup(Preferences preferences, String key, Params params) {
        if (DatabaseUtils.queryNumEntries(database, "params") == 0) {
            prepareParams(params, preferences, key, "1");
        } else if (params.getBasics().containsKey(key)) {
            String version = params.getBasics().get(key);
            if (!preferences.getString(key).equals(version)) {
                prepareParams(params, preferences, key, version);
            }
        }
    }

    /**
     * Inserts search preferences during startup of application. Paired by obtained params.
     * @param preferences preferences
     * @param key preferences key holding the stored version
     * @param params parsed params
     */
    public void insertSearchPreferencesOnStartup(Preferences preferences, String key, Params params) {
        if (DatabaseUtils.queryNumEntries(database, "search_preferences") == 0) {
            preparePreferences(params, preferences, key, "1");
        } else if (params.getBasics().containsKey(key)) {
            String version = params.getBasics().get(key);
            if (!preferences.getString(key).equals(version)) {
                preparePreferences(params, preferences, key, version);
            }
        }
    }

    /**
     * Rows are replaced wholesale. The version is written last, so if an insert throws, the old
     * version stays stored and the next startup reloads again.
     */
    private void prepareCategories(List<Category> categories, Preferences preferences, String key, String version) {
        // An empty where clause deletes every row.
        database.delete("categories", "", null);
        insertCategories(categories);
        preferences.insertString(key, version);
    }

    private void prepareParams(Params params, Preferences preferences, String key, String version) {
        database.delete("params", "", null);
        insertParams(params.getParams(), ParamCategory.OFFER);
        insertSimpleParams(params.getMapProperties(), ParamCategory.MAP);
        // The basics are stored as BASIC params too, so the version key itself also lands in the
        // params table.
        insertSimpleParams(params.getBasics(), ParamCategory.BASIC);
        preferences.insertString(key, version);
    }

    private void preparePreferences(Params params, Preferences preferences, String key, String version) {
        database.delete("search_preferences", "", null);
        insertSearchPreferences(params.getSearchPreferences());
        // Filters go into the same table after the search preferences. A name present in both
        // gives two rows, and getSearchPreferences keeps whichever one the cursor returns last.
        insertSearchPreferences(params.getFiltersPreferences());
        preferences.insertString(key, version);
    }

    /**
     * Starts the transaction of the database.
     */
    public void beginTransaction() {
        database.beginTransaction();
    }

    /**
     * Commits current transaction
     */
    public void endTransaction() {
        // Success is marked unconditionally, so everything since beginTransaction is committed.
        // This class has no rollback call.
        database.setTransactionSuccessful();
        database.endTransaction();
    }

    /**
     * Returns the number of rows updated, which is 0 for an unknown id.
     */
    public long stopAutoTask(long id) {
        ContentValues values = new ContentValues();
        values.put("end_time", Calendar.getInstance().getTimeInMillis());

        return database.update("auto_searches",
                values, "id = ?", new String[]{id + ""});
    }

    public LongSparseArray<MapLocation> getAutoSearchMapLocations(long autoSearchId) {
        Cursor cursor = database.query("auto_searches_offers", auto_searches_offers_columns,
                "auto_id = " + autoSearchId, null,
                null, null, null);

        cursor.moveToFirst();
        LongSparseArray<MapLocation> mapItems = new LongSparseArray<>();
        while (!cursor.isAfterLast()) {
            // rows with postings are map categories, the rest are single items
            if (!cursor.getString(9).isEmpty()) {
                // Entries are keyed by craigslist_id, which holds the geo cluster for categories.
                // Two rows with the same key keep only the one read last.
                mapItems.put(cursor.getLong(10), new MapCategory(cursor.getDouble(2),
                        cursor.getDouble(3), cursor.getLong(7),
                        cursor.getString(4), cursor.getString(9), cursor.getLong(10)));
            } else {
                mapItems.put(cursor.getLong(10), new MapItem(cursor.getDouble(2),
                        cursor.getDouble(3), cursor.getString(4), cursor.getString(5),
                        cursor.getString(6), cursor.getLong(7), cursor.getInt(8),
                        cursor.getLong(10)));
            }
            cursor.moveToNext();
        }
        cursor.close();

        return mapItems;
    }
}
