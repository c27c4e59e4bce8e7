/*
 * Shows a growing list of country strings: addItems appends and refreshes the list, each bound row
 * gets the name and a drawable whose resource name is derived from it, and the row layout follows
 * the night-mode preference.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Lists country names, each with its flag looked up by name as the region lists do.
 */
public class LocationStringListAdapter extends RecyclerView.Adapter<LocationStringListAdapter.ListHolder> {

    private List<String> items = new ArrayList<>();
    private Activity activity;
    private boolean isNightMode;

    public LocationStringListAdapter(Activity activity) {
        this.activity = activity;
        // Read once here, so a change of night mode shows only in a new adapter.
        isNightMode = new Preferences(activity).getBoolean(PreferenceType.NightMode);
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(isNightMode ? R.layout.item_list_location_night : R.layout.item_list_location, parent, false);
        return new ListHolder(v);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        String country = items.get(position);
        // The name is trimmed, lower-cased and its spaces become underscores, so " United States"
        // looks up united_states; getIdentifier gives 0 when no such drawable exists.
        holder.image.setImageResource(activity.getResources().getIdentifier(country.trim().toLowerCase().replace(" ", "_"),
                "drawable", activity.getPackageName()));
        holder.title.setText(country);
    }

    public void addItems(Collection<String> items) {
        // Appends without removing duplicates, so a country added twice shows twice.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list.
     */
    public String getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public TextView title;

        public ListHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
