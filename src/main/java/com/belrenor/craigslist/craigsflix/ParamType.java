/*
 * Kinds of rule steps that a Param combines.
 */
package com.belrenor.craigslist.craigsflix;

public enum ParamType {
    text, attr, eachAttr, eachText, remove
}
