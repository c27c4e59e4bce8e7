/*
 * Value holder for a map's centre and zoom that can be copied for a caller to keep.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * Centre and zoom of a listings map.
 */
public class MapProperty implements Cloneable {
    private double clat;
    private double clng;
    private float zoom;

    public MapProperty(double clat, double clng, double zoom) {
        this.clat = clat;
        this.clng = clng;
        this.zoom = (float) zoom;
    }

    public double getClat() {
        return clat;
    }

    public double getClng() {
        return clng;
    }

    public float getZoom() {
        return zoom;
    }

    @Override
    public MapProperty clone() {
        // Builds a new instance, so Object.clone and its checked exception are not involved.
        return new MapProperty(clat, clng, zoom);
    }
}
