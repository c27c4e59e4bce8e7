/*
 * Downloads and parses an offer page in the background, then hands the result to the fragment on
 * the UI thread. Extraction rules come from SQLiteAccess for the OFFER category as CSS selectors.
 * Remove rules strip elements first, then every key is extracted into the Offer. An IOException
 * yields null, which onPostExecute turns into notifyError.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class OfferTask extends AsyncTask<String, Void, Offer> {

    private OfferFragment fragment;

    public OfferTask(OfferFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    protected Offer doInBackground(String... urls) {
        try {
            Offer offer = new Offer();
            // Only urls[0] is used; the request sends the user agent "Mozilla".
            Document document = Jsoup.connect(urls[0]).userAgent("Mozilla").get();
            Map<String, Param> params = new SQLiteAccess(fragment.getContext())
                    .getParams(ParamCategory.OFFER);
            // All removals happen before any extraction, so removed elements cannot show up in any
            // extracted value.
            for (Param param : params.values()) {
                if (param.getType().equals(ParamType.remove)) {
                    document.select(param.getValue()).remove();
                }
            }
            // Remove-type keys also reach putParam below, but getSingle returns an empty string
            // for them, and addInfo skips empty values.
            for (String key : params.keySet()) {
                Param param = params.get(key);
                if (key.equals("images")) {
                    offer.setImages(getMultiple(document, param));
                } else if (key.equals("attrs")) {
                    offer.setAttrs(getMultiple(document, param));
                } else if (key.equals("singleImage")) {
                    continue;
                } else {
                    offer.putParam(key, getSingle(document, param));
                }
            }
            // singleImage is a fallback used only when the images rule found nothing; if it also
            // yields an empty string, a placeholder string resource is used instead.
            if (offer.getImages().isEmpty() && params.containsKey("singleImage")) {
                Param param = params.get("singleImage");
                String parsed = getSingle(document, param);
                if (parsed.isEmpty()) {
                    parsed = fragment.getString(R.string.offer_no_picture_placeholder);
                }
                offer.setImage(parsed);
            }
            return offer;
        } catch (IOException ignored) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Offer offer) {
        if (offer == null) {
            fragment.notifyError("Error while processing offer");
        } else {
            fragment.notifySuccess(offer);
        }
    }

    private List<String> getMultiple(Document document, Param param) {
        // Only a text rule whose secondary type is eachAttr collects an attribute from each match;
        // every other combination collects the text of each matched element.
        if (param.getType() == ParamType.text && param.getSecondaryType() == ParamType.eachAttr) {
            return document.select(param.getValue()).eachAttr(param.getSecondaryValue());
        } else {
            return document.select(param.getValue()).eachText();
        }
    }

    private String getSingle(Document document, Param param) {
        // A text rule with no secondary type returns the combined text of all matches; with attr,
        // it returns the named attribute from the first match that has it; any other rule returns
        // an empty string.
        if (param.getType() == ParamType.text) {
            if (param.getSecondaryType() == null) {
                return document
                        .select(param.getValue())
                        .text();
            } else if (param.getSecondaryType() == ParamType.attr) {
                return document
                        .select(param.getValue())
                        .attr(param.getSecondaryValue());
            }
        }
        return "";
    }
}
