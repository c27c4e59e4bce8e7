/*
 * Binds favourite offers to RecyclerView rows, each showing the offer image through Universal
 * Image Loader, its title and a price label. The night-mode flag is read once at construction and
 * picks the row layout, so a change of mode needs a new adapter. The list stays empty until
 * setItems hands in the rows.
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

public class FavoritesAdapter extends RecyclerView.Adapter<FavoritesAdapter.ListHolder> {

    private List<OfferInfo> items;
    private boolean isNightMode;

    public FavoritesAdapter(FavoritesActivity act) {
        this.items = new ArrayList<>();
        this.isNightMode = act.getPreferences().getBoolean(PreferenceType.NightMode);
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater
                .from(parent.getContext())
                .inflate(isNightMode ? R.layout.item_list_main_night : R.layout.item_list_main , parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        OfferInfo item = items.get(position);
        // The shared loader options cache the image and reset the view first, so a recycled row
        // does not keep the previous item's picture while the new one loads.
        ImageLoader.getInstance().displayImage(item.getImage(), holder.image, LoaderOptions.getOptions());
        holder.title.setText(item.getTitle());
        // As in the list, a missing price ("" or "-1") or 0 shows nothing. Otherwise "25" is shown as "25$".
        holder.subtitle.setText(Tools.toDouble(item.getPrice()) > 0 ? item.getPrice() + "$" : "");
    }

    /**
     * Keeps the caller's list itself and redraws all rows. Positions passed to getItem index this
     * list.
     */
    public void setItems(List<OfferInfo> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public OfferInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an item's id changes when the rows shift.
        return position;
    }

    public class ListHolder extends RecyclerView.ViewHolder {

        public ImageView image;
        public TextView title;
        public TextView subtitle;

        public ListHolder(View itemView) {
            super(itemView);

            image = (ImageView) itemView.findViewById(R.id.image);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

}
