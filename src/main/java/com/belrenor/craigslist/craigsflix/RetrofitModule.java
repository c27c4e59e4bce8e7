/*
 * Dagger module that builds the backend REST client from a base address, with Gson converting JSON
 * bodies and every callback posted to the main looper.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Provides the backend's RestInterface. Replies are handed to the main thread, where the screens
 * take them.
 */
@Module
public class RetrofitModule {

    /**
     * The backend stand-in's address on this machine, used when no address is given.
     */
    private static final String DEFAULT_BASE_URL = "http://localhost:18080/";

    private final String baseUrl;
    /**
     * Built on the first provide call and reused after that.
     */
    private RestInterface restInterface;

    /**
     * Uses the built-in default address.
     */
    public RetrofitModule() {
        this(DEFAULT_BASE_URL);
    }

    public RetrofitModule(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    @Provides
    @Singleton
    @Named("backend")
    public RestInterface getRestInterface() {
        // Lazy, so the Retrofit client and the Handler are created only when first injected.
        if (restInterface == null) {
            final Handler handler = new Handler(Looper.getMainLooper());
            restInterface = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(GsonConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Runs the callback later on the main thread instead of the network
                            // thread.
                            handler.post(command);
                        }
                    })
                    .build()
                    .create(RestInterface.class);
        }
        return restInterface;
    }
}
