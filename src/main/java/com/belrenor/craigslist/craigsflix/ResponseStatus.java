/*
 * Outcome values that a ResponseInterface reports through getStatus.
 */
package com.belrenor.craigslist.craigsflix;

public enum ResponseStatus {
    ok, not_found, error, outdated
}
