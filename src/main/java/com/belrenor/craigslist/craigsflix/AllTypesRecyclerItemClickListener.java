/*
 * Removal key for list click listeners: an instance counts as equal to any
 * RecyclerItemClickListener.
 */
package com.belrenor.craigslist.craigsflix;

/**
 * Equals every RecyclerItemClickListener, so removeOnItemTouchListener with a new one takes a
 * list's click listener off, whichever it is.
 */
public class AllTypesRecyclerItemClickListener extends RecyclerItemClickListener {

    @Override
    public boolean equals(Object o) {
        return o instanceof RecyclerItemClickListener;
    }

    @Override
    public int hashCode() {
        // One hash for every instance keeps hashed lookups consistent with that equals.
        return RecyclerItemClickListener.class.hashCode();
    }
}
