/*
 * Shows a map's items as a list that opens an offer on tap, with the action bar colored for night
 * or day mode. The view can be built before or after update delivers a MapObject, so initItems
 * runs from both paths and does nothing until isFragmentReady sees prepared fields and a location
 * list. A tap records a visit through SQLiteAccess and opens OfferActivity with an OfferInfo under
 * the "info" extra.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

public class MapListFragment extends ViewFragment {

    private AppCompatActivity activity;
    private View view;
    private Filterable filterable;
    private MapListAdapter adapter;
    private ProgressBar progress;
    private TextView noResults;
    private RecyclerView list;

    private boolean isFragmentPrepared;
    private MapObject map;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        activity = (AppCompatActivity) getActivity();
        // The host activity must implement Filterable; otherwise this cast throws
        // ClassCastException.
        filterable = (Filterable) getActivity();
        boolean isNightMode = filterable.getPreferences().getBoolean(PreferenceType.NightMode);

        view = inflater.inflate(isNightMode ? R.layout.fragment_list_night : R.layout.fragment_list, container, false);

        if(isNightMode) {
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 0, 0, 0)));
            // setStatusBarColor exists only from API 21 (Lollipop), hence the guard.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                activity.getWindow().setStatusBarColor(Color.BLACK);
            }
        } else {
            activity.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(255, 46, 136, 87)));
        }
        activity.getSupportActionBar().show();

        initFields();
        initItems();
        return view;
    }

    public void initFields() {
        noResults = (TextView) view.findViewById(R.id.noResults);
        progress = (ProgressBar) view.findViewById(R.id.progress);
        list = (RecyclerView) view.findViewById(R.id.list);
        adapter = new MapListAdapter(filterable.getPreferences());
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
        // Set last, so isFragmentReady passes only once the adapter and views exist.
        isFragmentPrepared = true;
    }

    @Override
    public void update(MapObject map) {
        this.map = map;
        initItems();
    }

    public boolean isFragmentReady(){
        // A map with a null location list counts as not ready, which leaves the progress bar
        // showing.
        return map != null && map.getLocations()!=null && isFragmentPrepared;
    }

    private void initItems(){
        if(isFragmentReady()){
            // Only MapItem entries reach the adapter; categories are left out.
            adapter.setItems(map.getLocationsItems());
            progress.setVisibility(View.GONE);
            noResults.setVisibility(map.getLocations().isEmpty() ? View.VISIBLE : View.GONE);
            list.addOnItemTouchListener(new RecyclerItemClickListener(activity, list , new RecyclerItemClickListener.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    MapListFragment.this.onItemClick(position);
                }

                @Override
                public void onLongItemClick(View view, int position) {
                }
            }));
        }
    }

    private void onItemClick(int position) {
        MapItem item = adapter.getItem(position);
        SQLiteAccess sqLiteAccess = new SQLiteAccess(activity);
        // The visit is stored before the offer screen starts.
        sqLiteAccess.addVisit(item.getUrl());
        openInfoActivity(item);
    }

    private void openInfoActivity(MapItem item){
        Intent i = new Intent(activity, OfferActivity.class);
        // The price is passed as text, so a missing price arrives as "-1".
        OfferInfo info = new OfferInfo(item.getTitle(), item.getUrl(),item.getImageUrl(),item.getPrice()+"");
        i.putExtra("info",info);
        startActivity(i);
    }
}
