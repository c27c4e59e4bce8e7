/*
 * Serializable description of a search category: its type, display name, the shortcut used in
 * search URLs, a drawable resource name, a main flag and two lists of preference keys. Being
 * Serializable lets it travel as an intent extra, as AutoTaskActivity does when opening the filter
 * screen. getDrawable(Context, boolean) turns the stored name into a resource id.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;

import java.io.Serializable;
import java.util.List;

public class Category implements Serializable {
    private CategoryType type;
    private String name;
    /**
     * Becomes the path segment after /jsonsearch/ in the CraigslistTask URL.
     */
    private String shortcut;
    private String drawable;
    private boolean main;
    private List<String> searchPreferences;
    private List<String> filterPreferences;

    public Category(){}

    public Category(CategoryType type,
                    String name,
                    String shortcut,
                    String drawable,
                    boolean main,
                    List<String> searchPreferences,
                    List<String> filterPreferences) {
        this.type = type;
        this.name = name;
        this.shortcut = shortcut;
        this.drawable = drawable;
        this.main = main;
        this.searchPreferences = searchPreferences;
        this.filterPreferences = filterPreferences;
    }

    public CategoryType getType() {
        return type;
    }

    public void setType(CategoryType type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getShortcut() {
        return shortcut;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public String getDrawable() {
        return drawable;
    }

    /**
     * Looks the name up as a drawable in the app's package, swapping "_black_" for "_white_" in
     * night mode; for example, "ic_x_black_24dp" becomes "ic_x_white_24dp". getIdentifier returns
     * 0 when no such resource exists.
     */
    public int getDrawable(Context context, boolean isNightMode) {
        return context.getResources().getIdentifier(
                (isNightMode ?drawable.replace("_black_","_white_"):drawable) ,
                "drawable", context.getPackageName());
    }

    public void setDrawable(String drawable) {
        this.drawable = drawable;
    }

    public boolean isMain() {
        return main;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public List<String> getSearchPreferences() {
        return searchPreferences;
    }

    public void setSearchPreferences(List<String> searchPreferences) {
        this.searchPreferences = searchPreferences;
    }

    public List<String> getFilterPreferences() {
        return filterPreferences;
    }

    public void setFilterPreferences(List<String> filterPreferences) {
        this.filterPreferences = filterPreferences;
    }
}
