/*
 * Feeds the offer's photo URLs to the ViewPager, building one OfferPhotosSlideFragment per URL and
 * passing the URL to it under the "photo" argument key.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

public class OfferPhotosSlideAdapter extends FragmentStatePagerAdapter {

    private List<String> photos;

    public OfferPhotosSlideAdapter(FragmentManager fm, List<String> photos) {
        super(fm);
        this.photos = photos;
    }

    @Override
    public Fragment getItem(int position) {
        OfferPhotosSlideFragment f = new OfferPhotosSlideFragment();
        Bundle bundle = new Bundle();
        bundle.putString("photo", photos.get(position));
        f.setArguments(bundle);
        return f;
    }

    /**
     * The empty body drops any saved pager state, so pages are always built fresh through getItem.
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public int getCount() {
        // Zero photos gives an empty pager.
        return photos.size();
    }
}
