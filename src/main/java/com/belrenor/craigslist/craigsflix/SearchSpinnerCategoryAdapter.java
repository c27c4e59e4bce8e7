/*
 * Feeds a spinner with Category rows, building the closed view and the drop-down rows through one
 * shared rowView so both look alike. The night-mode flag is read from preferences once, when the
 * adapter is built, and colors every row from then on. Two lookup methods turn a category type or
 * a category's shortcut back into a row index for preselecting an entry, falling back to row 0.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public class SearchSpinnerCategoryAdapter extends ArrayAdapter<Category>
{
    private final Activity context;
    private final List<Category> rows;
    private boolean isNightMode;

    public SearchSpinnerCategoryAdapter(Activity context, List<Category> rows)
    {
        super(context, 0, rows);
        this.context = context;
        this.rows = rows;
        // Read once here, so a later change to the NightMode preference only shows in a newly
        // built adapter.
        isNightMode = new Preferences(context).getBoolean(PreferenceType.NightMode);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        return rowView(convertView, position, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent)
    {
        return rowView(convertView, position, parent);
    }

    /**
     * Inflates and caches child views only when no recycled view is given; otherwise it reuses the
     * ListHolder stored in the view's tag.
     */
    public View rowView(View convertView, int position, ViewGroup parent)
    {
        ListHolder holder;
        if (convertView == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            convertView = inflater.inflate(R.layout.search_item_edittext, parent, false);

            holder = new ListHolder();
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.layout);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.subtitle = (TextView) convertView.findViewById(R.id.subtitle);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ListHolder) convertView.getTag();
        }

        // Background, icon, texts and colors are set on every call because a recycled view still
        // carries the previous row's values.
        holder.layout.setBackgroundColor(isNightMode ? 0xFF242424 : Color.WHITE);
        holder.image.setImageResource(rows.get(position).getDrawable(context, isNightMode));
        holder.title.setText(rows.get(position).getName());
        holder.title.setTextColor(isNightMode ? 0xFFEEEEEE : Color.BLACK);
        holder.subtitle.setText("Search only items from " + rows.get(position).getName());
        holder.subtitle.setTextColor(isNightMode ? 0xFFEEEEEE : Color.BLACK);

        return convertView;
    }

    /**
     * Returns the first index whose type equals the given one; with no match or an empty list it
     * returns 0, which looks the same as a real match on the first row.
     */
    public int getMainItemPosition(CategoryType type)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i).getType().equals(type))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Matches on shortcut rather than on the object, so a different Category instance with the
     * same shortcut finds its row; no match also gives 0.
     */
    public int getSubItemPosition(Category category)
    {
        for (int i = 0; i < rows.size(); i++)
        {
            if (rows.get(i).getShortcut().equals(category.getShortcut()))
            {
                return i;
            }
        }
        return 0;
    }

    /**
     * Caches the four child views in the row's tag so recycled rows skip repeated findViewById
     * lookups.
     */
    public class ListHolder
    {
        public RelativeLayout layout;
        public ImageView image;
        public TextView title;
        public TextView subtitle;
    }
}
