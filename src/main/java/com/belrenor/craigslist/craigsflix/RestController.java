/*
 * Starts the three backend requests asynchronously. All of them share one RestCallback built
 * around the given receiver, so every response type arrives through the same receiver methods.
 */
package com.belrenor.craigslist.craigsflix;

public class RestController {

    private RestInterface restInterface;
    private RestCallback restCallback;

    public RestController(RestInterface restInterface, RestReceiverInterface restReceiverInterface) {
        this.restInterface = restInterface;
        this.restCallback = new RestCallback(restReceiverInterface);
    }

    public void requestPreferences() {
        restInterface.prefs().enqueue(restCallback);
    }

    public void requestLocations(double latitude, double longitude) {
        // The two coordinates fill the latitude and longitude path segments.
        restInterface.locations(latitude, longitude).enqueue(restCallback);
    }

    public void requestRegions() {
        restInterface.regions().enqueue(restCallback);
    }
}
