/*
 * Read-only pair of a Region and an int distance; nothing here computes or checks the distance.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * A suggested region with its distance from the device in whole miles.
 */
public class Location {
    private Region region;
    private int distance;

    public Region getRegion() {
        return region;
    }

    public int getDistance() {
        return distance;
    }
}
