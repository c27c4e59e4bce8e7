/*
 * Response carrying a status and, when present, a Params payload.
 */
package com.belrenor.craigslist.craigsflix;

public class ParamsResponse implements ResponseInterface {

    private ResponseStatus status;
    private Params data;

    public ParamsResponse(ResponseStatus status, Params data) {
        this.status = status;
        this.data = data;
    }

    /**
     * Leaves data null, for statuses that come without a payload.
     */
    public ParamsResponse(ResponseStatus status) {
        this.status = status;
    }

    /**
     * Declared as Object by ResponseInterface, so callers cast it to Params.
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

    public void setData(Params data) {
        this.data = data;
    }
}
