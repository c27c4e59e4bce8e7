/*
 * Map point that can measure its great-circle distance to another point with the haversine formula
 * on a spherical Earth.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * A point on the listings map: position, posted time in seconds and link.
 */
public class MapLocation {
    /**
     * Every distance scales linearly with this radius, which is why the results are in miles.
     */
    private static final double EARTH_RADIUS_MILES = 3958.8;

    private double latitude;
    private double longitude;
    private long posted;
    private String url;

    public MapLocation() {}

    public MapLocation(double latitude, double longitude, long posted, String url) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.posted = posted;
        this.url = url;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getPosted() {
        return posted;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Great-circle distance in miles from this location to the given point.
     */
    public float distance(double lat, double lng) {
        double dLat = Math.toRadians(lat - latitude);
        double dLng = Math.toRadians(lng - longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(latitude)) * Math.cos(Math.toRadians(lat))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        // For two points one degree of latitude apart, a is about 7.6e-5, the central angle about
        // 0.01745 rad and the result about 69.1 miles; the same point gives 0.
        return (float) (2 * EARTH_RADIUS_MILES * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)));
    }
}
