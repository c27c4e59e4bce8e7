/*
 * Base activity that, during onCreate, has the application's injection component fill its backend
 * RestInterface field, which rest() then returns.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import javax.inject.Inject;
import javax.inject.Named;

public class RestActivity extends AppCompatActivity {

    @Inject
    @Named("backend")
    public RestInterface rest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((Craigsflix)getApplication()).getInjectionComponent().inject(this);
    }

    public RestInterface rest() {
        return rest;
    }
}
