/*
 * Applies offline sorting and filtering to a MapObject's location list, with one enum constant per
 * filter kind and its setting passed as a string. The base filter walks the map's own list with an
 * iterator and removes each entry for which shouldBeFilteredOut returns true, so the list is
 * changed in place and then returned. filter_sort overrides filter to sort that same list instead.
 * Every removing constant drops MapCategory entries outright, then tests the remaining entries as
 * MapItem or MapLocation fields.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public enum MapFilterOffline {
    filter_sort {
        // Picks a comparator by exact label text; an unmatched label leaves the order unchanged
        // and the list is still returned. Collections.sort is stable, so ties keep their earlier
        // order.
        public List<MapLocation> filter(final MapObject map, String filter) {
            switch (filter) {
                case "Closest First":
                    Collections.sort(map.getLocations(), new Comparator<MapLocation>() {
                        @Override
                        public int compare(MapLocation e1, MapLocation e2) {
                            // Distances are recomputed from the map property's getClat/getClng
                            // point on every comparison, not cached.
                            float distance1 = e1.distance(map.getProperty().getClat(), map.getProperty().getClng());
                            float distance2 = e2.distance(map.getProperty().getClat(), map.getProperty().getClng());
                            // Ascending order puts nearer entries first; equal floats compare as
                            // 0.
                            return distance1>distance2? 1 : (distance2==distance1 )? 0 : -1;
                        }
                    });
                    break;
                case "Cheapest First":
                    Collections.sort(map.getLocations(), new Comparator<MapLocation>() {
                        @Override
                        public int compare(MapLocation e1, MapLocation e2) {
                            // Entries that are not MapItem count as price -1, which MapParser also
                            // yields for a missing price, so they sort ahead of items with a
                            // non-negative price.
                            int price1 = e1 instanceof MapItem ? ((MapItem) e1).getPrice() : -1;
                            int price2 = e2 instanceof MapItem ? ((MapItem) e2).getPrice() : -1;
                            return price1>price2? 1 : (price2==price1 )? 0 : -1;
                        }
                    });
                    break;
                case "Newest First":
                    Collections.sort(map.getLocations(), new Comparator<MapLocation>() {
                        @Override
                        public int compare(MapLocation e1, MapLocation e2) {
                            // A later posted time comes first.
                            return e1.getPosted()<e2.getPosted()? 1 : (e2.getPosted()==e1.getPosted())? 0 : -1;
                        }
                    });
                    break;
            }
            return map.getLocations();
        }
    },
    filter_title {
        public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
            // Keeps only items whose title contains the filter text, ignoring case; e.g. filter
            // "Sofa" keeps "Blue sofa bed".
            return entry instanceof MapCategory || !(((MapItem)entry).getTitle().toLowerCase().contains(filter.toLowerCase()));
        }
    },
    filter_minprice {
        public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
            // The int price is compared to the parsed double, so filter "100" keeps a price of
            // exactly 100 and drops 99.
            return entry instanceof MapCategory || ((MapItem)entry).getPrice()<Tools.toDouble(filter);
        }
    },
    filter_maxprice {
        public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
            // A price equal to the filter passes; only strictly higher prices are dropped.
            return entry instanceof MapCategory || ((MapItem)entry).getPrice()>Tools.toDouble(filter);
        }
    },
    filter_updated {
        public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
            // The filter is a count of days, and the cutoff is now minus days times 86,400,000 ms;
            // e.g. "7" gives now minus 604,800,000 ms. The long literal keeps the product in long
            // arithmetic.
            long date = Calendar.getInstance().getTimeInMillis()-Tools.toInt(filter)*86400000L;
            // getPosted is multiplied by 1000, so it is treated as seconds against the millisecond
            // cutoff.
            return entry instanceof MapCategory || entry.getPosted() *1000<date;
        }
    },
    filter_distance {
        public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
            // Drops entries farther than the filter value from the map property's getClat/getClng
            // point, in whatever unit distance returns.
            return entry instanceof MapCategory || entry.distance(property.getClat(), property.getClng())>Tools.toInt(filter);
        }
    },
    filter_hasImage {
        public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
            // getImageUrl gives the placeholder, never "", for a posting without a picture.
            return entry instanceof MapCategory || ((MapItem)entry).getImageUrl().equals(MapItem.NO_PICTURE);
        }
    };

    public List<MapLocation> filter(MapObject map, String filter) {
        // Removing through the iterator itself avoids ConcurrentModificationException, so the list
        // must support remove.
        for(Iterator iterator = map.getLocations().iterator(); iterator.hasNext(); ) {
            if (shouldBeFilteredOut((MapLocation) iterator.next(), map.getProperty(), iterator, filter)) {
                iterator.remove();
            }
        }
        return map.getLocations();
    }

    /**
     * The default keeps every entry; each removing constant overrides it.
     */
    public boolean shouldBeFilteredOut(MapLocation entry, MapProperty property, Iterator iterator, String filter) {
        return false;
    }
}
