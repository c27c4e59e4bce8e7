/*
 * Shows search results as markers on a Google map. The map loads asynchronously, and data can
 * arrive through update before or after onMapReady, so both paths lead to initMap, which draws
 * only once googleMap and mapObject are both set. Each location becomes either an ad marker tagged
 * with its MapItem or an untagged cluster marker showing a count. Tapping an ad's info window
 * records a visit, opens the offer and redraws that marker as visited. Preferences and location
 * permission go through the host activity, which must implement Filterable and extend
 * AppCompatActivity.
 */
package com.belrenor.craigslist.craigsflix;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ViewMapFragment extends ViewFragment implements OnMapReadyCallback
{
    private Filterable filterable;
    private AppCompatActivity activity;

    private MapView mapView;
    private GoogleMap googleMap;

    private MapObject mapObject;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Both casts require the host to be a Filterable AppCompatActivity; any other host fails
        // with ClassCastException here.
        filterable = (Filterable) getActivity();
        activity = (AppCompatActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        // Alpha 160 of 255 keeps the action bar translucent black so the map shows through.
        activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
        activity.getSupportActionBar().show();

        mapView = (MapView) view.findViewById(R.id.map);
        // MapView needs its host's lifecycle forwarded by hand; here it is created and resumed at
        // once, and onDestroyView makes the matching calls.
        mapView.onCreate(savedInstanceState);
        mapView.onResume();
        mapView.getMapAsync(this);

        return view;
    }

    @Override
    public void onDestroyView()
    {
        // The pause and destroy that match the onResume and onCreate forwarded in onCreateView.
        mapView.onPause();
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void update(MapObject map)
    {
        // A null map or a null location list is ignored, leaving the current drawing in place.
        if (map != null && map.getLocations() != null)
        {
            mapObject = map;
            initMap();
        }
    }

    private void initMap()
    {
        // Before the map is ready this does nothing, and onMapReady calls it again once googleMap
        // is set.
        if (googleMap != null)
        {
            initMapProperties();
            renderMarkers();
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap)
    {
        this.googleMap = googleMap;

        // The night style is applied before any markers are drawn.
        if (filterable.getPreferences().getBoolean(PreferenceType.NightMode))
        {
            MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(activity.getApplicationContext(), R.raw.map_night);
            this.googleMap.setMapStyle(style);
        }

        if (mapObject != null)
        {
            initMap();
        }
        else
        {
            // With no data yet, the camera moves to the saved region and zooms to 10 over 1000 ms
            // while the search runs.
            googleMap.clear();
            Region region = (Region) filterable.getPreferences().getObject(PreferenceType.Region, Region.class);
            LatLng region_location = new LatLng(region.getLat(), region.getLon());
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(region_location));
            googleMap.animateCamera(CameraUpdateFactory.zoomTo(10), 1000, null);
        }
        setupUserLocation();
    }

    @SuppressLint("NewApi")
    public void setupUserLocation()
    {
        // Permission is requested only when both fine and coarse location are missing;
        // ViewActivity calls this method again on grant for request code 12131.
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 12131);
        }
        else
        {
            // GoogleMap padding is in pixels, so 500 reserves a bottom strip of the map.
            googleMap.setPadding(0, 0, 0, 500);
        }
    }

    private void openInfoActivity(MapItem item)
    {
        Intent intent = new Intent(activity, OfferActivity.class);
        // The price is turned into a string by concatenating it with an empty string.
        OfferInfo info = new OfferInfo(item.getTitle(), item.getUrl(), item.getImageUrl(), "" + item.getPrice());
        intent.putExtra("info", info);
        startActivity(intent);
    }

    private void initMapProperties()
    {
        // Center and zoom come from the result's property, replacing the region default set in
        // onMapReady.
        LatLng mapCenter = new LatLng(mapObject.getProperty().getClat(), mapObject.getProperty().getClng());

        // Clearing first makes repeated updates replace earlier markers instead of adding to them.
        googleMap.clear();
        googleMap.moveCamera(CameraUpdateFactory.newLatLng(mapCenter));
        googleMap.animateCamera(CameraUpdateFactory.zoomTo(mapObject.getProperty().getZoom()), 1000, null);
        googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener()
        {
            @Override
            public void onInfoWindowClick(Marker marker)
            {
                // Cluster markers carry no MapItem tag, so taps on their info windows are ignored.
                if (!(marker.getTag() instanceof MapItem))
                {
                    return;
                }
                MapItem item = (MapItem) marker.getTag();
                // The visit is saved in SQLite and in the in-memory set, so renderItem below picks
                // the cyan marker without a reload.
                new SQLiteAccess(activity).addVisit(item.getUrl());
                mapObject.getVisits().add(item.getUrl());

                openInfoActivity(item);

                // A marker's icon is changed by removing it and drawing the item again.
                marker.remove();
                renderItem(item);
            }
        });
    }

    private void renderMarkers()
    {
        // Each location that is not a MapItem is cast to MapCategory, so the list must hold only
        // these two kinds.
        for (MapLocation location : mapObject.getLocations())
        {
            if (location instanceof MapItem)
            {
                renderItem((MapItem) location);
            }
            else
            {
                renderCategory((MapCategory) location);
            }
        }
    }

    private void renderItem(MapItem item)
    {
        // Items with an empty image URL get no marker at all.
        if (!item.getImageUrl().isEmpty())
        {
            LatLng xy = new LatLng(item.getLatitude(), item.getLongitude());
            MarkerOptions options = new MarkerOptions()
                    .position(xy)
                    .title(item.getFullTitle());
            if (mapObject.getVisits().contains(item.getUrl()))
            {
                // A cyan marker marks ads whose offer was already opened.
                options.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_CYAN));
            }
            Marker marker = googleMap.addMarker(options);
            marker.setTag(item);
        }
    }

    private void renderCategory(MapCategory item)
    {
        // A cluster gets one marker, titled with its postings count and with no MapItem tag.
        LatLng xy = new LatLng(item.getLatitude(), item.getLongitude());
        googleMap.addMarker(new MarkerOptions().position(xy).title(item.getPostingsCount() + " items"));
    }
}
