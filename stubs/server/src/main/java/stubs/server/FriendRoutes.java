/*
 * Stand-in (stubs/server): the friend calls under {base}/v1/friend/ (com.ixvafen.uikit.contacts.service.FriendService):
 * a request to an account (POST friend/apply), the requests sent to me (GET friend/apply), accepting one (POST
 * friend/sure, after which both are friends) and my friends (GET friend/sync), all kept in FriendRoutes.Store.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class FriendRoutes implements Route {
    /** Friend requests (to uid, then from uid, to the request) and friendships (each pair both ways). */
    public static final class Store {
        static final class Apply {
            String fromUid;
            String remark;
            int status;
        }

        final Map<String, Map<String, Apply>> applies = new LinkedHashMap<>();
        final Map<String, Set<String>> friends = new LinkedHashMap<>();

        public synchronized boolean areFriends(String a, String b) {
            return friends.getOrDefault(a, Set.of()).contains(b);
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith("/api/v1/friend/")) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        Store s = state.friends;
        switch (request.getMethod() + " " + path.substring("/api/v1/friend/".length())) {
            case "POST apply": {
                JsonObject body = body(request);
                String to = body.has("to_uid") ? body.get("to_uid").getAsString() : "";
                if (!state.login.byUid.containsKey(to) || to.equals(me.uid)) return Route.error(400, "用户不存在");
                if (s.areFriends(me.uid, to)) return Route.error(400, "已经是好友");
                Store.Apply apply = new Store.Apply();
                apply.fromUid = me.uid;
                apply.remark = body.has("remark") && !body.get("remark").isJsonNull() ? body.get("remark").getAsString() : "";
                s.applies.computeIfAbsent(to, k -> new LinkedHashMap<>()).put(me.uid, apply);
                return Route.ok();
            }
            case "GET apply": {
                JsonArray list = new JsonArray();
                for (Store.Apply apply : s.applies.getOrDefault(me.uid, Map.of()).values()) {
                    JsonObject o = new JsonObject();
                    o.addProperty("from_uid", apply.fromUid);
                    o.addProperty("from_name", state.login.byUid.get(apply.fromUid).name);
                    o.addProperty("remark", apply.remark);
                    o.addProperty("status", apply.status);
                    list.add(o);
                }
                return array(list);
            }
            case "POST sure": {
                JsonObject body = body(request);
                String from = body.has("from_uid") ? body.get("from_uid").getAsString() : "";
                Store.Apply apply = s.applies.getOrDefault(me.uid, Map.of()).get(from);
                if (apply == null) return Route.error(400, "申请不存在");
                apply.status = 1;
                s.friends.computeIfAbsent(me.uid, k -> new HashSet<>()).add(from);
                s.friends.computeIfAbsent(from, k -> new HashSet<>()).add(me.uid);
                return Route.ok();
            }
            case "GET sync": {
                JsonArray list = new JsonArray();
                for (String uid : new ArrayList<>(s.friends.getOrDefault(me.uid, Set.of()))) {
                    JsonObject o = new JsonObject();
                    o.addProperty("uid", uid);
                    o.addProperty("name", state.login.byUid.get(uid).name);
                    list.add(o);
                }
                return array(list);
            }
            default:
                return Route.error(404, "no route for " + path);
        }
    }

    private static JsonObject body(RecordedRequest request) {
        return JsonParser.parseString(request.getBody() == null ? "{}" : request.getBody().utf8()).getAsJsonObject();
    }

    private static MockResponse array(JsonArray list) {
        return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                .body(list.toString()).build();
    }
}
