/*
 * Callbacks that a LocationProvider reports to. getActivity supplies the activity for its client
 * and permission requests.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;

import com.google.android.gms.maps.model.LatLng;

public interface LocationReceiverInterface {

    public void onLocationReceived(LatLng latLng);

    public void onLocationError(String error);

    public Activity getActivity();

}
