/*
 * Main menu row that carries the Intent to start when the row is chosen, alongside the plain row's
 * texts and icon.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Intent;

/**
 * A main menu row that starts a screen.
 */
public class MainMenuActionOption extends MainMenuOption {
    private Intent intent;

    public MainMenuActionOption(String title, String subtitle, String drawable, Intent intent) {
        super(title, subtitle, drawable);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
