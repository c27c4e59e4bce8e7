/*
 * Region record read from JSON by field name, as the tests do with Gson; compareTo orders regions
 * by name, ignoring case.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * One site region, as the backend sends it and as it is stored under PreferenceType.Region.
 * Regions sort by name.
 */
public class Region implements Comparable<Region> {
    private String name;
    private String hostname;
    private String country;
    private String region;
    private double lat;
    private double lon;

    public String getName() {
        return name;
    }

    public String getHostname() {
        return hostname;
    }

    public String getCountry() {
        return country;
    }

    public String getRegion() {
        return region;
    }

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }

    @Override
    public int compareTo(Region other) {
        // So "boston" sorts before "Chicago", and names that differ only in case compare equal.
        return name.compareToIgnoreCase(other.name);
    }
}
