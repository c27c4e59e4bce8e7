/*
 * Wraps SQLiteSource so that most reads and writes each open the source, make one delegated call,
 * close it, and return the result. Three auto-search map mutators skip this pairing and expect to
 * run between beginTransaction, which opens the source and starts a transaction, and
 * endTransaction, which ends it and closes the source. The source is therefore closed between
 * calls except while a transaction is in progress.
 */
package com.belrenor.craigslist.craigsflix;

import android.content.Context;
import android.support.v4.util.LongSparseArray;

import java.util.List;
import java.util.Map;

public class SQLiteAccess {

    /**
     * One source instance serves every method; it is opened and closed around each operation
     * rather than held open.
     */
    private SQLiteSource source;

    /**
     * Only builds the source; nothing is opened until a method runs.
     */
    public SQLiteAccess(Context context) {
        source = new SQLiteSource(context);
    }

    /**
     * The getters below share this shape: the result is read while the source is open and returned
     * after close.
     */
    public Map<String, String> getSimpleParams(ParamCategory paramCategory) {
        source.open();

        Map<String, String> result = source.getSimpleParams(paramCategory);

        source.close();

        return result;
    }

    public Map<String, Param> getParams(ParamCategory paramCategory) {
        source.open();

        Map<String, Param> result = source.getParams(paramCategory);

        source.close();

        return result;
    }

    public List<Category> getCategories(CategoryType categoryType) {
        source.open();

        List<Category> result = source.getCategories(categoryType);

        source.close();

        return result;
    }

    public List<Category> getCategories() {
        source.open();

        List<Category> result = source.getCategories();

        source.close();

        return result;
    }

    public List<AutoSearch> getAutoSearches() {
        source.open();

        List<AutoSearch> result = source.getAutoSearches();

        source.close();

        return result;
    }

    public AutoSearch getAutoSearch(long id) {
        source.open();

        AutoSearch result = source.getAutoSearch(id);

        source.close();

        return result;
    }

    /**
     * Reads the map locations stored for one auto-search, returned in an array keyed by long.
     */
    public LongSparseArray<MapLocation> getAutoSearchMapLocations(long id) {
        source.open();

        LongSparseArray<MapLocation> result = source.getAutoSearchMapLocations(id);

        source.close();

        return result;
    }

    public List<String> getVisits() {
        source.open();

        List<String> result = source.getVisits();

        source.close();

        return result;
    }

    public void addVisit(String url) {
        source.open();

        source.insertVisit(url);

        source.close();
    }

    /**
     * Returns the long the source produces for the new auto-search, read before close.
     */
    public long addAutoSearch(AutoSearch autoSearch) {
        source.open();

        long result = source.addAutoSearch(autoSearch);

        source.close();

        return result;
    }

    public List<Category> getMainCategories() {
        source.open();

        List<Category> result = source.getMainCategories();

        source.close();

        return result;
    }

    public Category getCategory(String title) {
        source.open();

        Category result = source.getCategory(title);

        source.close();

        return result;
    }

    public List<OfferInfo> getFavorites() {
        source.open();

        List<OfferInfo> result = source.getFavorites();

        source.close();

        return result;
    }

    public void removeFav(String url) {
        source.open();

        source.removeFavorite(url);

        source.close();
    }

    public Map<String, SearchPreferenceItem> getSearchPreferences(String prefix) {
        source.open();

        Map<String, SearchPreferenceItem> result = source.getSearchPreferences(prefix);

        source.close();

        return result;
    }

    /**
     * Ad unit ids live among the simple params under the AdType constant's name, so renaming a
     * constant changes which param is read.
     */
    public String getAdUnitId(AdType adType) {
        source.open();

        String result = source.getSimpleParam(adType.name());

        source.close();

        return result;
    }

    public boolean isFavorite(String url) {
        source.open();

        boolean result = source.isFavorite(url);

        source.close();

        return result;
    }

    public void addFavorite(OfferInfo offer) {
        source.open();

        source.addFavorite(offer);

        source.close();
    }

    /**
     * Removes by the offer's URL, the same key removeFav takes directly.
     */
    public void removeFavorite(OfferInfo offer) {
        source.open();

        source.removeFavorite(offer.getUrl());

        source.close();

    }

    public void addSearch(Search search) {
        source.open();

        source.addSearch(search);

        source.close();
    }

    public List<Search> getSearches() {
        source.open();

        List<Search> result = source.getSearches();

        source.close();

        return result;
    }

    public void updateAutoSearchLastUpdate(long autoSearchId) {
        source.open();

        source.updateAutoSearchLastUpdate(autoSearchId);

        source.close();
    }

    public void updateAutoSearchMapProperty(long autoSearchId, MapProperty mapProperty) {
        source.open();

        source.updateAutoSearchMapProperty(autoSearchId, mapProperty);

        source.close();
    }

    /**
     * No open or close here: the source must already be open, as it is between beginTransaction
     * and endTransaction.
     */
    public void addAutoSearchMapCategory(long autoSearchId, MapCategory category) {
        source.addAutoSearchMapCategory(autoSearchId, category);
    }

    /**
     * Same precondition as addAutoSearchMapCategory: call only inside a begin and end transaction
     * pair.
     */
    public void addAutoSearchMapItem(long autoSearchId, MapItem item) {
        source.addAutoSearchMapItem(autoSearchId, item);
    }

    /**
     * Also relies on the source having been opened by beginTransaction.
     */
    public void updateAutoSearchMapCategory(MapCategory category) {
        source.updateAutoSearchMapCategory(category);
    }

    /**
     * Leaves the source open on return; each call must be matched by endTransaction, which closes
     * it again.
     */
    public void beginTransaction() {
        source.open();

        source.beginTransaction();
    }

    /**
     * Ends the transaction while the source is still open, then closes it.
     */
    public void endTransaction() {
        source.endTransaction();

        source.close();
    }

    /**
     * Follows the usual open, delegate and close pattern for the given auto-search id.
     */
    public void stopAutoTask(long autoSearchId) {
        source.open();

        source.stopAutoTask(autoSearchId);

        source.close();
    }
}
