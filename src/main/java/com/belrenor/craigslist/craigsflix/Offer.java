/*
 * Mutable container for one posting's parsed page: texts keyed by name, a photo list and attribute
 * lines, with helpers that join the attributes and check for map coordinates.
 */
package com.belrenor.craigslist.craigsflix;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A posting read from its page: named texts, photos and attributes.
 */
public class Offer {
    private Map<String, String> params = new HashMap<>();
    private List<String> images = new ArrayList<>();
    private List<String> attrs = new ArrayList<>();

    public void putParam(String key, String value) {
        // A repeated key overwrites the earlier value.
        params.put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    public Map<String, String> getParams() {
        return params;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        // Keeps the given list itself, so later changes to it show here.
        this.images = images;
    }

    /**
     * Makes the given picture the only one.
     */
    public void setImage(String image) {
        // Wrapped in an ArrayList so the list stays growable, unlike the singleton list.
        this.images = new ArrayList<>(Collections.singletonList(image));
    }

    public List<String> getAttrs() {
        return attrs;
    }

    public void setAttrs(List<String> attrs) {
        this.attrs = attrs;
    }

    /**
     * The attributes one to a line.
     */
    public String getAttrsString() {
        // Two attributes a and b give a, a newline, then b.
        return TextUtils.join("\n", attrs);
    }

    /**
     * Whether the page gave both map coordinates.
     */
    public boolean hasMap() {
        // TextUtils.isEmpty treats null and empty alike, so a missing key counts as absent.
        return !TextUtils.isEmpty(params.get("map-latitude")) && !TextUtils.isEmpty(params.get("map-longitude"));
    }
}
