/*
 * Kinds of search-preference rows; SearchController builds rows for Checkbox and EditText.
 */
package com.belrenor.craigslist.craigsflix;

public enum SearchPreferenceItemType {
    Checkbox,
    List,
    EditText
}
