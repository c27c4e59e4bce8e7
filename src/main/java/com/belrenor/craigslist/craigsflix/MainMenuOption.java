/*
 * Holds one main menu row and resolves its icon by resource name at each call, picking the light
 * variant of the name in night mode.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.graphics.Color;

/**
 * A row of the main menu: title, subtitle, icon by drawable name and background colour.
 */
public class MainMenuOption {
    private String title;
    private String subtitle;
    private String drawable;
    /**
     * White unless setBackground is called.
     */
    private int background = Color.WHITE;

    public MainMenuOption(String title, String subtitle, String drawable) {
        this.title = title;
        this.subtitle = subtitle;
        this.drawable = drawable;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    /**
     * In night mode "_black_" becomes "_white_", as for categories.
     */
    public int getDrawable(Context context, boolean isNightMode) {
        // Every "_black_" in the name is replaced, so "ic_black_home" becomes "ic_white_home"; an
        // unknown name yields 0.
        return context.getResources().getIdentifier(isNightMode ? drawable.replace("_black_", "_white_") : drawable,
                "drawable", context.getPackageName());
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }
}
