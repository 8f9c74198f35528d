/*
 * Stand-in (stubs/server): the compliance report calls under {base}/v1/ (ReportApi): the report categories, and
 * reports and feedback sent by a signed-in user, kept per account. A report names a known category and a target
 * channel.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

public final class ReportRoutes implements Route {
    private static final String V1 = "/api/v1/";

    /** The categories (number to name) and what each account sent. */
    public static final class Store {
        public final Map<String, String> categories = new LinkedHashMap<>(Map.of("spam", "垃圾广告", "fraud", "诈骗",
                "abuse", "辱骂骚扰"));
        final Map<String, List<JsonObject>> sent = new LinkedHashMap<>();

        public synchronized List<JsonObject> sentBy(String uid) {
            return sent.computeIfAbsent(uid, k -> new ArrayList<>());
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith(V1)) return null;
        String route = request.getMethod() + " " + path.substring(V1.length());
        if (route.equals("GET report/categories")) {
            JsonArray list = new JsonArray();
            state.reports.categories.forEach((no, name) -> {
                JsonObject c = new JsonObject();
                c.addProperty("category_no", no);
                c.addProperty("category_name", name);
                list.add(c);
            });
            return Route.json(200, wrap(list));
        }
        if (!route.equals("POST reports") && !route.equals("POST feedback")) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        JsonObject body = JsonParser.parseString(request.getBody().utf8()).getAsJsonObject();
        if (route.equals("POST reports")) {
            if (!state.reports.categories.containsKey(body.get("category_no").getAsString())) {
                return Route.error(400, "举报类型不存在");
            }
            if (body.get("channel_id").getAsString().isEmpty()) return Route.error(400, "缺少举报对象");
        }
        body.addProperty("kind", route.substring(5));
        state.reports.sentBy(me.uid).add(body);
        return Route.json(200, new JsonObject());
    }

    private static JsonObject wrap(JsonArray list) {
        JsonObject o = new JsonObject();
        o.add("data", list);
        return o;
    }
}
