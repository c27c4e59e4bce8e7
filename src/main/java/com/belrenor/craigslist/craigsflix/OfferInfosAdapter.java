/*
 * Adapter over a growing list of OfferItem rows: each row shows the item's title in bold with its
 * value below, both in the typeface given at construction.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists a posting's info rows, title over value, in the given typeface.
 */
public class OfferInfosAdapter extends RecyclerView.Adapter<OfferInfosAdapter.ListHolder> {

    private List<OfferItem> items = new ArrayList<>();
    private Context context;
    private Typeface typeface;

    public OfferInfosAdapter(Context context, Typeface typeface) {
        this.context = context;
        this.typeface = typeface;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context, not the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.item_list_offer_info, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        OfferItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.subtitle.setText(item.getValue());
    }

    public void addItem(OfferItem item) {
        items.add(item);
        // Notifies the whole data set after each single addition, so every visible row is rebound.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class so that it can read the adapter's typeface.
     */
    public class ListHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subtitle;

        public ListHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.title);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            // Fonts are set once per created holder, not per bind, so recycled rows keep them.
            title.setTypeface(typeface, Typeface.BOLD);
            subtitle.setTypeface(typeface);
        }
    }
}
