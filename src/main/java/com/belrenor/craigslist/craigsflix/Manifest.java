/*
 * Holds the package-scoped C2D_MESSAGE permission name as a constant.
 */
package com.belrenor.craigslist.craigsflix;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.belrenor.craigslist.craigsflix.permission.C2D_MESSAGE";
    }
}
