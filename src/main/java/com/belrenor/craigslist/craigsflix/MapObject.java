/*
 * Bundles a map's property with its list of locations and its visited URLs. It can copy itself for
 * independent edits, or cut the location list down to one page of at most 500 entries.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.ArrayList;
import java.util.List;

public class MapObject implements Cloneable {
    private MapProperty property;
    private List<MapLocation> locations;
    private List<String> visits;

    public MapObject(MapProperty property, List<MapLocation> locations) {
        this.property = property;
        this.locations = locations;
    }

    /**
     * The property is cloned and both lists become new ArrayLists, so sorting or removing in the
     * clone leaves this object's lists intact, though the elements are shared. The visits list
     * must be non-null, since the ArrayList copy constructor throws on null.
     */
    public MapObject clone() {
        try {
            MapObject clone = (MapObject) super.clone();
            clone.setProperty(property.clone());
            clone.setLocations(new ArrayList<>(getLocations()));
            clone.setVisits(new ArrayList<>(getVisits()));
            return clone;
        } catch (CloneNotSupportedException e) {
            // super.clone cannot fail here because the class implements Cloneable.
            throw new AssertionError();
        }
    }

    public MapObject page(int page){
        if(locations.size()>500){
            // Wraps the page number around the page count; e.g. 1200 locations give ceil(2.4) = 3
            // pages, so page 4 maps to p = 1 and keeps entries 500 to 999.
            int p = page%(int) Math.ceil(getLocations().size()/500.0);
            // subList is a view of the previous list, not a copy, and this changes the object
            // itself before returning it.
            setLocations(getLocations().subList(p*500, Math.min((p+1)*500,getLocations().size())));
        }
        return this;
    }

    public MapProperty getProperty() {
        return property;
    }

    public void setProperty(MapProperty property) {
        this.property = property;
    }

    public List<MapLocation> getLocations() {
        return locations;
    }

    public List<MapItem> getLocationsItems() {
        List<MapItem> items = new ArrayList<>();
        for(MapLocation location : locations)
            if(location instanceof MapItem)
                items.add((MapItem) location);
        return items;
    }

    public void setLocations(List<MapLocation> locations) {
        this.locations = locations;
    }

    public List<String> getVisits() {
        return visits;
    }

    public void setVisits(List<String> visits) {
        this.visits = visits;
    }
}
