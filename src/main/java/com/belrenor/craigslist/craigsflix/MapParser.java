/*
 * Turns one key-value record into a MapCategory when it has a NumPosts key, and into a MapItem
 * otherwise. Missing or unparsable numbers become -1 and missing strings become "", so every field
 * receives a value.
 */
package com.belrenor.craigslist.craigsflix;

import java.util.Map;

public class MapParser {
    private Map<String, String> item;

    public MapParser(Map<String, String> item){
        this.item = item;
    }

    private boolean isCategory(){
        return item.containsKey("NumPosts");
    }

    private double getDouble(String key){
        double result = -1;
        try{
            if(item.containsKey(key)) {
                result = Double.parseDouble(item.get(key));
            }
        }catch (NumberFormatException e){}
        return result;
    }

    private int getInt(String key){
        int result = -1;
        try{
            if(item.containsKey(key)) {
                // Parsing as a double first lets "12.5" yield 12 instead of failing.
                result = Double.valueOf(item.get(key)).intValue();
            }
        }catch (NumberFormatException e){}
        return result;
    }

    private long getLong(String key){
        long result = -1;
        try{
            if(item.containsKey(key)) {
                result = Double.valueOf(item.get(key)).longValue();
            }
        }catch (NumberFormatException e){}
        return result;
    }

    private String img(String key){
        // Takes the first comma-separated thumbnail and swaps its small suffix for the 300x300
        // one; e.g. "a_50x50c.jpg,b_50x50c.jpg" becomes "a_300x300.jpg".
        String s = getString(key).split(",")[0].replace("_50x50c.jpg","");
        // An empty value stays empty, so MapItem.getImageUrl falls back to NO_PICTURE.
        return s.isEmpty() ? "" : s + "_300x300.jpg";
    }

    private String getString(String key){
        return item.containsKey(key) ? item.get(key) : "";
    }

    private MapCategory toCategory(){
        // Categories read the lowercase "url" key and keep PostingID as text.
        return new MapCategory(getDouble("Latitude"), getDouble("Longitude"), getLong("PostedDate"), getString("url"), getString("PostingID"), getLong("GeoCluster"));
    }

    private MapItem toItem(){
        return new MapItem(getDouble("Latitude"), getDouble("Longitude"), getString("PostingURL"), getString("PostingTitle"), img("ImageThumb"), getLong("PostedDate"), getInt("Ask"), getLong("PostingID"));
    }

    public MapLocation toLocation(){
        return isCategory() ? toCategory() : toItem();
    }
}
