/*
 * Wraps the app's default SharedPreferences. String reads return the NOT_SET sentinel when a key
 * is absent, and object and Region values are stored as Gson JSON strings. Every write goes
 * through its own editor and is applied without waiting for it to reach disk.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import java.util.Iterator;
import java.util.Map;

public class Preferences {

    private SharedPreferences sharedPreferences;
    public static String NOT_SET = "<not_implemented>";

    public Preferences(Context context) {
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void insertString(String key, String value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void insertBoolean(PreferenceType key, boolean value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(key.name(), value);
        editor.apply();
    }

    public boolean getBoolean(PreferenceType key) {
        // An absent key reads as false, so night mode is off by default.
        return sharedPreferences.getBoolean(key.name(), false);
    }

    /**
     * Keeps the keys that start with the section prefix and whose value, as a string, is neither
     * "false" nor empty. For example, with section "filter_", an entry filter_price="100" is kept,
     * while filter_new=false and NightMode=true are removed.
     */
    public Map<String, ?> getFilters(String section) {
        Map<String, ?> all = sharedPreferences.getAll();
        Iterator<String> iterator = all.keySet().iterator();
        while (iterator.hasNext()) {
            String next = iterator.next();
            if (!next.startsWith(section) || all.get(next).toString().equals("false") || all.get(next).toString().isEmpty()) {
                iterator.remove();
            }
        }
        return all;
    }

    /**
     * Returns null when no region was ever stored; otherwise it parses the stored JSON.
     */
    public Region getActiveRegion() {
        String string = getString(PreferenceType.Region.name());
        if (string.equals(NOT_SET)) {
            return null;
        } else {
            return new Gson().fromJson(string, Region.class);
        }
    }

    public void updateMainFragment(ViewFragment vf) {
        // Stores the view that was not passed in: a ViewMapFragment records "list", while any
        // other fragment or null records "map".
        insertString(PreferenceType.MainFragment.name(), vf == null ? "map": vf instanceof ViewMapFragment ? "list" : "map");
    }

    public ViewFragment getMainFragment() {
        String string = getString(PreferenceType.MainFragment.name());
        // Returns a ViewMapFragment when nothing is stored or the value is "map", and a
        // MapListFragment for any other value.
        return string.equals(NOT_SET) || string.equals("map") ? new ViewMapFragment() : new MapListFragment();
    }

    public void insertObject(PreferenceType type, Object object) {
        String json = new Gson().toJson(object);
        insertString(type.name(), json);
    }

    public Object getObject(PreferenceType type, Class clazz) {
        String string = getString(type.name());
        if (string.equals(NOT_SET)) {
            return null;
        } else {
            return new Gson().fromJson(string, clazz);
        }
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Each key starting with "filter_" is removed through its own editor and apply call.
     */
    public void removeFilters() {
        Map<String, ?> all = sharedPreferences.getAll();
        for (String key: all.keySet()) {
            if (key.startsWith("filter_")) {
                remove(key);
            }
        }
    }

    public boolean has(PreferenceType key) {
        return sharedPreferences.contains(key.name());
    }

    public String getString(String key) {
        return sharedPreferences.getString(key, NOT_SET);
    }

    public long getLong(PreferenceType key) {
        // An absent key reads as 0.
        return sharedPreferences.getLong(key.name(), 0);
    }



    public void insertLong(PreferenceType preferenceType, long value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(preferenceType.name(), value);
        editor.apply();
    }
}
