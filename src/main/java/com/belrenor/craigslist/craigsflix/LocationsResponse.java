/*
 * Holds the status and location list of a nearby-locations reply. The status-only constructor
 * leaves data null, and getData returns the list untyped, so callers cast it back to a list.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.List;

public class LocationsResponse implements ResponseInterface {

    private ResponseStatus status;
    private List<Location> data;

    public LocationsResponse(ResponseStatus status, List<Location> data) {
        this.status = status;
        this.data = data;
    }

    public LocationsResponse(ResponseStatus status) {
        this.status = status;
    }

    @Override
    public Object getData() {
        return data;
    }

    @Override
    public ResponseStatus getStatus() {
        return status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public void setData(List<Location> locations) {
        this.data = locations;
    }
}
