/*
 * Dagger members injector for RestActivity. Each injectMembers call takes the held provider's
 * current value and assigns it to the activity's public rest field.
 */
package com.belrenor.craigslist.craigsflix;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RestActivity_MembersInjector implements MembersInjector<RestActivity> {
  private final Provider<RestInterface> restProvider;

  public RestActivity_MembersInjector(Provider<RestInterface> restProvider) {
    assert restProvider != null;
    this.restProvider = restProvider;
  }

  @Override
  public void injectMembers(RestActivity instance) {
    // A null activity is rejected before the provider is consulted.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.rest = restProvider.get();
  }

  public static MembersInjector<RestActivity> create(Provider<RestInterface> restProvider) {
    return new RestActivity_MembersInjector(restProvider);
  }
}
