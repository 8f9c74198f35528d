/*
 * Stand-in (stubs/server): a group's members for its members (GET {base}/v1/groups/{group_no}/members, as
 * com.ixvafen.uikit.group.service.GroupService asks), from the groups GroupRoutes keeps and the accounts' names.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class GroupMemberRoutes implements Route {
    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith("/api/v1/groups/") || !path.endsWith("/members") || !"GET".equals(request.getMethod())) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        String groupNo = path.substring("/api/v1/groups/".length(), path.length() - "/members".length());
        GroupRoutes.Store.Group group = state.groups.groups.get(groupNo);
        if (group == null || !group.members.contains(me.uid)) return Route.error(404, "群不存在");
        JsonArray list = new JsonArray();
        int version = 0;
        for (String uid : group.members) {
            JsonObject o = new JsonObject();
            o.addProperty("group_no", groupNo);
            o.addProperty("uid", uid);
            o.addProperty("name", state.login.byUid.get(uid).name);
            o.addProperty("role", group.owner.equals(uid) ? 1 : 0);
            o.addProperty("version", ++version);
            list.add(o);
        }
        return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                .body(list.toString()).build();
    }
}
