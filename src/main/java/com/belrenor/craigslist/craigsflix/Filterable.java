package com.belrenor.craigslist.craigsflix;

/**
 * Implemented by hosts that can refresh their view, showing an info text for a duration.
 */
public interface Filterable {

    public void refreshView(String info, int duration);

    public Preferences getPreferences();

}
