/*
 * Stored automated search: it adds a stored id, an end time and an optional map centre and zoom to
 * a Search, and reuses the Search time as the last update.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.Map;

/**
 * A scheduled search. Its time is the last update; it runs until its end time.
 */
public class AutoSearch extends Search {
    private long id;
    private long endTime;
    /**
     * Null until setMapProperty is called; nothing here builds it.
     */
    private MapProperty mapProperty;

    public AutoSearch(long id, long endTime, long lastUpdated, Map params, Category category) {
        super(lastUpdated, params, category);
        this.id = id;
        this.endTime = endTime;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getEndTime() {
        return endTime;
    }

    /**
     * Reads the Search time, which the constructor fills from lastUpdated.
     */
    public long getLastUpdated() {
        return getTime();
    }

    public MapProperty getMapProperty() {
        return mapProperty;
    }

    public void setMapProperty(MapProperty mapProperty) {
        this.mapProperty = mapProperty;
    }
}
