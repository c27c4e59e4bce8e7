/*
 * Category kinds. SALE and HOUSING return their own preferences XML; every other kind falls back
 * to the offer preferences.
 */
package com.belrenor.craigslist.craigsflix;

import java.io.Serializable;

public enum CategoryType implements Serializable {
    SALE{
        int getPreferences(){
            return R.xml.preferences_for_sale;
        }
    },
    HOUSING{
        int getPreferences(){
            return R.xml.preferences_housing;
        }
    },
    JOBS,
    SERVICES,
    COMMUNITY;

    int getPreferences(){
        return R.xml.preferences_offer;
    }
}
