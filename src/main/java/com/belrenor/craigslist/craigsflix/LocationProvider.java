/*
 * Gets one device position through Google Play services and reports it, or an error text, to a
 * LocationReceiverInterface. request() is entered again until it can go on. Without location
 * permission it asks for it and returns, and the receiver calls request() again on a grant.
 * Without a connected client it connects, and onConnected calls request() again. Once connected it
 * checks the location settings: on success it asks for a single update delivered to
 * onLocationChanged, and otherwise it falls back to the last known position.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.maps.model.LatLng;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class LocationProvider implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<LocationSettingsResult> {

    /**
     * Request code for the permission prompt; the receiver's onRequestPermissionsResult matches on
     * it.
     */
    public static final int LOCATION_PERMISSION = 37756;

    private LocationReceiverInterface lri;
    private GoogleApiClient googleApiClient;

    public LocationProvider(LocationReceiverInterface lri) {
        this.lri = lri;
        // The client is built at once, so the receiver must already return its activity during
        // this constructor.
        this.googleApiClient = createApiClient();
    }

    private GoogleApiClient createApiClient() {
        return new GoogleApiClient.Builder(lri.getActivity())
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        request();
    }

    @Override
    public void onConnectionSuspended(int error) {
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        lri.onLocationError("Cannot suggest locations. Unable to connect");
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // A null location is reported as an error and is not passed on.
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            lri.onLocationReceived(latLng);
        }
        else {
            lri.onLocationError("Cannot suggest locations. Location has not received");
        }
    }

    public void request() {
        // Either fine or coarse permission is enough. The prompt appears only when both are
        // missing, and it asks for both.
        if (ActivityCompat.checkSelfPermission(lri.getActivity(), ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(lri.getActivity(), ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(lri.getActivity(), new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION}, LOCATION_PERMISSION);
            return;
        }

        if (googleApiClient != null && googleApiClient.isConnected()) {
            // The settings check uses the same single-update, balanced-power request that is
            // issued later.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(getLocationRequest());
            PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
            result.setResultCallback(this);
        }
        else {
            // Not connected yet: connecting leads to onConnected, which repeats this call. A
            // failed connection ends in onConnectionFailed instead.
            googleApiClient.connect();
        }
    }

    /**
     * Ends the connection that request() opened; LocationActivity calls it when it is destroyed.
     */
    public void disconnect() {
        googleApiClient.disconnect();
    }

    private LocationRequest getLocationRequest() {
        LocationRequest mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        // One update only, so the request ends by itself after the first fix.
        mLocationRequest.setNumUpdates(1);
        return mLocationRequest;
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult result) {
        switch (result.getStatus().getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, getLocationRequest(), this);
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
            // Any status other than success, including settings that cannot be changed, falls back
            // to the last known position, and an error is reported if there is none.
            default:
                android.location.Location location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
                if (location != null) {
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    lri.onLocationReceived(latLng);
                    return;
                }
                lri.onLocationError("Cannot suggest locations\nGPS & Network are disabled");
                break;
        }
    }

}
