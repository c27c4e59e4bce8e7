/*
 * Binds suggested locations to RecyclerView rows that show a country flag, the region name, its
 * distance and a line with the country and region. The night-mode flag is read once in the
 * constructor and picks the row layout. The rows live in one list, which setItems replaces and
 * addItems appends to.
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
import java.util.List;

public class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.ListHolder> {

    private List<Location> items;
    private boolean isNightMode;
    private Activity activity;

    public LocationListAdapter(Activity activity) {
        this.items = new ArrayList<>();
        this.activity = activity;
        this.isNightMode = new Preferences(activity).getBoolean(PreferenceType.NightMode);
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(isNightMode ? R.layout.item_list_location_night : R.layout.item_list_location, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        Location item = items.get(position);
        Region region = item.getRegion();
        // The flag is a drawable looked up by country name, lowercased with spaces turned into
        // underscores, so "United States" looks for united_states. getIdentifier yields 0 when no
        // such drawable exists.
        holder.image.setImageResource(activity.getResources().getIdentifier(region.getCountry().toLowerCase().replace(" ", "_"), "drawable", activity.getPackageName()));
        holder.title.setText(region.getName());
        // The distance is shown in miles with the unit appended; for example, 12 becomes "12 mi".
        holder.distance.setText(item.getDistance() + " mi");
        // The country is trimmed before the join, so " Canada" and "Ontario" give "Canada,
        // Ontario".
        holder.subtitle.setText(region.getCountry().trim() + ", " + region.getRegion());
    }

    public void setItems(List<Location> items) {
        // Keeps the caller's list itself and does not copy it.
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<Location> items) {
        // Adds to the current list itself, so the list last given to setItems must accept
        // additions.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public Location getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ListHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView distance;

        public ListHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            title = (TextView) itemView.findViewById(R.id.title);
            distance = (TextView) itemView.findViewById(R.id.distance);
        }
    }

}
