/*
 * Stand-in (stubs/server): finding and showing other users, computed from LoginStore's accounts, FriendRoutes'
 * friendships, SecurityRoutes' blacklists and ImState's stored messages. Under {base}/v1/: user search by uid,
 * number, phone (with or without the zone) or email, the account's own or one bound through AccountEmailRoutes with
 * discovery on (GET user/search, and POST v3 user/search/email), a user's page
 * (GET users/{uid}, which a scanned QR card reads as {type: "userInfo", data: {uid}}), my QR card's content
 * (GET user/qrcode), the real-name certificate (GET/POST user/cert; an
 * 18-digit id whose check digit holds passes, any other fails), global search over my friends and the text of my
 * personal conversations (POST search/global); under {base}/v3/: the phone-book match (GET user/contacts/policy,
 * POST user/contacts/match with E.164 phones).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class UserRoutes implements Route {
    /** Most phones one match request may carry. */
    static final int MAX_BATCH = 50;

    /** Each account's certificate: {status, name, id card}. */
    public static final class Store {
        final Map<String, String[]> certs = new HashMap<>();
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        String route = request.getMethod() + " " + path;
        boolean mine = route.equals("GET /api/v1/user/search") || route.equals("POST /api/v3/user/search/email")
                || route.equals("GET /api/v1/user/qrcode") || path.equals("/api/v1/user/cert")
                || route.equals("POST /api/v1/search/global") || path.startsWith("/api/v3/user/contacts/")
                || route.matches("GET /api/v1/users/[^/]+");
        if (!mine) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        JsonObject body = Route.body(request);
        switch (route) {
            case "GET /api/v1/user/search":
                return found(find(state.login, state.accountEmail, request.getUrl().queryParameter("keyword")));
            case "POST /api/v3/user/search/email":
                return found(find(state.login, state.accountEmail, Route.str(body, "email")));
            case "GET /api/v1/user/qrcode": {
                JsonObject o = new JsonObject();
                o.addProperty("data", state.apiBase + "/v1/users/" + me.uid);
                return Route.json(200, o);
            }
            case "GET /api/v1/user/cert": {
                String[] cert = state.users.certs.getOrDefault(me.uid, new String[]{"0", "", ""});
                JsonObject o = new JsonObject();
                o.addProperty("cert_status", Integer.parseInt(cert[0]));
                o.addProperty("cert_name", cert[1]);
                o.addProperty("cert_card", cert[2]);
                return Route.json(200, o);
            }
            case "POST /api/v1/user/cert": {
                String name = Route.str(body, "name");
                String id = Route.str(body, "id_card");
                if (name.isEmpty() || id.isEmpty()) return Route.error(400, "姓名和身份证号不能为空");
                state.users.certs.put(me.uid, new String[]{validId(id) ? "1" : "2", name, id});
                return Route.ok();
            }
            case "POST /api/v1/search/global":
                return Route.json(200, globalSearch(state, me, body));
            case "GET /api/v3/user/contacts/policy": {
                JsonObject o = new JsonObject();
                o.addProperty("available", true);
                o.addProperty("max_batch", MAX_BATCH);
                return Route.json(200, o);
            }
            case "POST /api/v3/user/contacts/match":
                return match(state, me, body);
            default: {
                LoginStore.Account a = state.login.byUid.get(path.substring("/api/v1/users/".length()));
                if (a == null) return Route.error(404, "用户不存在");
                JsonObject o = user(a);
                o.addProperty("follow", state.friends.areFriends(me.uid, a.uid) ? 1 : 0);
                o.addProperty("is_black", state.security.blacklistOf(me.uid).contains(a.uid) ? 1 : 0);
                // My QR card's content is this address, so a scanned card reads this answer as a scan result.
                JsonObject scanned = new JsonObject();
                scanned.addProperty("uid", a.uid);
                o.addProperty("type", "userInfo");
                o.add("data", scanned);
                return Route.json(200, o);
            }
        }
    }

    /** The account whose uid, number, phone (zone optional), email, or bound discoverable email is the keyword, or null. */
    private static LoginStore.Account find(LoginStore s, AccountEmailRoutes.Store emails, String keyword) {
        if (keyword == null || keyword.trim().isEmpty()) return null;
        String k = keyword.trim();
        for (LoginStore.Account a : s.byUid.values()) {
            boolean phone = a.phone.equals(k) || a.phone.matches("00\\d{1,4}" + java.util.regex.Pattern.quote(k));
            boolean bound = emails.discoverable.getOrDefault(a.uid, false) && emails.emailOf(a.uid).equalsIgnoreCase(k);
            if (a.uid.equals(k) || shortNo(a).equals(k) || phone || (!a.email.isEmpty() && a.email.equalsIgnoreCase(k)) || bound) {
                return a;
            }
        }
        return null;
    }

    /** An account's short number, the one search finds it by and its answers carry. */
    static String shortNo(LoginStore.Account a) {
        return a.uid.substring(0, 8);
    }

    private static JsonObject user(LoginStore.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        o.addProperty("name", a.name);
        o.addProperty("short_no", shortNo(a));
        o.addProperty("vercode", "search:" + a.uid);
        return o;
    }

    private static MockResponse found(LoginStore.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("exist", a == null ? 0 : 1);
        if (a != null) o.add("data", user(a));
        return Route.json(200, o);
    }

    /** GB 11643: 17 digits, then a check character from the weighted sum. */
    private static boolean validId(String id) {
        if (!id.matches("\\d{17}[\\dXx]")) return false;
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    private static JsonObject globalSearch(StubState state, LoginStore.Account me, JsonObject req) {
        String keyword = Route.str(req, "keyword");
        int page = Math.max(1, req.has("page") ? req.get("page").getAsInt() : 1);
        int limit = Math.max(1, req.has("limit") ? req.get("limit").getAsInt() : 20);
        List<Integer> types = new ArrayList<>();
        if (req.has("content_types") && req.get("content_types").isJsonArray()) {
            for (JsonElement t : req.getAsJsonArray("content_types")) types.add(t.getAsInt());
        }
        JsonObject out = new JsonObject();
        JsonArray friends = new JsonArray();
        if (!"1".equals(Route.str(req, "only_message"))) {
            for (String uid : Set.copyOf(state.friends.friends.getOrDefault(me.uid, Set.of()))) {
                LoginStore.Account a = state.login.byUid.get(uid);
                if (a != null && !keyword.isEmpty() && a.name.contains(keyword)) friends.add(channel(a.uid, a.name));
            }
        }
        out.add("friends", friends);
        out.add("groups", new JsonArray());
        List<JsonObject> hits = new ArrayList<>();
        for (ImState.Stored m : state.im.personalMessagesOf(me.uid)) {
            JsonObject payload;
            try {
                payload = JsonParser.parseString(m.payload).getAsJsonObject();
            } catch (RuntimeException e) {
                continue;
            }
            int type = payload.has("type") ? payload.get("type").getAsInt() : 0;
            String text = Route.str(payload, type == 8 ? "name" : "content");
            if (keyword.isEmpty() || !types.contains(type) || !text.contains(keyword)) continue;
            String channelId = ImState.channelFor(m, me.uid);
            LoginStore.Account other = state.login.byUid.get(channelId);
            JsonObject hit = new JsonObject();
            hit.addProperty("message_id", m.messageId);
            hit.addProperty("message_seq", m.seq);
            hit.addProperty("from_uid", m.fromUid);
            hit.addProperty("timestamp", m.timestamp);
            hit.add("channel", channel(channelId, other == null ? channelId : other.name));
            hit.add("payload", payload);
            hits.add(hit);
        }
        hits.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        JsonArray messages = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(hits.size(), page * limit); i++) messages.add(hits.get(i));
        out.add("messages", messages);
        return out;
    }

    private static JsonObject channel(String id, String name) {
        JsonObject o = new JsonObject();
        o.addProperty("channel_id", id);
        o.addProperty("channel_type", 1);
        o.addProperty("channel_name", name);
        return o;
    }

    /** Each E.164 phone ("+86…") is looked up as the stored zone and number ("0086…"); my own is skipped. */
    private static MockResponse match(StubState state, LoginStore.Account me, JsonObject body) {
        if (!body.has("consent") || !body.get("consent").getAsBoolean()) return Route.error(400, "需要同意");
        JsonArray phones = body.has("phones") ? body.getAsJsonArray("phones") : new JsonArray();
        if (phones.size() > MAX_BATCH) return Route.error(400, "一次最多 " + MAX_BATCH + " 个号码");
        JsonArray matches = new JsonArray();
        for (int i = 0; i < phones.size(); i++) {
            String phone = phones.get(i).getAsString();
            LoginStore.Account a = phone.startsWith("+") ? state.login.byPhone.get("00" + phone.substring(1)) : null;
            if (a == null || a.uid.equals(me.uid)) continue;
            JsonObject m = new JsonObject();
            m.addProperty("index", i);
            m.add("user", user(a));
            matches.add(m);
        }
        JsonObject o = new JsonObject();
        o.addProperty("available", true);
        o.addProperty("checked", phones.size());
        o.add("matches", matches);
        return Route.json(200, o);
    }
}
