/*
 * Builds a new Universal Image Loader option set on each call, with memory and disk caching, a
 * view reset before loading, and EXIF orientation applied.
 */
package com.belrenor.craigslist.craigsflix;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class LoaderOptions {

    public static DisplayImageOptions getOptions() {
        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .resetViewBeforeLoading(true)
                .considerExifParams(true)
                .build();
    }
}
