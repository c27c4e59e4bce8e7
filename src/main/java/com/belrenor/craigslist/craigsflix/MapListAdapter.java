/*
 * Feeds MapItem rows into a RecyclerView, showing each item's image through Universal Image
 * Loader, its title and its price. Night mode is read once at construction and picks the row
 * layout, so a later preference change needs a new adapter. setItems replaces the whole list and
 * refreshes every row.
 */
package com.belrenor.craigslist.craigsflix;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MapListAdapter extends RecyclerView.Adapter<MapListAdapter.ListHolder> {

    private List<MapItem> items = new ArrayList<>();
    private boolean isNightMode;

    public MapListAdapter(Preferences preferences) {
        isNightMode = preferences.getBoolean(PreferenceType.NightMode);
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(isNightMode ? R.layout.item_list_main_night:R.layout.item_list_main, parent, false);
        return new ListHolder(v);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        MapItem item = items.get(position);
        ImageLoader.getInstance().displayImage(item.getImageUrl(), holder.image, LoaderOptions.getOptions());
        holder.title.setText(item.getTitle());
        // Prices of 0 or less, including the -1 used for a missing price, show an empty subtitle.
        holder.subtitle.setText(item.getPrice()>0 ? item.getPrice()+"$" : "");
    }

    public void setItems(List<MapItem> items){
        // Keeps the caller's list reference rather than copying it.
        this.items = items;
        notifyDataSetChanged();
    }

    public MapItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift whenever the list changes.
        return position;
    }

    public class ListHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView subtitle;
        public TextView title;

        public ListHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.image);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }
}
