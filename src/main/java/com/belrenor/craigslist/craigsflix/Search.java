/*
 * Serializable search description: params and category plus a millisecond timestamp, with helpers
 * that format the time for a locale and turn the params into a query string.
 */
package com.belrenor.craigslist.craigsflix;

import java.io.Serializable;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * A search: its query params by name, its category and when it was made. Travels as the
 * "search" Intent extra.
 */
public class Search implements Serializable {
    private long time;
    private Map<String, String> params;
    private Category category;

    public Search(long time, Map params, Category category) {
        this.time = time;
        this.params = params;
        this.category = category;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public Category getCategory() {
        return category;
    }

    /**
     * Package-private; AutoSearch exposes it as getLastUpdated.
     */
    long getTime() {
        return time;
    }

    public String timeToString(Locale locale) {
        return DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, locale).format(new Date(time));
    }

    /**
     * The query string of the params, as the listings site takes it: "&key=value" for each
     * param, trimmed, spaces as "+".
     */
    public String createParamsQuery() {
        StringBuilder builder = new StringBuilder();
        for (String key : getParams().keySet()) {
            // The leading & comes even before the first param, and the order follows the map's key
            // order; a value " red bike " under query gives &query=red+bike.
            builder.append("&").append(key).append("=").append(getParams().get(key).trim().replace(" ", "+"));
        }
        return builder.toString();
    }
}
