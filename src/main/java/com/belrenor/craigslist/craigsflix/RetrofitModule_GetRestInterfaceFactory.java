/*
 * Dagger factory that delegates each get() to RetrofitModule.getRestInterface() and turns a null
 * result into a NullPointerException through Preconditions.checkNotNull.
 */
package com.belrenor.craigslist.craigsflix;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitModule_GetRestInterfaceFactory implements Factory<RestInterface> {
  private final RetrofitModule module;

  public RetrofitModule_GetRestInterfaceFactory(RetrofitModule module) {
    // The null check on the module only runs when Java assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public RestInterface get() {
    return Preconditions.checkNotNull(
        module.getRestInterface(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RestInterface> create(RetrofitModule module) {
    return new RetrofitModule_GetRestInterfaceFactory(module);
  }
}
