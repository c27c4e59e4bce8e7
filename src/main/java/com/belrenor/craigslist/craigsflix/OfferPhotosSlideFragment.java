/*
 * Pager page that builds its own ImageView in code, cropped to fill, and starts loading the photo
 * address from its arguments into it.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * One page of the photo pager, showing the picture of its "photo" argument.
 */
public class OfferPhotosSlideFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView image = new ImageView(getActivity());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Needs arguments that hold a "photo" string, and the image loader set up in
        // Craigsflix.onCreate.
        ImageLoader.getInstance().displayImage(getArguments().getString("photo"), image, LoaderOptions.getOptions());
        return image;
    }
}
