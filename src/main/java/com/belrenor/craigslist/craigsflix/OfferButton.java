/*
 * Plain record for one action button of a posting; type and background are fixed at construction,
 * while drawable and visibility can change afterwards.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * One of the posting's action buttons: its type, background and icon resources and visibility.
 */
public class OfferButton {
    private OfferButtonType type;
    /**
     * Background and drawable are kept as the int resource values given; nothing here resolves or
     * checks them.
     */
    private int background;
    private int drawable;
    private int visibility;

    public OfferButton(OfferButtonType type, int background, int drawable, int visibility) {
        this.type = type;
        this.background = background;
        this.drawable = drawable;
        this.visibility = visibility;
    }

    public OfferButtonType getType() {
        return type;
    }

    public int getBackground() {
        return background;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
    }

    public int getVisibility() {
        return visibility;
    }

    public void setVisibility(int visibility) {
        this.visibility = visibility;
    }
}
