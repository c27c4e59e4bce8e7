/*
 * Applies filters stored in preferences under the "filter_" prefix to a map of locations and pages
 * through the result. refreshFilters compares the stored filters with the cached ones and asks the
 * Filterable to refresh its view only when they differ. getFilteredMap applies each filter, looked
 * up by key name, to the result of clone(); getMap then takes the current page of that.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.Map;

public class MapFilterController {

    private Filterable filterable;
    /**
     * Starts at the first page and only moves forward through nextPage.
     */
    private int page = 0;
    private Map<String, ?> offlineFilters;
    private MapObject map;

    public MapFilterController(Filterable filterable) {
        this.filterable = filterable;
        offlineFilters = filterable.getPreferences().getFilters("filter_");
    }

    public void setMap(MapObject map) {
        this.map = map;
    }

    public void refreshFilters() {
        Map<String, ?> newOfflineFilters = filterable.getPreferences().getFilters("filter_");
        // Map equality compares keys and values, so any added, removed or changed filter triggers
        // one refresh.
        if (!newOfflineFilters.equals(offlineFilters)) {
            offlineFilters = newOfflineFilters;
            filterable.refreshView("Filters applied. Results refreshed", 3000);
        }
    }

    public boolean hasFilters() {
        return !offlineFilters.isEmpty();
    }

    /**
     * Counts as more than one page when the filtered map holds over 500 locations.
     */
    public boolean hasMoreThanOnePage() {
        MapObject map = getFilteredMap();
        return map.getLocations().size() > 500;
    }

    public void nextPage() {
        page++;
    }

    public boolean isMapReady() {
        return map != null && map.getLocations() != null;
    }

    public MapObject getMap() {
        return getFilteredMap().page(page);
    }

    public MapObject getFilteredMap() {
        // Filters run against the result of clone() rather than the stored field, so they are
        // reapplied from the stored map on every call.
        MapObject map = this.map == null ? null : this.map.clone();
        if (map != null)
            for (String key : offlineFilters.keySet()) MapFilterOffline.valueOf(key).filter(map, offlineFilters.get(key).toString());
        return map;
    }
}
