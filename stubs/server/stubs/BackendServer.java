package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for the app's backend, which can't be had here. Serves from stubs/backend.json:
 * GET /prefs (the app's params), GET /regions (regions by country) and
 * GET /location/{lat},{lng} (the regions within 500 miles, nearest first, in whole miles).
 * Run alone: BackendServer [port], port 18080 by default (the app's backend_url setting).
 */
public class BackendServer extends StubServer {

    public static final int PORT = 18080;
    private static final double MAX_MILES = 500;

    /**
     * All that is served; tests may change it.
     */
    public final JsonObject data;

    public BackendServer() throws IOException {
        data = readData("backend.json");
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        new BackendServer().start(port);
        System.out.println("backend stand-in on http://localhost:" + port + "/");
    }

    @Override
    protected void handle(HttpExchange exchange, String path) throws IOException {
        if (path.equals("/prefs")) {
            JsonObject params = data.deepCopy();
            params.remove("regions");
            reply(exchange, "ok", params);
        } else if (path.equals("/regions")) {
            reply(exchange, "ok", data.get("regions"));
        } else if (path.startsWith("/location/")) {
            String[] point = path.substring("/location/".length()).split(",");
            JsonArray near = nearRegions(Double.parseDouble(point[0]), Double.parseDouble(point[1]));
            reply(exchange, near.size() == 0 ? "not_found" : "ok", near);
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private JsonArray nearRegions(double lat, double lon) {
        List<JsonObject> found = new ArrayList<>();
        for (Map.Entry<String, JsonElement> country : data.getAsJsonObject("regions").entrySet()) {
            for (JsonElement element : country.getValue().getAsJsonArray()) {
                JsonObject region = element.getAsJsonObject();
                double miles = miles(lat, lon, region.get("lat").getAsDouble(), region.get("lon").getAsDouble());
                if (miles <= MAX_MILES) {
                    JsonObject location = new JsonObject();
                    location.add("region", region);
                    location.addProperty("distance", Math.round(miles));
                    found.add(location);
                }
            }
        }
        found.sort(Comparator.comparingLong(location -> location.get("distance").getAsLong()));
        JsonArray result = new JsonArray();
        found.forEach(result::add);
        return result;
    }

    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 3958.8 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static void reply(HttpExchange exchange, String status, JsonElement payload) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        if (status.equals("ok")) {
            body.add("data", payload);
        }
        send(exchange, 200, "application/json", body.toString());
    }
}
