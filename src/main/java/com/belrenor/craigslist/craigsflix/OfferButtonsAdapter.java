/*
 * Feeds OfferButton entries into a RecyclerView, and each row shows a background resource, an icon
 * and a visibility. processButtons toggles the whole set like a menu: the MENU button swaps
 * between add and remove icons, while every other button flips between shown and hidden. Each
 * change calls notifyDataSetChanged, so all rows rebind.
 */
package com.belrenor.craigslist.craigsflix;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class OfferButtonsAdapter extends RecyclerView.Adapter<OfferButtonsAdapter.ListHolder> {

    private List<OfferButton> items = new ArrayList<>();

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_offer_buttons, parent, false);
        return new ListHolder(v);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        OfferButton item = items.get(position);
        holder.background.setBackgroundResource(item.getBackground());
        holder.icon.setImageResource(item.getDrawable());
        // Visibility is set on the background view, not on the whole row.
        holder.background.setVisibility(item.getVisibility());
    }

    public void setItems(List<OfferButton> items){
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItem(OfferButton item) {
        // Appends to the current list, which after setItems is the caller's own list.
        items.add(item);
        notifyDataSetChanged();
    }

    public void processButtons() {
        for(OfferButton item : items) {
            if(item.getType().equals(OfferButtonType.MENU)) {
                // Any icon other than ic_add becomes ic_add, so only ic_add and ic_remove
                // alternate.
                item.setDrawable(item.getDrawable() == R.drawable.ic_add ? R.drawable.ic_remove:R.drawable.ic_add);
            } else {
                // Only INVISIBLE turns VISIBLE; VISIBLE and GONE both become INVISIBLE.
                item.setVisibility(item.getVisibility()== View.INVISIBLE ? View.VISIBLE:View.INVISIBLE);
            }
        }
        notifyDataSetChanged();
    }

    public OfferButton getItem(int position) {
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

        public RelativeLayout background;
        public ImageView icon;

        public ListHolder(View itemView) {
            super(itemView);
            background = (RelativeLayout) itemView.findViewById(R.id.background);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
