/*
 * Dagger component that fills RestActivity's injected fields from RetrofitModule bindings, with
 * singleton scope.
 */
package com.belrenor.craigslist.craigsflix;

import dagger.Component;

import javax.inject.Singleton;

@Singleton
@Component(modules = {RetrofitModule.class})
public interface InjectionComponent {
    void inject(RestActivity restActivity);
}
