/*
 * Stand-in (stubs/server): the group calls under {base}/v1/group/ (com.ixvafen.uikit.group.service.GroupService):
 * creating a group of me and the members named (POST group/create) and my groups (GET group/my, role 1 where I
 * created it), kept in GroupRoutes.Store.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class GroupRoutes implements Route {
    /** Groups by group number: name, creator and members (the creator among them). */
    static final class Store {
        static final class Group {
            String name;
            String owner;
            final Set<String> members = new LinkedHashSet<>();
        }

        final Map<String, Group> groups = new LinkedHashMap<>();
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith("/api/v1/group/")) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        Store s = state.groups;
        switch (request.getMethod() + " " + path.substring("/api/v1/group/".length())) {
            case "POST create": {
                JsonObject body = JsonParser.parseString(request.getBody() == null ? "{}" : request.getBody().utf8()).getAsJsonObject();
                Store.Group group = new Store.Group();
                group.name = body.has("name") ? body.get("name").getAsString() : "";
                group.owner = me.uid;
                group.members.add(me.uid);
                if (body.has("members")) {
                    for (JsonElement uid : body.getAsJsonArray("members")) {
                        if (!state.login.byUid.containsKey(uid.getAsString())) return Route.error(400, "用户不存在");
                        group.members.add(uid.getAsString());
                    }
                }
                if (group.members.size() < 2) return Route.error(400, "至少选择一位好友");
                String groupNo = "g" + (s.groups.size() + 1);
                s.groups.put(groupNo, group);
                return Route.json(200, row(groupNo, group, me.uid));
            }
            case "GET my": {
                JsonArray list = new JsonArray();
                for (Map.Entry<String, Store.Group> e : new ArrayList<>(s.groups.entrySet())) {
                    if (e.getValue().members.contains(me.uid)) list.add(row(e.getKey(), e.getValue(), me.uid));
                }
                return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                        .body(list.toString()).build();
            }
            default:
                return Route.error(404, "no route for " + path);
        }
    }

    private static JsonObject row(String groupNo, Store.Group group, String viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("group_no", groupNo);
        o.addProperty("name", group.name);
        o.addProperty("role", group.owner.equals(viewer) ? 1 : 0);
        o.addProperty("member_count", group.members.size());
        return o;
    }
}
