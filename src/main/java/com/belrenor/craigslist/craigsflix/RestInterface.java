/*
 * Retrofit description of the backend endpoints: preferences, regions, and locations for a
 * coordinate pair, each returning a typed call.
 */
package com.belrenor.craigslist.craigsflix;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface RestInterface {

    @GET("prefs")
    Call<ParamsResponse> prefs();

    @GET("location/{latitude},{longitude}")
    Call<LocationsResponse> locations(@Path("latitude") double latitude, @Path("longitude") double longitude);

    @GET("regions")
    Call<RegionsResponse> regions();
}
