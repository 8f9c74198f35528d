/*
 * Stand-in (stubs/server): what the travel routes store — roadbooks with their members, requests, match skips,
 * special concerns, community posts with comments, likes and reports, uploaded media, and each user's sticker packs
 * and chat bar. TravelRoutes computes every answer from it.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TravelStore {
    static final class Member {
        String uid;
        String name;
        String role;
        boolean chat_leader;
        long joined_at;
    }

    static final class Roadbook {
        String id;
        String owner_uid;
        String owner_name;
        String group_id;
        String status = "recruiting";
        String title = "";
        String destination = "";
        String province = "";
        String start_date = "";
        String end_date = "";
        String summary = "";
        List<String> tags = new ArrayList<>();
        long budget_min;
        long budget_max;
        int capacity;
        long version = 1;
        String cover_media_id;
        long created_at;
        long updated_at;
        final transient List<Member> members = new ArrayList<>();
    }

    static final class Request {
        String id;
        String roadbook_id;
        String roadbook_title;
        String applicant_uid;
        String applicant_name;
        String owner_uid;
        String kind;
        String status = "pending";
        int queue_position;
        long created_at;
        long updated_at;
    }

    static final class Post {
        String id;
        String owner_uid;
        String owner_name;
        String title = "";
        String content = "";
        String destination = "";
        List<String> tags = new ArrayList<>();
        List<String> image_ids = new ArrayList<>();
        long created_at;
        final transient Set<String> likes = new LinkedHashSet<>();
        final transient List<Comment> comments = new ArrayList<>();
    }

    static final class Comment {
        String id;
        String post_id;
        String owner_uid;
        String owner_name;
        String content;
        long created_at;
    }

    static final class Report {
        String id;
        String post_id;
        String reporter_uid;
        String reason;
        String detail;
        String status = "pending";
        long version = 1;
        long created_at;
        long reviewed_at;
    }

    static final class Media {
        String id;
        String owner_uid;
        String mime;
        long size;
        int width;
        int height;
        transient byte[] bytes;
    }

    static final class Sticker {
        String key;
        String label;

        Sticker(String key, String label) {
            this.key = key;
            this.label = label;
        }
    }

    static final class Pack {
        String id;
        String name;
        String description;
        List<Sticker> stickers = new ArrayList<>();
    }

    static final class StickerAccount {
        final List<String> owned = new ArrayList<>();
        final List<String> bar = new ArrayList<>();
        final Map<String, Long> acquired = new LinkedHashMap<>();
        long version = 1;
    }

    final Map<String, Roadbook> roadbooks = new LinkedHashMap<>();
    final Map<String, Request> requests = new LinkedHashMap<>();
    final Map<String, Set<String>> skips = new HashMap<>();
    final Map<String, Map<String, String>> concerns = new HashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, Report> reports = new LinkedHashMap<>();
    final Map<String, Media> media = new HashMap<>();
    final Map<String, StickerAccount> stickers = new HashMap<>();
    /** Idempotency keys already answered: "uid:kind:key" → the id of what that request made. */
    final Map<String, String> done = new HashMap<>();
    /** The sticker catalogue this server offers; tests may add packs. */
    public final List<Pack> catalog = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();

    public TravelStore() {
        catalog.add(pack("travel_friends", "旅途伙伴", "出行路上的表情", "wave", "挥手", "thumbs", "点赞", "camera", "拍照", "map", "看地图"));
        catalog.add(pack("city_walk", "城市漫步", "走街串巷的心情", "coffee", "咖啡", "tram", "电车", "sunset", "日落"));
    }

    private static Pack pack(String id, String name, String description, String... keysAndLabels) {
        Pack p = new Pack();
        p.id = id;
        p.name = name;
        p.description = description;
        for (int i = 0; i < keysAndLabels.length; i += 2) p.stickers.add(new Sticker(id + "_" + keysAndLabels[i], keysAndLabels[i + 1]));
        return p;
    }

    /** 32 lowercase hex characters, the id form the app checks. */
    String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    StickerAccount stickerAccount(String uid) {
        return stickers.computeIfAbsent(uid, k -> new StickerAccount());
    }

    Set<String> skipsOf(String uid) {
        return skips.computeIfAbsent(uid, k -> new HashSet<>());
    }

    boolean isMember(Roadbook book, String uid) {
        for (Member m : book.members) if (m.uid.equals(uid)) return true;
        return false;
    }

    /** The viewer's latest request on the roadbook, or null. */
    Request latestRequest(String roadbookId, String uid) {
        Request latest = null;
        for (Request r : requests.values()) {
            if (r.roadbook_id.equals(roadbookId) && r.applicant_uid.equals(uid)) latest = r;
        }
        return latest;
    }

    int waitlistCount(String roadbookId) {
        int n = 0;
        for (Request r : requests.values()) {
            if (r.roadbook_id.equals(roadbookId) && "waitlist".equals(r.kind) && "pending".equals(r.status)) n++;
        }
        return n;
    }

    /** The title of the roadbook whose team chat is this group, for a member of its team; else null. */
    String teamChatName(String groupId, String uid) {
        for (Roadbook b : roadbooks.values()) if (groupId.equals(b.group_id) && isMember(b, uid)) return b.title;
        return null;
    }

    // What tests and runs read back.

    public List<String> roadbookTitles() {
        List<String> titles = new ArrayList<>();
        for (Roadbook b : roadbooks.values()) titles.add(b.title);
        return titles;
    }

    public List<String> roadbookStatuses() {
        List<String> statuses = new ArrayList<>();
        for (Roadbook b : roadbooks.values()) statuses.add(b.status);
        return statuses;
    }

    public List<String> roadbookIds() {
        return new ArrayList<>(roadbooks.keySet());
    }

    public List<String> requestIds() {
        return new ArrayList<>(requests.keySet());
    }

    /** Each post as "content: images, likes, comments, reports (reasons)". */
    public List<String> postSummaries() {
        List<String> out = new ArrayList<>();
        for (Post x : posts.values()) {
            List<String> reasons = new ArrayList<>();
            for (Report r : reports.values()) if (r.post_id.equals(x.id)) reasons.add(r.reason);
            out.add(x.content + ": " + x.image_ids.size() + " images, " + x.likes.size() + " likes, "
                    + x.comments.size() + " comments, reports " + reasons);
        }
        return out;
    }

    public int pendingRequests() {
        int n = 0;
        for (Request r : requests.values()) if ("pending".equals(r.status)) n++;
        return n;
    }
}
