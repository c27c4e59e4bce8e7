/*
 * Ad placements, used as keys when looking up an ad unit id through SQLiteAccess.getAdUnitId.
 */
package com.belrenor.craigslist.craigsflix;

public enum AdType {
    ad_interstitial,
    ad_banner_offer,
    ad_banner_map,
    ad_banner_list,
    ad_banner_location,
    ad_banner_webview,
}
