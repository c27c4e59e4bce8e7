/*
 * Shows SearchOption rows in a spinner, drawing the closed view and each drop-down entry the same
 * way. Rows reuse the edit-text search item layout and keep their child views in a ListHolder
 * stored as the view's tag, so recycled views skip the lookups. Night mode is read once, when the
 * adapter is built, so colors and icons follow the setting at that moment.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SearchSpinnerAdapter extends ArrayAdapter<SearchOption>{
    private final Activity context;
    private final List<SearchOption> rows;

    private boolean isNightMode;

    public SearchSpinnerAdapter(Activity context, List<SearchOption> rows) {
        // Resource id 0 is passed because rowView inflates its own layout instead of the
        // ArrayAdapter default.
        super(context, 0, rows);

        this.context = context;
        this.rows = rows;

        Preferences preferences = new Preferences(context);

        isNightMode = preferences.getBoolean(PreferenceType.NightMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return rowView(convertView, position, parent);
    }

    /**
     * Every call rewrites the background, icon, texts and colors, since a recycled view still
     * holds the previous row's values.
     */
    public View rowView(View convertView , int position, ViewGroup parent){
        ListHolder holder;

        if(convertView == null) {
            convertView =  context.getLayoutInflater().inflate(R.layout.search_item_edittext, parent, false);

            holder = new ListHolder();

            holder.layout = (RelativeLayout)convertView.findViewById(R.id.layout);
            holder.image = (ImageView)convertView.findViewById(R.id.image);
            holder.title = (TextView)convertView.findViewById(R.id.title);
            holder.subtitle = (TextView)convertView.findViewById(R.id.subtitle);

            convertView.setTag(holder);
        } else {
            holder = (ListHolder)convertView.getTag();
        }

        holder.layout.setBackgroundColor(isNightMode ? 0xff242424 : Color.WHITE);

        holder.image.setImageResource(rows.get(position).getDrawable(context, isNightMode));
        holder.title.setText(rows.get(position).getTitle());
        holder.title.setTextColor(isNightMode ? 0xffeeeeee : Color.BLACK);
        holder.subtitle.setText(rows.get(position).getSubtitle());
        holder.subtitle.setTextColor(isNightMode ? 0xffeeeeee : Color.BLACK);

        return convertView;
    }

    public class ListHolder {
        public RelativeLayout layout;
        public ImageView image;
        public TextView title;
        public TextView subtitle;
    }
}
