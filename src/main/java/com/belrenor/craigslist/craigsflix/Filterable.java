package com.belrenor.craigslist.craigsflix;

/**
 * Implemented by hosts that can reload content for a category and sort order.
 */
public interface Filterable {

    public void refreshView(String category, int sortBy);

    public Preferences getPreferences();

}
