/*
 * Shows a single offer: the layout (day or night) is inflated, then an OfferTask is started for
 * the offer URL and the screen is filled in when that task calls back. notifySuccess fills the
 * info list, the photo pager and the contact button, while notifyError shows a toast and closes
 * the activity. The map and the parsed offer arrive in either order, so prepareMap is called from
 * both onMapReady and notifySuccess and does its work only once both mMap and offer are set.
 * Tapping contact opens a WebView dialog whose HTML is passed back through a JavaScript bridge;
 * unless the page still shows a captcha, the dialog closes and the phone and mail buttons are
 * revealed.
 */
package com.belrenor.craigslist.craigsflix;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Acts as its own scroll callback for the menu scroll view and its own ready callback for the
 * MapView.
 */
public class OfferFragment extends Fragment implements ObservableScrollViewCallbacks, OnMapReadyCallback {

    private ViewPager mPager;
    private OfferPhotosSlideAdapter mPagerAdapter;
    private OfferInfosAdapter infosAdapter;
    private RecyclerView infos;
    private OfferActivity oa;
    private ImageView left;
    private ImageView right;
    private FloatingActionButton contact;
    private FloatingActionButton phone;
    private FloatingActionButton mail;
    private MapView map;
    /**
     * Null until onMapReady runs; prepareMap checks it before using the map.
     */
    private GoogleMap mMap;
    /**
     * Null until notifySuccess stores the parsed offer; prepareMap and the contact handlers read
     * it.
     */
    private Offer offer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Assumes the host is an OfferActivity, which supplies the preferences, the region
        // shortcut and the offer URL.
        oa = (OfferActivity) getActivity();
        View rootView = inflater.inflate(
                oa.getPreferences().getBoolean(PreferenceType.NightMode)
                ? R.layout.fragment_offer_night :
                R.layout.fragment_offer, container, false);
        // Alpha 160 of 255 gives a black bar at about 63% opacity, so the photos stay partly
        // visible beneath it.
        oa.getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.argb(160, 0, 0, 0)));
        oa.getSupportActionBar().show();

        ObservableScrollView menu = (ObservableScrollView) rootView.findViewById(R.id.menu);
        menu.setScrollViewCallbacks(this);

        mPager = (ViewPager) rootView.findViewById(R.id.pager);
        Tools.adjustRectangleViewToScreenSize(oa, mPager);
        // initFields has to run before the task starts, because notifySuccess writes to the
        // adapter, the buttons and the MapView that it sets up.
        initFields(rootView, savedInstanceState);

        new OfferTask(this).execute(oa.getInfo().getUrl());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The pause and destroy that match the onResume and onCreate forwarded in initFields.
        map.onPause();
        map.onDestroy();
        super.onDestroyView();
    }

    private void initFields(View rootView, Bundle savedInstanceState) {
        this.map = (MapView) rootView.findViewById(R.id.map);
        // MapView needs its host's lifecycle calls forwarded to it; onCreate and onResume are sent
        // here and matched in onDestroyView.
        this.map.onCreate(savedInstanceState);
        this.map.onResume();
        // Map loading is asynchronous; onMapReady is called later with the GoogleMap.
        this.map.getMapAsync(this);
        this.left = (ImageView) rootView.findViewById(R.id.left);
        this.right = (ImageView) rootView.findViewById(R.id.right);
        // The same typeface is passed to the info adapter for every row.
        final Typeface typeface = Typeface.createFromAsset(oa.getAssets(),"sans.ttf");
        infosAdapter = new OfferInfosAdapter(oa, typeface);
        infos = (RecyclerView) rootView.findViewById(R.id.infos);
        infos.setLayoutManager(new LinearLayoutManager(oa, LinearLayoutManager.VERTICAL, false));
        infos.setAdapter(infosAdapter);
        this.contact = (FloatingActionButton) rootView.findViewById(R.id.contact);
        this.phone = (FloatingActionButton) rootView.findViewById(R.id.phone);
        this.mail = (FloatingActionButton) rootView.findViewById(R.id.mail);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // UP hides the action bar and DOWN shows it again; any other state, such as STOP, leaves
        // it unchanged.
        ActionBar ab = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (scrollState == ScrollState.UP) {
            if (ab.isShowing()) {
                ab.hide();
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (!ab.isShowing()) {
                ab.show();
            }
        }
    }

    /**
     * Called from OfferTask when parsing returns null; finishing the activity means a failed load
     * never leaves an empty screen.
     */
    public void notifyError(String error) {
        Toast.makeText(oa, error, Toast.LENGTH_LONG).show();
        oa.finish();
    }

    /**
     * Adds a row only when the offer has a value for that key, so missing fields leave no empty row.
     */
    private void addInfo(Offer offer, String title, String key) {
        if (offer.getParams().containsKey(key) && !offer.getParam(key).isEmpty()) {
            infosAdapter.addItem(new OfferItem(title, offer.getParam(key)));
        }
    }

    /**
     * Adds the row only when the offer has at least one attribute; the value is the combined
     * string the caller built, for example from getAttrsString.
     */
    private void addProperties(Offer offer, String title, String value) {
        if (!offer.getAttrs().isEmpty()) {
            infosAdapter.addItem(new OfferItem(title, value));
        }
    }

    /**
     * Runs on the UI thread from OfferTask.onPostExecute, and adds rows in a fixed order: title,
     * description, posted date, price, properties.
     */
    public void notifySuccess(Offer offer) {
        this.offer = offer;
        addInfo(offer, "Title", "title");
        addInfo(offer, "Description", "body");
        addInfo(offer, "Posted", "posted");
        addInfo(offer, "Price", "price");
        addProperties(offer, "Properties", offer.getAttrsString());
        mPagerAdapter = new OfferPhotosSlideAdapter(getFragmentManager(), offer.getImages());
        mPager.setAdapter(mPagerAdapter);
        // The left and right arrows are shown only when there are two or more photos; with zero or
        // one photo they keep the visibility set in the layout.
        if (offer.getImages().size() > 1) {
            left.setVisibility(View.VISIBLE);
            right.setVisibility(View.VISIBLE);
        }
        contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog and WebView are built on every tap, so each tap loads the contact
                // page from scratch.
                final Dialog dialog = new Dialog(oa);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_web);
                WebView webView = (WebView) dialog.findViewById(R.id.web);
                webView.setWebChromeClient(new WebChromeClient());
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        ((ProgressBar) dialog.findViewById(R.id.progress)).setVisibility(View.GONE);
                        // Once the page has loaded, the script sends the page's full inner HTML to
                        // the Java object registered under HTMLOUT.
                        webView.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    }
                });
                // The name passed as the second argument, HTMLOUT, has to match the window.HTMLOUT
                // name used by the injected script.
                webView.addJavascriptInterface(new MyJavaScriptInterface(){
                    @Override
                    @JavascriptInterface
                    public void processHTML(final String html) {
                        // While the captcha marker is present the dialog stays open for the user;
                        // once it is gone, the HTML is searched for the phone and mail markers.
                        if (!html.contains("class=\"captcha\"")) {
                            dialog.dismiss();
                            if (html.contains("class=\"reply-tel\"")) {
                                showIcon(phone, View.VISIBLE);
                                phone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An sms: link is turned into tel:, so that ACTION_DIAL
                                        // receives a URI it can open in the dialer.
                                        String tel = Tools.getString(html, new String[]{"class=\"reply-tel\"", "href=\""}, "\"").replace("sms:", "tel:");
                                        Log.e("tel", tel);
                                        Intent in = new Intent(Intent.ACTION_DIAL);
                                        in.setData(Uri.parse(tel));
                                        startActivity(in);
                                    }
                                });
                            }
                            if (html.contains("class=\"mailapp")) {
                                showIcon(mail, View.VISIBLE);
                                mail.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Inside this method the local String mail hides the mail
                                        // button field.
                                        String mail = Tools.getString(html, new String[]{"class=\"mailapp", ">"}, "<");
                                        Intent intent = new Intent(Intent.ACTION_SEND);
                                        intent.setType("text/html");
                                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mail});
                                        // The offer's title param becomes the email subject.
                                        intent.putExtra(Intent.EXTRA_SUBJECT, offer.getParam("title"));

                                        startActivity(Intent.createChooser(intent, "Send Email"));
                                    }
                                });
                            }
                            // After a captcha-free page the contact button is hidden, whether or
                            // not a phone number or mail address was found.
                            showIcon(contact, View.GONE);
                        }
                    }
                }, "HTMLOUT");

                webView.getSettings().setJavaScriptEnabled(true);
                // The contact param is appended to the region shortcut to form the address that is
                // loaded.
                String link = oa.getInfo().getRegionShortcut() + offer.getParam("contact");
                Log.e("link", link);
                webView.loadUrl(link);
                dialog.show();
            }
        });
        prepareMap();
    }

    /**
     * Provides the JavascriptInterface-annotated processHTML that the anonymous subclass in the
     * contact handler overrides.
     */
    private class MyJavaScriptInterface
    {

        @JavascriptInterface
        @SuppressWarnings("unused")
        public void processHTML(String html)
        {

        }

    }

    @Override
    public void onMapReady(GoogleMap map) {
        mMap = map;
        prepareMap();
    }

    public void prepareMap() {
        // Does nothing until the map is ready and an offer with a map is present; whichever of
        // onMapReady and notifySuccess comes second does the work.
        if (mMap != null && offer != null && offer.hasMap()) {
            boolean isNightMode = oa.getPreferences().getBoolean(PreferenceType.NightMode);
            if (isNightMode) {
                MapStyleOptions style = MapStyleOptions.loadRawResourceStyle(
                        oa.getApplicationContext(), R.raw.map_night);
                mMap.setMapStyle(style);
            }
            LatLng mapCenter = new LatLng(Tools.toDouble(offer.getParam("map-latitude")),
                    Tools.toDouble(offer.getParam("map-longitude")));
            MarkerOptions marker = new MarkerOptions().position(mapCenter);
            mMap.moveCamera(CameraUpdateFactory.newLatLng(mapCenter));
            // The camera first jumps to the center, then animates to zoom level 14 over 1000 ms,
            // with no completion callback.
            mMap.animateCamera(CameraUpdateFactory.zoomTo(14), 1000, null);
            mMap.addMarker(marker);
            // The MapView is made visible only here, so an offer without a map keeps whatever
            // visibility the layout sets.
            map.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts the visibility change to the UI thread, so it can be called safely from the JavaScript
     * bridge thread.
     */
    private void showIcon(final ImageView view, final int visibility) {
        oa.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setVisibility(visibility);
            }
        });
    }
}
