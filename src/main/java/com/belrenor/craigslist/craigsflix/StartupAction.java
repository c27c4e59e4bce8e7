/*
 * Holds one constant, AUTO_SEARCH, naming a startup action.
 */
package com.belrenor.craigslist.craigsflix;

public enum StartupAction
{
    AUTO_SEARCH
}
