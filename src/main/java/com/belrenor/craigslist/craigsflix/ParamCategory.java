/*
 * Groups under which parameter rules are stored and looked up.
 */
package com.belrenor.craigslist.craigsflix;

public enum ParamCategory {
    OFFER, MAP, BASIC
}
