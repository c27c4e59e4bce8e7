/*
 * Shows short, centred messages in a black Snackbar anchored to a given view, and can dismiss the
 * last one shown.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public class InfoBar {

    private Context context;
    private View view;
    private Snackbar snackbar;

    public InfoBar(Context context, View bottomView) {
        this.context = context;
        this.view = bottomView;
    }

    /**
     * duration is the Snackbar duration; a positive value is milliseconds, e.g. 3000 is three
     * seconds.
     */
    public void show(String text, int duration) {
        // Each call builds a new Snackbar and keeps only the latest one in the field, and that one
        // is what hide() dismisses.
        snackbar = Snackbar.make(view, text, duration);
        View sbView = snackbar.getView();
        TextView mTextView = (TextView) sbView.findViewById(R.id.snackbar_text);

        // setTextAlignment exists from API 17. Older versions centre the text through gravity
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        else {
            mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        }
        sbView.setBackgroundColor(Color.BLACK);
        snackbar.show();
    }

    public void hide() {
        // Before the first show the field is null, so hide() does nothing then.
        if (snackbar != null && snackbar.isShown()) {
            snackbar.dismiss();
        }
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

}
