/*
 * Plain holder for the configuration sets the app works with: basic string settings, categories,
 * selector rules keyed by name, map properties, and search and filter preference items.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.List;
import java.util.Map;

public class Params {

    private Map<String, String> basics;
    private List<Category> categories;
    private Map<String, Param> params;
    private Map<String, String> mapProperties;
    private Map<String, SearchPreferenceItem> searchPreferences;
    private Map<String, SearchPreferenceItem> filtersPreferences;

    /**
     * Keeps the given maps and list as references without copying them, so this object and its
     * caller share the same instances.
     */
    public Params(Map<String, String> basics, List<Category> categories, Map<String, Param> params,
                  Map<String, String> mapProperties, Map<String, SearchPreferenceItem> searchPreferences,
                  Map<String, SearchPreferenceItem> filtersPreferences) {
        this.basics = basics;
        this.categories = categories;
        this.params = params;
        this.mapProperties = mapProperties;
        this.searchPreferences = searchPreferences;
        this.filtersPreferences = filtersPreferences;
    }

    public Map<String, String> getBasics() {
        return basics;
    }

    public void setBasics(Map<String, String> basics) {
        this.basics = basics;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public void setCategories(List<Category> categories) {
        this.categories = categories;
    }

    /**
     * Returns selector rules keyed by name, the same Param shape that OfferTask reads when it
     * parses an offer.
     */
    public Map<String, Param> getParams() {
        return params;
    }

    public void setParams(Map<String, Param> params) {
        this.params = params;
    }

    public Map<String, String> getMapProperties() {
        return mapProperties;
    }

    public void setMapProperties(Map<String, String> mapProperties) {
        this.mapProperties = mapProperties;
    }

    public Map<String, SearchPreferenceItem> getSearchPreferences() {
        return searchPreferences;
    }

    public void setSearchPreferences(Map<String, SearchPreferenceItem> searchPreferences) {
        this.searchPreferences = searchPreferences;
    }

    public Map<String, SearchPreferenceItem> getFiltersPreferences() {
        return filtersPreferences;
    }

    public void setFiltersPreferences(Map<String, SearchPreferenceItem> filtersPreferences) {
        this.filtersPreferences = filtersPreferences;
    }
}
