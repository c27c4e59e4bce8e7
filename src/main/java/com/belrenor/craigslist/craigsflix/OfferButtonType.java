/*
 * Kinds of offer-screen buttons; OfferButtonsAdapter treats MENU apart from the others.
 */
package com.belrenor.craigslist.craigsflix;

public enum OfferButtonType {
    CONTACT,
    MENU,
    SHARE,
    FAVORITES,
    ORIGINAL
}
