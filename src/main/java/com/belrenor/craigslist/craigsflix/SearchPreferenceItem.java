package com.belrenor.craigslist.craigsflix;

import java.util.Map;

/**
 * One search or filter row as the backend describes it: its type, the key it stores its value
 * under, its texts, the heading it stands under and its extra params.
 */
public class SearchPreferenceItem {
    private SearchPreferenceItemType itemType;
    private String key;
    private String title;
    private String summary;
    private String category;
    private Map<String, String> params;

    public SearchPreferenceItemType getItemType() {
        return itemType;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }

    public String getCategory() {
        return category;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
