/*
 * Keys whose name() is used as the SharedPreferences key.
 */
package com.belrenor.craigslist.craigsflix;

public enum PreferenceType {
    NightMode, Region, MainFragment, Interstitial, params_version, categories_version, preferences_version
}
