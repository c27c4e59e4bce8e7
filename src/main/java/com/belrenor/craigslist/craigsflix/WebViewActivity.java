/*
 * Full-screen web page screen: it shows a banner ad, loads the link extra with JavaScript on, and
 * hides the progress view once a page finishes.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page of the "link" extra, such as the account or the new posting page.
 */
public class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_web);
        Ads.initBanner(this, new SQLiteAccess(this).getAdUnitId(AdType.ad_banner_webview));

        WebView webView = (WebView) findViewById(R.id.web);
        webView.getSettings().setJavaScriptEnabled(true);
        // Set before loadUrl so that the first page's finish is caught.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for every finished page; after the first it only repeats GONE.
                findViewById(R.id.progress).setVisibility(View.GONE);
            }
        });
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
