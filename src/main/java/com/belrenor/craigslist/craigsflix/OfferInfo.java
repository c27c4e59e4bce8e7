/*
 * Serializable summary of one posting made only of Strings, with a helper that cuts the page
 * address down to its scheme and host.
 */
package com.belrenor.craigslist.craigsflix;

import java.io.Serializable;

/**
 * What a list knows of a posting: title, page address, picture and price. Travels as the "info"
 * Intent extra and is stored as a favorite.
 */
public class OfferInfo implements Serializable {
    private String title;
    private String url;
    private String image;
    private String price;

    public OfferInfo(String title, String url, String image, String price) {
        this.title = title;
        this.url = url;
        this.image = image;
        this.price = price;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getImage() {
        return image;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The scheme and host of the posting's address, e.g. "https://sfbay.example.org" for
     * "https://sfbay.example.org/sfc/1.html".
     */
    public String getRegionShortcut() {
        int path = url.indexOf('/', url.indexOf("//") + 2);
        return path < 0 ? url : url.substring(0, path);
    }
}
