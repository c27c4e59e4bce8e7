/*
 * Process-wide setup that runs before any screen: it builds the dependency graph once from the
 * configured backend address and initializes the shared image loader with default settings.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: builds the injection component on the backend address of the backend_url
 * setting and sets up the image loader before any screen starts.
 */
public class Craigsflix extends Application {

    /**
     * Set once an interstitial has been asked for in this process.
     */
    public static boolean INTERSTITIAL_SHOWN = false;

    /**
     * Null until onCreate runs; screens reach the graph through getInjectionComponent.
     */
    private InjectionComponent injectionComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        injectionComponent = DaggerInjectionComponent.builder()
                .retrofitModule(new RetrofitModule(getString(R.string.backend_url)))
                .build();
        // Must run before any displayImage call, such as the one in the photo pager.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }

    public InjectionComponent getInjectionComponent() {
        return injectionComponent;
    }
}
