/*
 * Immutable title and value pair that OfferInfosAdapter shows as one row.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * One info row of a posting: a title and its value.
 */
public class OfferItem {
    private String title;
    private String value;

    public OfferItem(String title, String value) {
        this.title = title;
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public String getValue() {
        return value;
    }
}
