/*
 * Lists regions in a RecyclerView, kept sorted by Region's natural order. The night or day row
 * layout is chosen once, when the adapter is built. Each row shows a flag image looked up by
 * country name, the region's name, and a subtitle.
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
import java.util.Collections;
import java.util.List;

public class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ListHolder> {

    private List<Region> items = new ArrayList<>();
    private Activity activity;
    private boolean isNightMode;

    public RegionListAdapter(Activity activity) {
        this.activity = activity;
        // Read once, so a change to night mode shows only after a new adapter is created.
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
        Region item = items.get(position);
        // The drawable name comes from the country: it is trimmed, lower-cased and spaces become
        // underscores, so " New Zealand" becomes new_zealand. getIdentifier returns 0 when no
        // drawable has that name.
        holder.image.setImageResource(activity.getResources().getIdentifier(item.getCountry().trim().toLowerCase()
                .replace(" ", "_"),
                "drawable", activity.getPackageName()));
        holder.title.setText(item.getName());
        // When the region is empty, the subtitle falls back to the trimmed country.
        holder.subtitle.setText(item.getRegion().isEmpty() ? item.getCountry().trim() : item.getRegion());
    }

    /**
     * Appends the new items, re-sorts the whole list and redraws every row, so positions used with
     * getItem refer to the sorted order.
     */
    public void addItems(List<Region> items) {
        this.items.addAll(items);
        Collections.sort(this.items);
        notifyDataSetChanged();
    }

    public Region getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int i) {
        // Uses the position as the id, so ids change whenever sorting moves items.
        return i;
    }

    public class ListHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView subtitle;
        public TextView title;

        public ListHolder(View v) {
            super(v);
            image = (ImageView) v.findViewById(R.id.image);
            subtitle = (TextView) v.findViewById(R.id.subtitle);
            title = (TextView) v.findViewById(R.id.title);
        }
    }
}
