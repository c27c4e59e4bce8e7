package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the listings site, which can't be had here. Serves the postings of
 * stubs/listings.json: GET /{region}/jsonsearch/{shortcut}/?map=1&... (the map search: the
 * postings of that region and category that pass the query, min_price, max_price, hasPic and
 * postal + search_distance params, postings at one position as one cluster), GET /post/{id}.html
 * (a posting's page), GET /contact/{id} (its contact page) and GET /img/{any} (stubs/photo.jpg).
 * Run alone: ListingsServer [port], port 18081 by default. The app asks
 * https://{region}.{site}/jsonsearch/...; tests route that address here as /{region}/jsonsearch/...
 */
public class ListingsServer extends StubServer {

    public static final int PORT = 18081;

    /**
     * The postings served; tests may add to them.
     */
    public final List<JsonObject> postings = new ArrayList<>();
    private final String base;
    /**
     * Zip code to [lat, lon].
     */
    private final JsonObject zips;
    private final byte[] photo;

    public ListingsServer(int port) throws IOException {
        base = "http://localhost:" + port;
        JsonObject data = readData("listings.json");
        zips = data.getAsJsonObject("zips");
        photo = Files.readAllBytes(dataFile("photo.jpg").toPath());
        for (JsonElement posting : data.getAsJsonArray("postings")) {
            postings.add(posting.getAsJsonObject());
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new ListingsServer(port).start(port);
        System.out.println("listings stand-in on http://localhost:" + port + "/");
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.split("/");
        if (parts.length > 3 && parts[2].equals("jsonsearch")) {
            send(exchange, 200, "application/json", search(parts[1], parts[3], query(exchange.getRequestURI().getRawQuery())).toString());
            return;
        }
        if (parts.length > 2 && parts[1].equals("img")) {
            send(exchange, 200, "image/jpeg", photo);
            return;
        }
        JsonObject posting = parts.length > 2 ? find(parts[2].replace(".html", "")) : null;
        if (posting != null && parts[1].equals("post")) {
            send(exchange, 200, "text/html", page(posting));
        } else if (posting != null && parts[1].equals("contact")) {
            send(exchange, 200, "text/html", "<html><body><p>Reply by text: <a class=\"reply-tel\" href=\"sms:"
                    + posting.get("phone").getAsString() + "\">" + posting.get("phone").getAsString()
                    + "</a></p><p>Reply by mail: <a class=\"mailapp\" href=\"mailto:" + posting.get("email").getAsString()
                    + "\">" + posting.get("email").getAsString() + "</a></p></body></html>");
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private JsonObject find(String id) {
        for (JsonObject posting : postings) {
            if (posting.get("id").getAsString().equals(id)) {
                return posting;
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> query = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                query.put(kv[0], URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return query;
    }

    private boolean matches(JsonObject posting, String region, String shortcut, Map<String, String> query) {
        double price = posting.has("price") ? posting.get("price").getAsDouble() : -1;
        String text = query.getOrDefault("query", "").toLowerCase();
        return posting.get("region").getAsString().equals(region)
                && posting.getAsJsonArray("shortcuts").contains(new JsonPrimitive(shortcut))
                && (!query.containsKey("postal") || near(posting, query))
                && posting.get("title").getAsString().toLowerCase().contains(text)
                && (!query.containsKey("min_price") || price >= Double.parseDouble(query.get("min_price")))
                && (!query.containsKey("max_price") || (price >= 0 && price <= Double.parseDouble(query.get("max_price"))))
                && (!query.containsKey("hasPic") || posting.getAsJsonArray("images").size() > 0);
    }

    /**
     * Whether the posting lies within search_distance miles (great-circle) of the postal's
     * position; a zip code not in the data matches nothing.
     */
    private boolean near(JsonObject posting, Map<String, String> query) {
        JsonArray zip = zips.getAsJsonArray(query.get("postal"));
        if (zip == null) {
            return false;
        }
        double lat1 = Math.toRadians(zip.get(0).getAsDouble());
        double lat2 = Math.toRadians(posting.get("lat").getAsDouble());
        double dLon = Math.toRadians(posting.get("lon").getAsDouble() - zip.get(1).getAsDouble());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        double miles = 3958.8 * 2 * Math.asin(Math.sqrt(a));
        return !query.containsKey("search_distance") || miles <= Double.parseDouble(query.get("search_distance"));
    }

    /**
     * [ [records], {clat, clng, zoom} ], the centre being the mean position of what is returned.
     */
    private JsonArray search(String region, String shortcut, Map<String, String> query) {
        Map<String, List<JsonObject>> byPosition = new LinkedHashMap<>();
        for (JsonObject posting : postings) {
            if (matches(posting, region, shortcut, query)) {
                byPosition.computeIfAbsent(posting.get("lat") + "," + posting.get("lon"), k -> new ArrayList<>()).add(posting);
            }
        }
        JsonArray records = new JsonArray();
        double lat = 0, lon = 0;
        for (List<JsonObject> group : byPosition.values()) {
            JsonObject first = group.get(0);
            lat += first.get("lat").getAsDouble() / byPosition.size();
            lon += first.get("lon").getAsDouble() / byPosition.size();
            records.add(group.size() == 1 ? record(first) : cluster(group));
        }
        JsonObject map = new JsonObject();
        map.addProperty("clat", lat);
        map.addProperty("clng", lon);
        map.addProperty("zoom", 10);
        JsonArray result = new JsonArray();
        result.add(records);
        result.add(map);
        return result;
    }

    private static long postedSeconds(JsonObject posting) {
        return System.currentTimeMillis() / 1000 - posting.get("hoursAgo").getAsLong() * 3600;
    }

    private JsonObject record(JsonObject posting) {
        JsonObject record = new JsonObject();
        record.add("PostingID", posting.get("id"));
        record.addProperty("PostingURL", base + "/post/" + posting.get("id").getAsString() + ".html");
        record.add("PostingTitle", posting.get("title"));
        if (posting.has("price")) {
            record.add("Ask", posting.get("price"));
        }
        JsonArray images = posting.getAsJsonArray("images");
        record.addProperty("ImageThumb", images.size() == 0 ? "" : base + "/img/" + images.get(0).getAsString() + "_50x50c.jpg");
        record.addProperty("PostedDate", postedSeconds(posting));
        record.add("Latitude", posting.get("lat"));
        record.add("Longitude", posting.get("lon"));
        return record;
    }

    private JsonObject cluster(List<JsonObject> group) {
        StringBuilder ids = new StringBuilder();
        long posted = 0;
        for (JsonObject posting : group) {
            ids.append(ids.length() == 0 ? "" : ",").append(posting.get("id").getAsString());
            posted = Math.max(posted, postedSeconds(posting));
        }
        JsonObject record = new JsonObject();
        record.addProperty("NumPosts", group.size());
        record.addProperty("GeoCluster", 900000000L + group.get(0).get("id").getAsLong());
        record.addProperty("PostingID", ids.toString());
        record.addProperty("url", base + "/cluster/" + ids);
        record.addProperty("PostedDate", posted);
        record.add("Latitude", group.get(0).get("lat"));
        record.add("Longitude", group.get(0).get("lon"));
        return record;
    }

    /**
     * The posting's page, with the page furniture (a QR code box) inside the body.
     */
    private String page(JsonObject posting) {
        String id = posting.get("id").getAsString();
        StringBuilder html = new StringBuilder("<html><head><title>").append(posting.get("title").getAsString())
                .append("</title></head><body><h1><span id=\"titletextonly\">").append(posting.get("title").getAsString()).append("</span>");
        if (posting.has("price")) {
            html.append(" <span class=\"price\">$").append(posting.get("price").getAsString()).append("</span>");
        }
        html.append("</h1><a class=\"reply-button\" href=\"/contact/").append(id).append("\">reply</a>");
        JsonArray images = posting.getAsJsonArray("images");
        if (images.size() > 1) {
            html.append("<div id=\"thumbs\">");
            for (JsonElement image : images) {
                html.append("<a href=\"").append(base).append("/img/").append(image.getAsString()).append("_600x450.jpg\">photo</a>");
            }
            html.append("</div>");
        } else if (images.size() == 1) {
            html.append("<div class=\"gallery\"><img src=\"").append(base).append("/img/").append(images.get(0).getAsString()).append("_600x450.jpg\"></div>");
        }
        html.append("<div id=\"map\" data-latitude=\"").append(posting.get("lat")).append("\" data-longitude=\"").append(posting.get("lon")).append("\"></div>");
        html.append("<p class=\"attrgroup\">");
        for (JsonElement attr : posting.getAsJsonArray("attrs")) {
            html.append("<span>").append(attr.getAsString()).append("</span>");
        }
        html.append("</p><section id=\"postingbody\"><div class=\"print-qrcode-container\">QR Code Link to This Post</div>")
                .append(posting.get("body").getAsString()).append("</section><p class=\"postinginfo\">posted: <time class=\"posted\">")
                .append(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(postedSeconds(posting) * 1000)))
                .append("</time></p></body></html>");
        return html.toString();
    }
}
