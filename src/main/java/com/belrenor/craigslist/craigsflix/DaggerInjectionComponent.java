/*
 * Dependency-injection component that supplies RestActivity with a RestInterface. initialize
 * builds the RestInterface provider from the RetrofitModule first, because the RestActivity
 * members injector is created from that provider; inject then fills a given RestActivity.
 */
package com.belrenor.craigslist.craigsflix;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerInjectionComponent implements InjectionComponent {
  private Provider<RestInterface> getRestInterfaceProvider;
  private MembersInjector<RestActivity> restActivityMembersInjector;

  private DaggerInjectionComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  public static InjectionComponent create() {
    return builder().build();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.getRestInterfaceProvider = RetrofitModule_GetRestInterfaceFactory.create(builder.retrofitModule);
    this.restActivityMembersInjector = RestActivity_MembersInjector.create(this.getRestInterfaceProvider);
  }

  @Override
  public void inject(RestActivity restActivity) {
    restActivityMembersInjector.injectMembers(restActivity);
  }

  public static final class Builder {
    private RetrofitModule retrofitModule;

    private Builder() {}

    /**
     * A module set through retrofitModule is kept; without one, a default module is created, so
     * create() works with no setup.
     */
    public InjectionComponent build() {
      if (retrofitModule == null) {
        this.retrofitModule = new RetrofitModule();
      }
      return new DaggerInjectionComponent(this);
    }

    public Builder retrofitModule(RetrofitModule retrofitModule) {
      // checkNotNull rejects a null module at this call rather than at build time.
      this.retrofitModule = Preconditions.checkNotNull(retrofitModule);
      return this;
    }
  }
}
