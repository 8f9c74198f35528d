/*
 * Stand-in (stubs/server): the weather place search of the app's IxdeNex client, GET {base}/v3/travel/weather/places
 * ?query=&language= (zh, en or vi). Store keeps a small list of places, each with a Chinese and an English name, its
 * province or state and country, and coordinates; the answer lists those whose names hold the query (either
 * language, case ignored), named in the asked language (Chinese for zh, English otherwise).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;

public final class WeatherRoutes implements Route {
    private static final String PATH = "/v3/travel/weather/places";
    private static final String READING_PATH = "/v3/travel/weather";

    /** One place: its names and region in Chinese and English, and where it is. */
    public static final class Place {
        final long id;
        final String[] zh;
        final String[] en;
        final double latitude;
        final double longitude;

        /** zh and en: name, province or state, country. */
        public Place(long id, String[] zh, String[] en, double latitude, double longitude) {
            this.id = id;
            this.zh = zh;
            this.en = en;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    public static final class Store {
        public final List<Place> places = new ArrayList<>(List.of(
                new Place(1, new String[] {"北京", "北京", "中国"}, new String[] {"Beijing", "Beijing", "China"}, 39.9042, 116.4074),
                new Place(2, new String[] {"上海", "上海", "中国"}, new String[] {"Shanghai", "Shanghai", "China"}, 31.2304, 121.4737),
                new Place(3, new String[] {"杭州", "浙江", "中国"}, new String[] {"Hangzhou", "Zhejiang", "China"}, 30.2741, 120.1551),
                new Place(4, new String[] {"成都", "四川", "中国"}, new String[] {"Chengdu", "Sichuan", "China"}, 30.5728, 104.0668),
                new Place(5, new String[] {"拉萨", "西藏", "中国"}, new String[] {"Lhasa", "Tibet", "China"}, 29.6520, 91.1721),
                new Place(6, new String[] {"河内", "河内", "越南"}, new String[] {"Hanoi", "Hanoi", "Vietnam"}, 21.0278, 105.8342)));
        /** The temperature (°C) read at each latitude,longitude; the time is when it was put. */
        private final Map<String, double[]> readings = new HashMap<>();

        public synchronized void putReading(double latitude, double longitude, double temperatureC) {
            readings.put(latitude + "," + longitude, new double[] {temperatureC, System.currentTimeMillis() / 1000});
        }

        synchronized double[] reading(double latitude, double longitude) {
            return readings.get(latitude + "," + longitude);
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        HttpUrl url = request.getUrl();
        boolean search = url.encodedPath().endsWith(PATH);
        if (!(search || url.encodedPath().endsWith(READING_PATH)) || !"GET".equals(request.getMethod())) return null;
        if (state.login.byToken(request.getHeaders().get("token")) == null) return Route.error(401, "登录已过期，请重新登录");
        if (!search) return reading(url, state.places);
        String query = url.queryParameter("query") == null ? "" : url.queryParameter("query").trim().toLowerCase(Locale.ROOT);
        boolean chinese = "zh".equals(url.queryParameter("language"));
        JsonArray items = new JsonArray();
        for (Place place : state.places.places) {
            if (query.isEmpty() || !(place.zh[0] + "\0" + place.en[0].toLowerCase(Locale.ROOT)).contains(query)) continue;
            String[] names = chinese ? place.zh : place.en;
            JsonObject item = new JsonObject();
            item.addProperty("id", place.id);
            item.addProperty("name", names[0]);
            item.addProperty("admin", names[1]);
            item.addProperty("country", names[2]);
            item.addProperty("latitude", place.latitude);
            item.addProperty("longitude", place.longitude);
            items.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("items", items);
        body.addProperty("source", "stand-in");
        return Route.json(200, body);
    }

    private static MockResponse reading(HttpUrl url, Store store) {
        double[] reading;
        try {
            reading = store.reading(Double.parseDouble(url.queryParameter("latitude")), Double.parseDouble(url.queryParameter("longitude")));
        } catch (NullPointerException | NumberFormatException e) {
            reading = null;
        }
        JsonObject body = new JsonObject();
        if (reading == null) {
            body.addProperty("msg", "天气服务暂不可用");
            body.addProperty("code", "weather_unavailable");
            return Route.json(503, body);
        }
        body.addProperty("temperature_c", reading[0]);
        body.addProperty("time", (long) reading[1]);
        body.addProperty("source", "stand-in");
        return Route.json(200, body);
    }
}
