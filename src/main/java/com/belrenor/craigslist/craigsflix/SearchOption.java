/*
 * Holds one spinner row: an icon resource name, a title, a subtitle and a numeric value.
 * SearchController reads the value from the selected row, where it is a span in milliseconds.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;

public class SearchOption {
    private String title;
    private String subtitle;
    private String drawableId;

    /**
     * Defaults to 0 through the three-argument constructor, as for the location rows.
     */
    private long value;

    public SearchOption(String drawableId, String title, String subtitle, long value){
        this.drawableId = drawableId;
        this.title = title;
        this.subtitle = subtitle;
        this.value = value;
    }

    public SearchOption(String drawableId, String title, String subtitle){
        this(drawableId, title, subtitle, 0);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDrawableId() {
        return drawableId;
    }

    public void setDrawableId(String drawableId) {
        this.drawableId = drawableId;
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    /**
     * Resolves the icon by name at run time. In night mode every "_black_" becomes "_white_", e.g.
     * ic_schedule_black_36dp becomes ic_schedule_white_36dp. getIdentifier returns 0 when no such
     * drawable exists.
     */
    public int getDrawable(Context context, boolean isNightMode){
        return context.getResources().getIdentifier(isNightMode ? drawableId.replace("_black_", "_white_") : drawableId, "drawable", context.getPackageName());
    }
}
