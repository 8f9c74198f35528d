/*
 * Stand-in (stubs/server): moments under {base}/v1/ (com.ixvafen.uikit.moments.service.MomentsService): post
 * (POST moments), the feed (GET moments?page&limit, newest first: my own, everyone's public ones and my friends'
 * friends-only ones), one user's (GET moments/user/{uid}), delete my own, like and unlike, comment and delete a
 * comment (mine, or any on my moment); and the media they carry: POST file/upload?type=moment&path=moments/…
 * (multipart "file", answers {path: "file/preview/<path>"}) and GET file/preview/moments/… for the stored bytes.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;
import okhttp3.MultipartReader;
import okio.Buffer;

final class MomentsRoutes implements Route {
    private static final String V1 = "/api/v1/";

    /** Moments (oldest first) and uploaded files by path. */
    public static final class Store {
        static final class Moment {
            String id;
            String uid;
            String content;
            JsonArray images;
            String videoUrl;
            int visibility;
            long createdAt;
            final Set<String> likes = new LinkedHashSet<>();
            final List<String[]> comments = new ArrayList<>();
        }

        final List<Moment> moments = new ArrayList<>();
        final Map<String, byte[]> files = new HashMap<>();
        int lastId;
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith(V1)) return null;
        String p = path.substring(V1.length());
        boolean upload = p.equals("file/upload") && "moment".equals(request.getUrl().queryParameter("type"));
        if (!p.equals("moments") && !p.startsWith("moments/") && !upload && !p.startsWith("file/preview/moments/")) {
            return null;
        }
        Store s = state.moments;
        if (p.startsWith("file/preview/")) {
            byte[] bytes = s.files.get(p.substring("file/preview/".length()));
            if (bytes == null) return Route.error(404, "文件不存在");
            return new MockResponse.Builder().code(200).body(new Buffer().write(bytes)).build();
        }
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        String m = request.getMethod();
        String[] seg = p.split("/");
        if (upload && m.equals("POST")) return upload(request, s);
        if (p.equals("moments") && m.equals("POST")) {
            JsonObject body = Route.body(request);
            Store.Moment moment = new Store.Moment();
            moment.id = String.valueOf(++s.lastId);
            moment.uid = me.uid;
            moment.content = Route.str(body, "content");
            moment.images = body.has("images") ? body.getAsJsonArray("images") : new JsonArray();
            moment.videoUrl = Route.str(body, "video_url");
            moment.visibility = body.has("visibility") ? body.get("visibility").getAsInt() : 0;
            moment.createdAt = System.currentTimeMillis() / 1000;
            if (moment.content.isEmpty() && moment.images.isEmpty() && moment.videoUrl.isEmpty()) {
                return Route.error(400, "内容不能为空");
            }
            s.moments.add(moment);
            return Route.ok();
        }
        if (m.equals("GET") && (p.equals("moments") || (seg.length == 3 && seg[1].equals("user")))) {
            String only = seg.length == 3 ? seg[2] : null;
            int page = Math.max(1, intParam(request, "page", 1));
            int limit = Math.max(1, intParam(request, "limit", 20));
            List<Store.Moment> visible = new ArrayList<>();
            for (int i = s.moments.size() - 1; i >= 0; i--) {
                Store.Moment x = s.moments.get(i);
                if ((only == null || only.equals(x.uid)) && visibleTo(x, me.uid, state)) visible.add(x);
            }
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * limit; i < Math.min(visible.size(), page * limit); i++) {
                list.add(json(visible.get(i), me.uid, state));
            }
            return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                    .body(list.toString()).build();
        }
        Store.Moment moment = null;
        for (Store.Moment x : s.moments) if (x.id.equals(seg[1]) && visibleTo(x, me.uid, state)) moment = x;
        if (moment == null) return Route.error(404, "动态不存在");
        String action = m + " " + (seg.length > 2 ? seg[2] : "");
        switch (action) {
            case "DELETE ":
                if (!moment.uid.equals(me.uid)) return Route.error(403, "只能删除自己的动态");
                s.moments.remove(moment);
                return Route.ok();
            case "POST like":
                moment.likes.add(me.uid);
                return Route.ok();
            case "DELETE like":
                moment.likes.remove(me.uid);
                return Route.ok();
            case "POST comments": {
                String content = Route.str(Route.body(request), "content");
                if (content.isEmpty()) return Route.error(400, "评论不能为空");
                moment.comments.add(new String[]{String.valueOf(++s.lastId), me.uid, content,
                        String.valueOf(System.currentTimeMillis() / 1000)});
                return Route.ok();
            }
            case "DELETE comments":
                for (String[] c : moment.comments) {
                    if (seg.length == 4 && c[0].equals(seg[3])) {
                        if (!c[1].equals(me.uid) && !moment.uid.equals(me.uid)) return Route.error(403, "不能删除别人的评论");
                        moment.comments.remove(c);
                        return Route.ok();
                    }
                }
                return Route.error(404, "评论不存在");
            default:
                return Route.error(404, "no route for " + m + " " + path);
        }
    }

    /** Mine always; others' when public (0), or friends-only (1) and we are friends; private (2) to no one else. */
    private static boolean visibleTo(Store.Moment x, String uid, StubState state) {
        return x.uid.equals(uid) || x.visibility == 0 || (x.visibility == 1 && state.friends.areFriends(x.uid, uid));
    }

    private static JsonObject json(Store.Moment x, String viewer, StubState state) {
        JsonObject o = new JsonObject();
        o.addProperty("moment_id", x.id);
        o.addProperty("uid", x.uid);
        o.addProperty("name", name(x.uid, state));
        o.addProperty("avatar", "users/" + x.uid + "/avatar");
        o.addProperty("content", x.content);
        o.add("images", x.images);
        o.addProperty("video_url", x.videoUrl);
        o.addProperty("visibility", x.visibility);
        o.addProperty("like_count", x.likes.size());
        o.addProperty("comment_count", x.comments.size());
        o.addProperty("is_liked", x.likes.contains(viewer));
        o.addProperty("created_at", x.createdAt);
        JsonArray likes = new JsonArray();
        for (String uid : x.likes) {
            JsonObject u = new JsonObject();
            u.addProperty("uid", uid);
            u.addProperty("name", name(uid, state));
            u.addProperty("avatar", "users/" + uid + "/avatar");
            likes.add(u);
        }
        o.add("like_users", likes);
        JsonArray comments = new JsonArray();
        for (String[] c : x.comments) {
            JsonObject u = new JsonObject();
            u.addProperty("comment_id", c[0]);
            u.addProperty("uid", c[1]);
            u.addProperty("name", name(c[1], state));
            u.addProperty("avatar", "users/" + c[1] + "/avatar");
            u.addProperty("content", c[2]);
            u.addProperty("created_at", Long.parseLong(c[3]));
            comments.add(u);
        }
        o.add("comments", comments);
        return o;
    }

    private static String name(String uid, StubState state) {
        LoginStore.Account a = state.login.byUid.get(uid);
        return a == null ? "" : a.name;
    }

    private static MockResponse upload(RecordedRequest request, Store s) {
        String target = request.getUrl().queryParameter("path");
        String type = request.getHeaders().get("Content-Type");
        String boundary = type == null ? null : okhttp3.MediaType.get(type).parameter("boundary");
        if (target == null || target.isEmpty() || boundary == null || request.getBody() == null) {
            return Route.error(400, "需要 path 与 multipart 文件");
        }
        try (MultipartReader reader = new MultipartReader(new Buffer().write(request.getBody()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"file\"")) {
                    s.files.put(target, part.body().readByteArray());
                    JsonObject o = new JsonObject();
                    o.addProperty("path", "file/preview/" + target);
                    return Route.json(200, o);
                }
            }
        } catch (IOException e) {
            return Route.error(400, "multipart 无法解析");
        }
        return Route.error(400, "缺少 file");
    }

    private static int intParam(RecordedRequest request, String name, int fallback) {
        try {
            return Integer.parseInt(request.getUrl().queryParameter(name));
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
