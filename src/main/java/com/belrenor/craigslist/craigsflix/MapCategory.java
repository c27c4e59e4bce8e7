/*
 * A map point that adds a posting id string and a geo cluster number to a location. The id string
 * may hold several comma-separated ids.
 */
package com.belrenor.craigslist.craigsflix;

public class MapCategory extends MapLocation {

    private String postingId;
    private long geoCluster;

    public MapCategory(double latitude, double longitude, long posted, String url, String postingId, long geoCluster) {
        super(latitude, longitude, posted, url);
        this.postingId = postingId;
        this.geoCluster = geoCluster;
    }

    public String getPostingId() {
        return postingId;
    }

    public void setPostingId(String postingId) {
        this.postingId = postingId;
    }

    public long getGeoCluster() {
        return geoCluster;
    }

    public void setGeoCluster(long geoCluster) {
        this.geoCluster = geoCluster;
    }

    public int getPostingsCount() {
        return getPostings().length;
    }

    /**
     * Splits on commas: "a,b,c" gives three ids. String.split drops trailing empty entries, so
     * "a,b," gives two.
     */
    public String[] getPostings() {
        return postingId.split(",");
    }
}
