/*
 * Downloads a Craigslist map search as JSON on a background thread and turns it into a MapObject
 * for a RestReceiverInterface. onPostExecute runs on the main thread and parses the top-level
 * array: element 1 holds the map property and element 0 the locations. It then calls
 * notifySuccess; an empty download goes to notifyFail instead.
 */
package com.belrenor.craigslist.craigsflix;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;

public class CraigslistTask extends AsyncTask<String, String, String> {

    private RestReceiverInterface rri;

    public CraigslistTask(RestReceiverInterface rri){
        this.rri=rri;
    }

    @Override
    protected String doInBackground(String... params) {
        // Stays empty when no network is available or the read throws, and onPostExecute reports
        // that as not_found.
        String returnAnswer="";
        if(Tools.isNetworkAvailable(rri.getContext())) {
            // params: region hostname, category shortcut, query string
            try {

                // params[2] is appended straight after "map=1", so any separator must already be
                // part of the query string.
                String url = "https://"+params[0]+".craigslist.org/jsonsearch/"+params[1]+"/?map=1"+params[2];
                URL link = new URL(url);
                returnAnswer= IOUtils.toString(link, Charset.forName("UTF-8"));
            } catch (IOException e) {}
        }
        return returnAnswer;
    }

    @Override
    protected void onPostExecute(String result) {
        if (result.isEmpty()){
            rri.notifyFail(ResponseStatus.not_found);
        }else {
            Type type = new TypeToken<List<Object>>() {
            }.getType();
            List<Object> list = new Gson().fromJson(result, type);
            MapProperty mapProperty = convertObjectToMapProperty(list.get(1));
            List<MapLocation> mapLocations = convertObjectToMapLocations(list.get(0));
            rri.notifySuccess(new MapObject(mapProperty, mapLocations));
        }
    }

    private MapProperty convertObjectToMapProperty(Object object){
        // The JSON key names for latitude, longitude and zoom are not fixed here. They come from
        // the MAP parameters in the database, keyed by those three names.
        Map<String,String> properties = new SQLiteAccess(rri.getContext())
                .getSimpleParams(ParamCategory.MAP);
        JsonObject jsonObject = new Gson().toJsonTree(object).getAsJsonObject();
        Type type = new TypeToken<HashMap<String, String>>() {
        }.getType();
        Map<String, String> params = new Gson().fromJson(jsonObject, type);
        return new MapProperty(Double.parseDouble(params.get(properties.get("latitude"))),
                Double.parseDouble(params.get(properties.get("longitude"))),
                Double.parseDouble(params.get(properties.get("zoom"))));
    }

    private List<MapLocation> convertObjectToMapLocations(Object object){
        List<MapLocation> mapLocations = new ArrayList<>();
        JsonArray jsonArray = new Gson().toJsonTree(object).getAsJsonArray();
        Type type = new TypeToken<List<HashMap<String, String>>>() {
        }.getType();
        List<HashMap<String, String>> list = new Gson().fromJson(jsonArray, type);
        for (Map item:list){
            // Each element's string map goes to MapParser, and the toLocation results are kept in
            // input order.
            MapParser mp = new MapParser(item);
            mapLocations.add(mp.toLocation());
        }
        return mapLocations;
    }
}
