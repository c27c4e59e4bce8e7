/*
 * Response carrying a status and, when present, regions grouped in lists under string keys.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.List;
import java.util.Map;

public class RegionsResponse implements ResponseInterface {

    private ResponseStatus status;
    private Map<String, List<Region>> data;

    public RegionsResponse(ResponseStatus status, Map<String, List<Region>> data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Leaves data null, for statuses that come without a payload.
     */
    public RegionsResponse(ResponseStatus status) {
        this.status = status;
    }

    /**
     * Returned as Object, so callers cast it to the map of region lists.
     */
    @Override
    public Object getData() {
        return this.data;
    }

    @Override
    public ResponseStatus getStatus() {
        return this.status;
    }

    public void setStatus(ResponseStatus status) {
        this.status = status;
    }

    public void setData(Map<String, List<Region>> data) {
        this.data = data;
    }
}
