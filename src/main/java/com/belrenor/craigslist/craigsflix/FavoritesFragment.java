/*
 * Shows the favourites list inside FavoritesActivity and takes its night-mode flag and its rows
 * from the host activity. onCreateView inflates the layout, wires the RecyclerView and fills it in
 * one pass. A tap records a visit and opens the offer screen. A long tap removes the favourite and
 * has the activity attach a fresh fragment, which loads the list again.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class FavoritesFragment extends Fragment {

    private View view;

    private FavoritesActivity fa;
    private TextView noResults;
    private ProgressBar progress;
    private RecyclerView list;
    private FavoritesAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a FavoritesActivity; any other activity fails this cast.
        this.fa = (FavoritesActivity) getActivity();
        boolean isNightMode = fa.getPreferences().getBoolean(PreferenceType.NightMode);
        view = inflater.inflate(isNightMode ? R.layout.fragment_favs_night : R.layout.fragment_favs, container, false);

        // initFields has to run first, because setItems uses the adapter, the list and the views
        // that it looks up.
        initFields();

        setItems();

        return view;
    }

    public void initFields() {
        noResults = (TextView) view.findViewById(R.id.noResults);
        progress = (ProgressBar) view.findViewById(R.id.progress);

        list = (RecyclerView) view.findViewById(R.id.list);
        adapter = new FavoritesAdapter(fa);
        list.setLayoutManager(new LinearLayoutManager(fa, LinearLayoutManager.VERTICAL, false));
        list.setAdapter(adapter);
    }

    public void setItems() {
        List<OfferInfo> items = fa.getItems();

        // The rows come back from one direct call, so the progress bar is hidden at once. The
        // empty label shows only when there are zero favourites.
        progress.setVisibility(View.GONE);
        noResults.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        adapter.setItems(items);
        list.addOnItemTouchListener(new RecyclerItemClickListener(fa, list, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OfferInfo item = adapter.getItem(position);
                // The visit is stored under the offer URL before the detail screen opens.
                new SQLiteAccess(fa).addVisit(item.getUrl());
                openInfoActivity(item);
            }
            @Override
            public void onLongItemClick(View view, int position) {
                // Removal goes by URL. The new fragment then reads the database again, and this
                // adapter is not edited in place.
                new SQLiteAccess(fa).removeFav(adapter.getItem(position).getUrl());
                fa.attachFragment();
            }
        }));
    }

    private void openInfoActivity(OfferInfo item) {
        Intent intent = new Intent(fa, OfferActivity.class);
        intent.putExtra("info", item);
        startActivity(intent);
    }

}
