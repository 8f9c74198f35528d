/*
 * Stand-in (stubs/server): the push calls (com.ixvafen.push.service.PushService, TravelPushRegistration): a vendor
 * device token registered for the signed-in account (POST {base}/v1/user/device_token, answered with its
 * registration id), travel push switched on for that registration (PUT {base}/v3/user/travel-push, echoed), the
 * account's tokens dropped on logout (DELETE {base}/v1/user/device_token) and its app badge (POST
 * {base}/v1/user/device_badge), all kept in PushRoutes.Store.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

public final class PushRoutes implements Route {
    /** Per account: its registered devices (by registration id) and its last badge. */
    public static final class Store {
        public static final class Device {
            public String uid;
            public String token;
            public String type;
            public String bundle;
            public boolean travelPush;
        }

        final Map<String, Device> byRegistration = new LinkedHashMap<>();
        final Map<String, Integer> badges = new LinkedHashMap<>();

        /** The account's device registered with this vendor token, or null. */
        public synchronized Device device(String uid, String token) {
            for (Device d : byRegistration.values()) {
                if (d.uid.equals(uid) && d.token.equals(token)) return d;
            }
            return null;
        }

        public synchronized Integer badge(String uid) {
            return badges.get(uid);
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String route = request.getMethod() + " " + request.getUrl().encodedPath();
        if (!route.equals("POST /api/v1/user/device_token") && !route.equals("DELETE /api/v1/user/device_token")
                && !route.equals("PUT /api/v3/user/travel-push") && !route.equals("POST /api/v1/user/device_badge")) {
            return null;
        }
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        Store s = state.push;
        JsonObject body = request.getBody() == null || request.getBody().size() == 0 ? new JsonObject()
                : JsonParser.parseString(request.getBody().utf8()).getAsJsonObject();
        switch (route) {
            case "POST /api/v1/user/device_token": {
                String token = Route.str(body, "device_token");
                String type = Route.str(body, "device_type");
                if (token.isEmpty() || !type.matches("HMS|HONOR|MI|VIVO|OPPO")) return Route.error(400, "设备信息不完整");
                Store.Device device = s.device(me.uid, token);
                if (device == null) {
                    device = new Store.Device();
                    device.uid = me.uid;
                    device.token = token;
                    s.byRegistration.put("reg" + (s.byRegistration.size() + 1), device);
                }
                device.type = type;
                device.bundle = Route.str(body, "bundle_id");
                JsonObject o = ok();
                o.addProperty("registration_id", registrationOf(s, device));
                return Route.json(200, o);
            }
            case "PUT /api/v3/user/travel-push": {
                Store.Device device = s.byRegistration.get(Route.str(body, "registration_id"));
                if (device == null || !device.uid.equals(me.uid)) return Route.error(404, "设备未登记");
                device.travelPush = body.has("enabled") && body.get("enabled").getAsBoolean();
                JsonObject o = new JsonObject();
                o.addProperty("version", 3);
                o.addProperty("enabled", device.travelPush);
                o.addProperty("registration_id", Route.str(body, "registration_id"));
                o.addProperty("native_scheme_version", 1);
                return Route.json(200, o);
            }
            case "DELETE /api/v1/user/device_token":
                s.byRegistration.values().removeIf(d -> d.uid.equals(me.uid));
                return Route.json(200, ok());
            default: // POST /api/v1/user/device_badge
                if (!body.has("badge")) return Route.error(400, "缺少 badge");
                s.badges.put(me.uid, body.get("badge").getAsInt());
                return Route.json(200, ok());
        }
    }

    private static String registrationOf(Store s, Store.Device device) {
        for (Map.Entry<String, Store.Device> e : s.byRegistration.entrySet()) {
            if (e.getValue() == device) return e.getKey();
        }
        return null;
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("msg", "");
        return o;
    }
}
