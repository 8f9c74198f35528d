/*
 * Stand-in (stubs/server): the travel calls of the app's IxdeNex client under {base}/v3/travel/ — roadbooks and their
 * media, destinations, matches and skips, requests and their decisions, teams, special concerns, community posts,
 * comments, likes, reports and media, sticker packs and the chat bar. Each answer is computed from TravelStore; the
 * caller is the account of the "token" header. Errors carry {msg, code} as the app reads them.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okio.Buffer;

final class TravelRoutes implements Route {
    private static final String PREFIX = "/v3/travel/";
    private static final Gson GSON = new Gson();

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        HttpUrl url = request.getUrl();
        String path = url.encodedPath();
        int at = path.indexOf(PREFIX);
        if (at < 0) return null;
        String[] p = path.substring(at + PREFIX.length()).split("/");
        String m = request.getMethod();
        TravelStore t = state.travel;
        if ("GET".equals(m) && p.length == 2 && p[0].equals("roadbook-media")) return mediaBytes(t, p[1]);
        if ("GET".equals(m) && p.length == 3 && p[0].equals("community") && p[1].equals("media")) return mediaBytes(t, p[2]);
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return error(401, "unauthorized", "登录已过期，请重新登录");
        long now = System.currentTimeMillis() / 1000;
        switch (p[0]) {
            case "roadbooks":
                return roadbooks(request, t, me, p, now);
            case "roadbook-media":
                if ("POST".equals(m) && p.length == 1) return upload(request, t, me, "roadbook");
                break;
            case "roadbook-destinations":
                if ("GET".equals(m)) return destinations(url, t, me);
                break;
            case "matches":
                return matches(m, t, me, p);
            case "requests":
                if ("GET".equals(m) && p.length == 1) return requestList(url, t, me);
                if ("PUT".equals(m) && p.length == 2) return decide(request, t, me, p[1], now);
                break;
            case "teams":
                return teams(m, url, t, me, p);
            case "concerns":
                return concerns(m, state, t, me, p);
            case "community":
                return community(request, t, me, p, now);
            case "sticker-packs":
                if ("GET".equals(m) && p.length == 1) return library(t, me);
                if ("PUT".equals(m) && p.length == 3 && p[2].equals("claim")) return claim(t, me, p[1], now);
                break;
            case "sticker-bar":
                if ("PUT".equals(m)) return stickerBar(request, t, me);
                break;
            default:
                break;
        }
        return null;
    }

    // ---- roadbooks ----

    private static MockResponse roadbooks(RecordedRequest request, TravelStore t, LoginStore.Account me, String[] p, long now) {
        String m = request.getMethod();
        if (p.length == 1 && "GET".equals(m)) return roadbookPage(request.getUrl(), t, me);
        if (p.length == 1 && "POST".equals(m)) {
            String key = request.getHeaders().get("Idempotency-Key");
            String made = key == null ? null : t.done.get(me.uid + ":roadbook:" + key);
            if (made != null) return ok(roadbookJson(t, t.roadbooks.get(made), me));
            JsonObject draft = Route.body(request);
            MockResponse invalid = checkDraft(draft, 1);
            if (invalid != null) return invalid;
            TravelStore.Roadbook b = new TravelStore.Roadbook();
            b.id = t.newId();
            b.group_id = b.id;
            b.owner_uid = me.uid;
            b.owner_name = me.name;
            b.created_at = now;
            applyDraft(b, draft, now);
            TravelStore.Member owner = member(me, "owner", now);
            owner.chat_leader = true;
            b.members.add(owner);
            t.roadbooks.put(b.id, b);
            if (key != null) t.done.put(me.uid + ":roadbook:" + key, b.id);
            return ok(roadbookJson(t, b, me));
        }
        TravelStore.Roadbook b = p.length >= 2 ? t.roadbooks.get(p[1]) : null;
        if (b == null) return error(404, "not_found", "路书不存在");
        if (p.length == 2 && "GET".equals(m)) return ok(roadbookJson(t, b, me));
        if (p.length == 2 && "PUT".equals(m)) {
            if (!b.owner_uid.equals(me.uid)) return error(403, "forbidden", "只有发起人可以编辑");
            if (!open(b)) return error(409, "roadbook_closed", "路书已关闭");
            JsonObject draft = Route.body(request);
            if (draft.has("version") && draft.get("version").getAsLong() != b.version) {
                return error(409, "version_conflict", "路书已被更新");
            }
            MockResponse invalid = checkDraft(draft, b.members.size());
            if (invalid != null) return invalid;
            applyDraft(b, draft, now);
            b.version++;
            return ok(roadbookJson(t, b, me));
        }
        if (p.length == 3 && p[2].equals("cancel") && "POST".equals(m)) {
            if (!b.owner_uid.equals(me.uid)) return error(403, "forbidden", "只有发起人可以取消");
            JsonObject version = Route.body(request);
            if (!version.has("version") || version.get("version").getAsLong() != b.version) {
                return error(409, "version_conflict", "路书已被更新");
            }
            b.status = "cancelled";
            b.version++;
            b.updated_at = now;
            for (TravelStore.Request r : t.requests.values()) {
                if (r.roadbook_id.equals(b.id) && "pending".equals(r.status)) r.status = "expired";
            }
            JsonObject status = new JsonObject();
            status.addProperty("status", 200);
            return ok(status);
        }
        if (p.length == 3 && p[2].equals("requests") && "POST".equals(m)) {
            JsonObject kindBody = Route.body(request);
            String kind = kindBody.has("kind") ? kindBody.get("kind").getAsString() : "";
            return apply(t, me, b, kind, now);
        }
        return null;
    }

    private static MockResponse checkDraft(JsonObject d, int members) {
        String title = string(d, "title").trim();
        String destination = string(d, "destination").trim();
        if (title.isEmpty() || title.length() > 120) return error(422, "invalid_input", "标题无效");
        if (destination.isEmpty() || destination.length() > 80) return error(422, "invalid_input", "目的地无效");
        int capacity = d.has("capacity") ? d.get("capacity").getAsInt() : 0;
        if (capacity < Math.max(2, members) || capacity > 50) return error(422, "invalid_input", "人数无效");
        String start = string(d, "start_date");
        String end = string(d, "end_date");
        if (!start.isEmpty() && !end.isEmpty() && end.compareTo(start) < 0) return error(422, "invalid_input", "日期无效");
        return null;
    }

    private static void applyDraft(TravelStore.Roadbook b, JsonObject d, long now) {
        b.title = string(d, "title").trim();
        b.destination = string(d, "destination").trim();
        b.province = string(d, "province");
        b.start_date = string(d, "start_date");
        b.end_date = string(d, "end_date");
        b.summary = string(d, "summary");
        b.tags = strings(d, "tags");
        b.budget_min = d.has("budget_min") ? d.get("budget_min").getAsLong() : 0;
        b.budget_max = d.has("budget_max") ? d.get("budget_max").getAsLong() : 0;
        b.capacity = d.get("capacity").getAsInt();
        b.cover_media_id = d.has("cover_media_id") && !d.get("cover_media_id").isJsonNull() ? d.get("cover_media_id").getAsString() : null;
        b.updated_at = now;
        if (open(b)) b.status = b.members.size() >= b.capacity ? "full" : "recruiting";
    }

    private static boolean open(TravelStore.Roadbook b) {
        return "recruiting".equals(b.status) || "full".equals(b.status);
    }

    private static MockResponse roadbookPage(HttpUrl url, TravelStore t, LoginStore.Account me) {
        boolean mine = "true".equals(url.queryParameter("mine"));
        boolean participating = "participating".equals(url.queryParameter("scope"));
        String status = orEmpty(url.queryParameter("status"));
        String destination = orEmpty(url.queryParameter("destination"));
        List<TravelStore.Roadbook> list = new ArrayList<>();
        for (TravelStore.Roadbook b : t.roadbooks.values()) {
            if (mine && !b.owner_uid.equals(me.uid)) continue;
            if (participating && !t.isMember(b, me.uid)) continue;
            if (!status.isEmpty() && !List.of(status.split(",")).contains(b.status)) continue;
            if (!destination.isEmpty() && !b.destination.equals(destination)) continue;
            list.add(b);
        }
        list.sort(Comparator.comparingLong((TravelStore.Roadbook b) -> b.created_at).reversed());
        return ok(page(url, list, b -> roadbookJson(t, b, me), list.size()));
    }

    private static JsonObject roadbookJson(TravelStore t, TravelStore.Roadbook b, LoginStore.Account me) {
        JsonObject o = GSON.toJsonTree(b).getAsJsonObject();
        o.addProperty("member_count", b.members.size());
        o.addProperty("is_member", t.isMember(b, me.uid));
        TravelStore.Request mine = t.latestRequest(b.id, me.uid);
        if (mine != null) o.add("my_request", GSON.toJsonTree(mine));
        return o;
    }

    private static TravelStore.Member member(LoginStore.Account a, String role, long now) {
        TravelStore.Member m = new TravelStore.Member();
        m.uid = a.uid;
        m.name = a.name;
        m.role = role;
        m.joined_at = now;
        return m;
    }

    private static MockResponse destinations(HttpUrl url, TravelStore t, LoginStore.Account me) {
        boolean mine = "true".equals(url.queryParameter("mine"));
        boolean participating = "participating".equals(url.queryParameter("scope"));
        String status = orEmpty(url.queryParameter("status"));
        Map<String, Long> counts = new LinkedHashMap<>();
        long books = 0;
        for (TravelStore.Roadbook b : t.roadbooks.values()) {
            if (mine && !b.owner_uid.equals(me.uid)) continue;
            if (participating && !t.isMember(b, me.uid)) continue;
            if (!status.isEmpty() && !List.of(status.split(",")).contains(b.status)) continue;
            counts.merge(b.destination, 1L, Long::sum);
            books++;
        }
        List<Map.Entry<String, Long>> list = new ArrayList<>(counts.entrySet());
        JsonObject page = page(url, list, e -> {
            JsonObject o = new JsonObject();
            o.addProperty("destination", e.getKey());
            o.addProperty("count", e.getValue());
            return o;
        }, list.size());
        page.remove("total");
        page.addProperty("total_roadbooks", books);
        page.addProperty("total_destinations", counts.size());
        return ok(page);
    }

    // ---- matches and requests ----

    private static MockResponse matches(String m, TravelStore t, LoginStore.Account me, String[] p) {
        JsonObject status = new JsonObject();
        status.addProperty("status", 200);
        if ("DELETE".equals(m) && p.length == 2 && p[1].equals("skips")) {
            t.skipsOf(me.uid).clear();
            return ok(status);
        }
        if ("PUT".equals(m) && p.length == 3 && p[2].equals("skip")) {
            if (!t.roadbooks.containsKey(p[1])) return error(404, "not_found", "路书不存在");
            t.skipsOf(me.uid).add(p[1]);
            return ok(status);
        }
        if (!"GET".equals(m) || p.length != 1) return null;
        TravelStore.Roadbook intention = null;
        for (TravelStore.Roadbook b : t.roadbooks.values()) {
            if (b.owner_uid.equals(me.uid) && open(b)) intention = b;
        }
        JsonArray items = new JsonArray();
        for (TravelStore.Roadbook b : t.roadbooks.values()) {
            if (b.owner_uid.equals(me.uid) || !"recruiting".equals(b.status) || t.isMember(b, me.uid)) continue;
            if (t.skipsOf(me.uid).contains(b.id)) continue;
            TravelStore.Request mine = t.latestRequest(b.id, me.uid);
            if (mine != null && "pending".equals(mine.status)) continue;
            List<String> reasons = new ArrayList<>();
            int score = 40;
            if (intention != null && intention.destination.equals(b.destination)) {
                score += 35;
                reasons.add("同去" + b.destination);
            }
            if (intention != null && overlaps(intention, b)) {
                score += 25;
                reasons.add("出行日期重合");
            }
            if (reasons.isEmpty()) reasons.add("正在招募同行旅友");
            JsonObject match = new JsonObject();
            match.add("roadbook", roadbookJson(t, b, me));
            match.addProperty("score", score);
            match.add("reasons", GSON.toJsonTree(reasons));
            items.add(match);
        }
        JsonObject page = new JsonObject();
        page.add("items", items);
        return ok(page);
    }

    private static boolean overlaps(TravelStore.Roadbook a, TravelStore.Roadbook b) {
        if (a.start_date.isEmpty() || a.end_date.isEmpty() || b.start_date.isEmpty() || b.end_date.isEmpty()) return false;
        return a.start_date.compareTo(b.end_date) <= 0 && b.start_date.compareTo(a.end_date) <= 0;
    }

    private static MockResponse apply(TravelStore t, LoginStore.Account me, TravelStore.Roadbook b, String kind, long now) {
        if (!List.of("companion", "join", "waitlist").contains(kind)) return error(422, "invalid_input", "申请类型无效");
        if (b.owner_uid.equals(me.uid) || t.isMember(b, me.uid)) return error(409, "invalid_input", "你已在这个小队");
        if (!open(b)) return error(409, "roadbook_closed", "路书已关闭");
        if (!"waitlist".equals(kind) && "full".equals(b.status)) return error(409, "team_full", "队伍已满员");
        TravelStore.Request mine = t.latestRequest(b.id, me.uid);
        if (mine != null && "pending".equals(mine.status)) return ok(GSON.toJsonTree(mine));
        TravelStore.Request r = new TravelStore.Request();
        r.id = t.newId();
        r.roadbook_id = b.id;
        r.roadbook_title = b.title;
        r.applicant_uid = me.uid;
        r.applicant_name = me.name;
        r.owner_uid = b.owner_uid;
        r.kind = kind;
        r.created_at = now;
        r.updated_at = now;
        if ("waitlist".equals(kind)) r.queue_position = t.waitlistCount(b.id) + 1;
        t.requests.put(r.id, r);
        return ok(GSON.toJsonTree(r));
    }

    private static MockResponse requestList(HttpUrl url, TravelStore t, LoginStore.Account me) {
        String box = orEmpty(url.queryParameter("box"));
        String kind = orEmpty(url.queryParameter("kind"));
        String status = orEmpty(url.queryParameter("status"));
        List<TravelStore.Request> list = new ArrayList<>();
        for (TravelStore.Request r : t.requests.values()) {
            if ("outbox".equals(box) ? !r.applicant_uid.equals(me.uid) : !r.owner_uid.equals(me.uid)) continue;
            if (!kind.isEmpty() && !r.kind.equals(kind)) continue;
            if ("history".equals(status) ? "pending".equals(r.status) : !status.isEmpty() && !r.status.equals(status)) continue;
            list.add(r);
        }
        Collections.reverse(list);
        return ok(page(url, list, GSON::toJsonTree, list.size()));
    }

    private static MockResponse decide(RecordedRequest request, TravelStore t, LoginStore.Account me, String id, long now) {
        TravelStore.Request r = t.requests.get(id);
        if (r == null) return error(404, "not_found", "申请不存在");
        String status = string(Route.body(request), "status");
        TravelStore.Roadbook b = t.roadbooks.get(r.roadbook_id);
        if (!"pending".equals(r.status)) return error(409, "version_conflict", "申请已处理");
        if ("cancelled".equals(status)) {
            if (!r.applicant_uid.equals(me.uid)) return error(403, "forbidden", "只能撤回自己的申请");
        } else if ("accepted".equals(status) || "rejected".equals(status)) {
            if (!r.owner_uid.equals(me.uid)) return error(403, "forbidden", "只有发起人可以处理申请");
            if ("accepted".equals(status)) {
                if (b == null || !open(b)) return error(409, "roadbook_closed", "路书已关闭");
                if (b.members.size() >= b.capacity) return error(409, "team_full", "队伍已满员");
                if ("waitlist".equals(r.kind) && r.queue_position != 1) return error(409, "waitlist_priority", "候补需按顺序处理");
                TravelStore.Member joined = new TravelStore.Member();
                joined.uid = r.applicant_uid;
                joined.name = r.applicant_name;
                joined.role = "member";
                joined.joined_at = now;
                b.members.add(joined);
                if (b.members.size() >= b.capacity) b.status = "full";
                b.version++;
            }
        } else {
            return error(422, "invalid_input", "处理结果无效");
        }
        r.status = status;
        r.updated_at = now;
        if ("waitlist".equals(r.kind)) {
            for (TravelStore.Request other : t.requests.values()) {
                if (other.roadbook_id.equals(r.roadbook_id) && "waitlist".equals(other.kind) && "pending".equals(other.status)
                        && other.queue_position > r.queue_position) other.queue_position--;
            }
        }
        return ok(GSON.toJsonTree(r));
    }

    // ---- teams and concerns ----

    private static MockResponse teams(String m, HttpUrl url, TravelStore t, LoginStore.Account me, String[] p) {
        if ("GET".equals(m) && p.length == 1) {
            List<TravelStore.Roadbook> list = new ArrayList<>();
            for (TravelStore.Roadbook b : t.roadbooks.values()) if (t.isMember(b, me.uid)) list.add(b);
            Collections.reverse(list);
            return ok(page(url, list, b -> roadbookJson(t, b, me), list.size()));
        }
        TravelStore.Roadbook b = p.length >= 2 ? t.roadbooks.get(p[1]) : null;
        if (b == null) return error(404, "not_found", "小队不存在");
        if ("GET".equals(m) && p.length == 3 && p[2].equals("waitlist")) {
            if (!b.owner_uid.equals(me.uid)) return error(403, "forbidden", "只有发起人可以查看候补");
            List<TravelStore.Request> list = new ArrayList<>();
            for (TravelStore.Request r : t.requests.values()) {
                if (r.roadbook_id.equals(b.id) && "waitlist".equals(r.kind) && "pending".equals(r.status)) list.add(r);
            }
            list.sort(Comparator.comparingInt(r -> r.queue_position));
            return ok(page(url, list, GSON::toJsonTree, list.size()));
        }
        if (!t.isMember(b, me.uid)) return error(403, "team_unavailable", "你不在这个小队");
        if ("GET".equals(m) && p.length == 2) {
            JsonObject team = new JsonObject();
            team.add("roadbook", roadbookJson(t, b, me));
            team.add("members", GSON.toJsonTree(b.members));
            team.addProperty("waitlist_count", t.waitlistCount(b.id));
            team.addProperty("closed_reason", "cancelled".equals(b.status) ? "cancelled" : "");
            return ok(team);
        }
        if ("POST".equals(m) && p.length == 3 && p[2].equals("leave")) {
            if (b.owner_uid.equals(me.uid)) return error(409, "owner_cannot_leave", "发起人不能退出");
            boolean removed = b.members.removeIf(x -> x.uid.equals(me.uid));
            TravelStore.Request mine = t.latestRequest(b.id, me.uid);
            if (mine != null && "accepted".equals(mine.status)) mine.status = "left";
            if ("full".equals(b.status)) b.status = "recruiting";
            b.version++;
            JsonObject ack = new JsonObject();
            ack.addProperty("ok", true);
            // The leave stands; the team's other members see it on their next reload.
            ack.addProperty("sync_pending", removed);
            return ok(ack);
        }
        return null;
    }

    private static MockResponse concerns(String m, StubState state, TravelStore t, LoginStore.Account me, String[] p) {
        Map<String, String> mine = t.concerns.computeIfAbsent(me.uid, k -> new LinkedHashMap<>());
        JsonObject status = new JsonObject();
        status.addProperty("status", 200);
        if ("GET".equals(m) && p.length == 1) {
            JsonArray items = new JsonArray();
            mine.forEach((uid, name) -> {
                JsonObject o = new JsonObject();
                o.addProperty("uid", uid);
                o.addProperty("name", name);
                items.add(o);
            });
            JsonObject page = new JsonObject();
            page.add("items", items);
            return ok(page);
        }
        if (p.length != 2) return null;
        if ("PUT".equals(m)) {
            LoginStore.Account other = state.login.byUid.get(p[1]);
            if (other == null) return error(404, "not_found", "用户不存在");
            mine.put(other.uid, other.name);
            return ok(status);
        }
        if ("DELETE".equals(m)) {
            mine.remove(p[1]);
            return ok(status);
        }
        return null;
    }

    // ---- community ----

    private static MockResponse community(RecordedRequest request, TravelStore t, LoginStore.Account me, String[] p, long now) {
        String m = request.getMethod();
        if (p.length == 2 && p[1].equals("media") && "POST".equals(m)) return upload(request, t, me, "community");
        if (p.length == 3 && p[1].equals("reports") && "GET".equals(m)) {
            TravelStore.Report r = t.reports.get(p[2]);
            if (r == null || !r.reporter_uid.equals(me.uid)) return error(404, "not_found", "举报不存在");
            return ok(GSON.toJsonTree(r));
        }
        if (p.length < 2 || !p[1].equals("posts")) return null;
        if (p.length == 2 && "GET".equals(m)) {
            List<TravelStore.Post> list = new ArrayList<>(t.posts.values());
            Collections.reverse(list);
            return ok(page(request.getUrl(), list, x -> postJson(x, me), list.size()));
        }
        if (p.length == 2 && "POST".equals(m)) {
            String key = request.getHeaders().get("Idempotency-Key");
            String made = key == null ? null : t.done.get(me.uid + ":post:" + key);
            if (made != null) return ok(postJson(t.posts.get(made), me));
            JsonObject d = Route.body(request);
            TravelStore.Post x = new TravelStore.Post();
            x.content = string(d, "content").trim();
            x.image_ids = strings(d, "image_ids");
            if (x.content.isEmpty() && x.image_ids.isEmpty()) return error(422, "invalid_input", "请填写内容或选择图片");
            for (String image : x.image_ids) {
                TravelStore.Media media = t.media.get(image);
                if (media == null || !media.owner_uid.equals(me.uid)) return error(422, "invalid_input", "图片无效");
            }
            x.id = t.newId();
            x.owner_uid = me.uid;
            x.owner_name = me.name;
            x.title = string(d, "title").trim();
            x.destination = string(d, "destination").trim();
            x.tags = strings(d, "tags");
            x.created_at = now;
            t.posts.put(x.id, x);
            if (key != null) t.done.put(me.uid + ":post:" + key, x.id);
            return ok(postJson(x, me));
        }
        TravelStore.Post x = t.posts.get(p[2]);
        if (x == null) return error(404, "community_not_found", "帖子不存在");
        JsonObject ack = new JsonObject();
        ack.addProperty("ok", true);
        ack.addProperty("sync_pending", false);
        if (p.length == 3) {
            if ("GET".equals(m)) return ok(postJson(x, me));
            if ("DELETE".equals(m)) {
                if (!x.owner_uid.equals(me.uid)) return error(403, "forbidden", "只能删除自己的分享");
                t.posts.remove(x.id);
                return ok(ack);
            }
            return null;
        }
        switch (p[3]) {
            case "like":
                if ("PUT".equals(m)) x.likes.add(me.uid);
                else if ("DELETE".equals(m)) x.likes.remove(me.uid);
                else return null;
                return ok(ack);
            case "comments":
                if ("GET".equals(m) && p.length == 4) {
                    return ok(page(request.getUrl(), x.comments, GSON::toJsonTree, x.comments.size()));
                }
                if ("POST".equals(m) && p.length == 4) {
                    String key = request.getHeaders().get("Idempotency-Key");
                    String made = key == null ? null : t.done.get(me.uid + ":comment:" + key);
                    if (made != null) {
                        for (TravelStore.Comment c : x.comments) if (c.id.equals(made)) return ok(GSON.toJsonTree(c));
                    }
                    String content = string(Route.body(request), "content").trim();
                    if (content.isEmpty() || content.length() > 500) return error(422, "invalid_input", "评论无效");
                    TravelStore.Comment c = new TravelStore.Comment();
                    c.id = t.newId();
                    c.post_id = x.id;
                    c.owner_uid = me.uid;
                    c.owner_name = me.name;
                    c.content = content;
                    c.created_at = now;
                    x.comments.add(c);
                    if (key != null) t.done.put(me.uid + ":comment:" + key, c.id);
                    return ok(GSON.toJsonTree(c));
                }
                if ("DELETE".equals(m) && p.length == 5) {
                    boolean removed = x.comments.removeIf(c -> c.id.equals(p[4]) && (c.owner_uid.equals(me.uid) || x.owner_uid.equals(me.uid)));
                    return removed ? ok(ack) : error(404, "not_found", "评论不存在");
                }
                return null;
            case "reports":
                if (!"POST".equals(m)) return null;
                String key = request.getHeaders().get("Idempotency-Key");
                String made = key == null ? null : t.done.get(me.uid + ":report:" + key);
                if (made != null) return ok(GSON.toJsonTree(t.reports.get(made)));
                JsonObject d = Route.body(request);
                String reason = string(d, "reason");
                if (!List.of("harassment", "fraud", "sexual", "illegal", "impersonation", "spam", "other").contains(reason)
                        || string(d, "detail").length() > 1000) return error(422, "invalid_input", "举报内容无效");
                TravelStore.Report r = new TravelStore.Report();
                r.id = t.newId();
                r.post_id = x.id;
                r.reporter_uid = me.uid;
                r.reason = reason;
                r.detail = string(d, "detail");
                r.created_at = now;
                t.reports.put(r.id, r);
                if (key != null) t.done.put(me.uid + ":report:" + key, r.id);
                return ok(GSON.toJsonTree(r));
            default:
                return null;
        }
    }

    private static JsonObject postJson(TravelStore.Post x, LoginStore.Account me) {
        JsonObject o = GSON.toJsonTree(x).getAsJsonObject();
        o.addProperty("like_count", x.likes.size());
        o.addProperty("comment_count", x.comments.size());
        o.addProperty("liked", x.likes.contains(me.uid));
        return o;
    }

    // ---- media ----

    static MockResponse upload(RecordedRequest request, TravelStore t, LoginStore.Account me, String kind) {
        String key = request.getHeaders().get("Idempotency-Key");
        String made = key == null ? null : t.done.get(me.uid + ":" + kind + "-media:" + key);
        if (made != null) return ok(GSON.toJsonTree(t.media.get(made)));
        String type = request.getHeaders().get("Content-Type");
        String boundary = type == null ? null : okhttp3.MediaType.get(type).parameter("boundary");
        if (boundary == null || request.getBody() == null) return error(422, "invalid_input", "需要 multipart 文件");
        byte[] bytes = null;
        try (MultipartReader reader = new MultipartReader(new Buffer().write(request.getBody()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"file\"")) bytes = part.body().readByteArray();
            }
        } catch (IOException e) {
            return error(422, "invalid_input", "multipart 无法解析");
        }
        if (bytes == null) return error(422, "invalid_input", "缺少 file");
        if (bytes.length > 8 * 1024 * 1024) return error(413, "image_too_large", "图片过大");
        String mime = bytes.length > 3 && (bytes[0] & 0xff) == 0x89 && bytes[1] == 'P' ? "image/png"
                : bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8 ? "image/jpeg" : null;
        if (mime == null) return error(422, "image_format", "只支持 JPEG/PNG");
        BufferedImage image;
        try {
            image = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (IOException e) {
            image = null;
        }
        if (image == null) return error(422, "image_unreadable", "图片无法读取");
        TravelStore.Media media = new TravelStore.Media();
        media.id = t.newId();
        media.owner_uid = me.uid;
        media.mime = mime;
        media.size = bytes.length;
        media.width = image.getWidth();
        media.height = image.getHeight();
        media.bytes = bytes;
        t.media.put(media.id, media);
        if (key != null) t.done.put(me.uid + ":" + kind + "-media:" + key, media.id);
        return ok(GSON.toJsonTree(media));
    }

    static MockResponse mediaBytes(TravelStore t, String id) {
        TravelStore.Media media = t.media.get(id);
        if (media == null) return error(404, "not_found", "图片不存在");
        return new MockResponse.Builder().code(200).setHeader("Content-Type", media.mime).body(new Buffer().write(media.bytes)).build();
    }

    // ---- stickers ----

    private static MockResponse library(TravelStore t, LoginStore.Account me) {
        TravelStore.StickerAccount a = t.stickerAccount(me.uid);
        JsonObject o = new JsonObject();
        o.add("catalog", GSON.toJsonTree(t.catalog));
        JsonArray acquisitions = new JsonArray();
        a.acquired.forEach((pack, time) -> {
            JsonObject x = new JsonObject();
            x.addProperty("pack_id", pack);
            x.addProperty("acquired_at", time);
            acquisitions.add(x);
        });
        o.add("acquisitions", acquisitions);
        o.add("owned_ids", GSON.toJsonTree(a.owned));
        o.add("chat_bar_ids", GSON.toJsonTree(a.bar));
        o.addProperty("version", a.version);
        return ok(o);
    }

    private static MockResponse claim(TravelStore t, LoginStore.Account me, String packId, long now) {
        if (t.catalog.stream().noneMatch(x -> x.id.equals(packId))) return error(404, "not_found", "贴纸包不存在");
        TravelStore.StickerAccount a = t.stickerAccount(me.uid);
        if (!a.owned.contains(packId)) {
            a.owned.add(packId);
            a.acquired.put(packId, now);
            a.version++;
        }
        return library(t, me);
    }

    private static MockResponse stickerBar(RecordedRequest request, TravelStore t, LoginStore.Account me) {
        TravelStore.StickerAccount a = t.stickerAccount(me.uid);
        JsonObject d = Route.body(request);
        if (!d.has("version") || d.get("version").getAsLong() != a.version) return error(409, "version_conflict", "贴纸栏已更新");
        List<String> ids = strings(d, "pack_ids");
        if (!a.owned.containsAll(ids) || ids.stream().distinct().count() != ids.size()) return error(422, "invalid_input", "贴纸包无效");
        a.bar.clear();
        a.bar.addAll(ids);
        a.version++;
        return library(t, me);
    }

    // ---- helpers ----

    private static <T> JsonObject page(HttpUrl url, List<T> all, java.util.function.Function<T, JsonElement> json, long total) {
        int page = Math.max(1, parse(url.queryParameter("page"), 1));
        int limit = Math.max(1, parse(url.queryParameter("limit"), 20));
        JsonArray items = new JsonArray();
        for (int i = (page - 1) * limit; i < Math.min(all.size(), page * limit); i++) items.add(json.apply(all.get(i)));
        JsonObject o = new JsonObject();
        o.add("items", items);
        o.addProperty("page", page);
        o.addProperty("has_more", page * limit < all.size());
        o.addProperty("total", total);
        return o;
    }

    private static int parse(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static List<String> strings(JsonObject o, String name) {
        List<String> list = new ArrayList<>();
        if (o.has(name) && o.get(name).isJsonArray()) for (JsonElement e : o.getAsJsonArray(name)) list.add(e.getAsString());
        return list;
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    private static MockResponse ok(JsonElement body) {
        return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                .body(body.toString()).build();
    }

    private static MockResponse error(int code, String errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", message);
        body.addProperty("code", errorCode);
        return Route.json(code, body);
    }
}
