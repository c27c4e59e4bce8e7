/*
 * Owns the app's SQLite schema. On first creation and on any version change it drops every known
 * table and recreates it empty, so an upgrade discards all stored favorites, visits, searches,
 * params and auto-searches.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "craigsflix.db";
    /**
     * Raising this number triggers onUpgrade, which wipes and rebuilds all eight tables.
     */
    private static final int DB_VERSION = 1;

    public SQLiteHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Dropping first does no harm on a fresh database, because every DROP uses IF EXISTS.
        dropTables(db);
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration takes place: the old and new version numbers are ignored.
        dropTables(db);
        createTables(db);
    }

    public void dropTables(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS categories");
        db.execSQL("DROP TABLE IF EXISTS favorites");
        db.execSQL("DROP TABLE IF EXISTS visits");
        db.execSQL("DROP TABLE IF EXISTS params");
        db.execSQL("DROP TABLE IF EXISTS search_preferences");
        db.execSQL("DROP TABLE IF EXISTS searches");
        db.execSQL("DROP TABLE IF EXISTS auto_searches");
        db.execSQL("DROP TABLE IF EXISTS auto_searches_offers");

    }

    /**
     * Every table gets an autoincrement integer id; params and search_preferences share the same
     * type, name and param columns.
     */
    public void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS categories (id integer primary key autoincrement, type text, category text, title text, main text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS favorites (id integer primary key autoincrement, title text, url text, image text, price text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS visits (id integer primary key autoincrement, url text, time long)");
        db.execSQL("CREATE TABLE IF NOT EXISTS params (id integer primary key autoincrement, type text, name text, param text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS search_preferences (id integer primary key autoincrement, type text, name text, param text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS searches (id integer primary key autoincrement, time long, params text, category text)");
        db.execSQL("CREATE TABLE IF NOT EXISTS auto_searches (id integer primary key autoincrement, end_time long, last_update long, params text, category text, map_property text)");
        // Offer rows point to their auto-search through auto_id, with no foreign key constraint
        // declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS auto_searches_offers (id integer primary key autoincrement, auto_id long, latitude double, longitude double, url text, title text, image text, posted long, price integer, postings text, craigslist_id long)");
    }
}
