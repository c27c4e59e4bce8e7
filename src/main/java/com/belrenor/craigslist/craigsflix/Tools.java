/*
 * Stateless static helpers: locale, store and version lookups, lenient number parsing, a network
 * check, view sizing, dp to pixel conversion and text extraction between markers.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class Tools {

    public static Locale getCurrentLocale(Context context) {
        return context.getResources().getConfiguration().locale;
    }

    /**
     * Opens the store listing of the given package.
     */
    public static void openPlay(Activity activity, String appPackage) {
        // Needs an installed app that handles the market scheme; without one, startActivity throws
        // ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
    }

    /**
     * The installed versionCode, or 0 when it can't be read.
     */
    public static int getVersion(Context context) {
        try {
            // Flag 0 asks for the basic package info only.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPackage(Context context) {
        return context.getPackageName();
    }

    /**
     * The whole number in the text, or 0 when it holds none.
     */
    public static int toInt(String text) {
        try {
            // The text is trimmed first, so " 42 " gives 42; "12.5" or "abc" give 0, and because
            // only NumberFormatException is caught, null still throws.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The number in the text, or 0 when it holds none.
     */
    public static double toDouble(String text) {
        try {
            // Trimmed first, so " 2.5 " gives 2.5.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as unavailable.
        NetworkInfo network = cm.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Makes the view as high as the screen is wide.
     */
    public static void adjustRectangleViewToScreenSize(Activity activity, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Uses the current width in pixels, so rotating the screen changes the result.
        params.height = activity.getResources().getDisplayMetrics().widthPixels;
        view.setLayoutParams(params);
    }

    /**
     * Finds each start marker in turn, each after the one before, and returns the text from the
     * last one up to the next end marker; "" when a marker is missing.
     */
    public static String getString(String html, String[] starts, String end) {
        int index = 0;
        for (String start : starts) {
            // Each search starts where the last marker ended, so the markers must appear in order.
            index = html.indexOf(start, index);
            if (index < 0) {
                return "";
            }
            index += start.length();
        }
        int endIndex = html.indexOf(end, index);
        // For "<a><b>x</b>" with starts <a>, <b> and end </b>, index goes to 3, then 6, the end is
        // found at 7, and "x" comes back.
        return endIndex < 0 ? "" : html.substring(index, endIndex);
    }

    public static int dpToPx(int dp) {
        // Uses the system density, so 16 dp is 32 px at density 2.0 and 24 px at 1.5.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
