/*
 * Holds one titled, priced posting with its image link and posting id, on top of the location,
 * time and URL kept by MapLocation. Two items are equal when their URLs match, and the image
 * accessors either substitute NO_PICTURE for an empty link or swap the size token inside it.
 */
package com.belrenor.craigslist.craigsflix;

import java.io.Serializable;

public class MapItem extends MapLocation implements Serializable {
    /**
     * The placeholder image given for a posting without a picture.
     */
    public static final String NO_PICTURE = "http://images.example/nopic.png";

    private String title;
    private String imageUrl;
    private int price;
    private long postingId;

    public MapItem() {}

    public MapItem(double lat, double lng, String url, String title, String imageUrl, long posted, int price,long postingId) {
        super(lat, lng, posted, url);
        this.title = title;
        this.imageUrl = imageUrl;
        this.price = price;
        this.postingId = postingId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl.isEmpty() ? NO_PICTURE : imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getFullTitle() {
        // Price -1 means no price, which is MapParser's default, and yields just the title; e.g.
        // price 40 gives "Lamp - 40$".
        return price==-1 ? title : title + " - " + price + "$";
    }

    public String getImageUrl(String resolution){
        // Relies on MapParser's "_300x300.jpg" suffix; e.g. "x_300x300.jpg" with "600x450" becomes
        // "x_600x450.jpg". An empty link stays empty here, with no placeholder.
        return imageUrl.replace("300x300",resolution);
    }

    public long getPostingId() {
        return postingId;
    }

    public void setPostingId(long postingId) {
        this.postingId = postingId;
    }

    @Override
    public boolean equals(Object o) {
        // Identity is the URL alone, so items with different titles or prices but one URL are
        // equal.
        if(o instanceof MapItem){
            return ((MapItem)o).getUrl().equals(getUrl());
        }
        return false;
    }
}
