/*
 * Binds the direct children of one submenu option to rows that show a title, a subtitle, an icon
 * and a background. Night mode forces white text and a dark background. getItem lets the click
 * handler map a tapped position back to its option.
 */
package com.belrenor.craigslist.craigsflix;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainListAdapter extends RecyclerView.Adapter<MainListAdapter.ListHolder> {

    private MainMenuMultiOption option;
    private boolean isNightMode;

    public MainListAdapter(MainMenuMultiOption option, boolean isNightMode) {
        this.isNightMode = isNightMode;
        this.option = option;
    }

    @Override
    public ListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_menu, parent, false);
        return new ListHolder(view);
    }

    @Override
    public void onBindViewHolder(ListHolder holder, int position) {
        // The position indexes the child list directly, so that list must not change while this
        // adapter is attached.
        MainMenuOption item = option.getChildren().get(position);
        holder.title.setText(item.getTitle());
        holder.title.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        holder.subtitle.setText(item.getSubtitle());
        holder.subtitle.setTextColor(isNightMode ? Color.WHITE : Color.BLACK);
        // The option chooses its icon resource from the context and the night-mode flag.
        holder.image.setImageResource(item.getDrawable(holder.image.getContext(), isNightMode));
        // In night mode the option's own background, such as the highlight for active tasks, is
        // ignored.
        holder.layout.setBackgroundColor(isNightMode ? 0xFF363636 : item.getBackground());
    }

    @Override
    public int getItemCount() {
        return option.getChildren().size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public MainMenuMultiOption getOption() {
        return option;
    }

    public MainMenuOption getItem(int position) {
        return option.getChildren().get(position);
    }

    public class ListHolder extends RecyclerView.ViewHolder {
        public RelativeLayout layout;
        public ImageView image;
        public TextView subtitle;
        public TextView title;

        public ListHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.layout);
            image = (ImageView) view.findViewById(R.id.image);
            subtitle = (TextView) view.findViewById(R.id.subtitle);
            title = (TextView) view.findViewById(R.id.title);
        }
    }
}
