/*
 * Stand-in (stubs/server): the one-to-one call signalling of RTCService (POST {base}/v1/rtc/p2p/token, invoke, accept,
 * hangup, cancel, refuse). A call between two friends is kept from the caller's first token until it ends; both
 * sides' join tokens name the same channel and give the caller uid 1, the callee uid 2. Each signal reaches the other
 * side as the IM command of the same name (ImState.sendCmd); the end of a call leaves a call row (type 9989) in the
 * pair's chat, delivered to both.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class RtcRoutes implements Route {
    private static final String PREFIX = "/api/v1/rtc/p2p/";

    /** One call: who placed it, its media type, its number (which names its channel), whether it was answered. */
    static final class Call {
        String caller;
        String callee;
        int callType;
        int number;
        boolean accepted;
    }

    /** Calls going on, under the pair's key (both uids, ordered). */
    public static final class Store {
        final Map<String, Call> calls = new HashMap<>();
        int lastNumber;
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith(PREFIX)) return null;
        if (!"POST".equals(request.getMethod())) return Route.error(405, "POST only");
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        JsonObject body = JsonParser.parseString(request.getBody() == null ? "{}" : request.getBody().utf8()).getAsJsonObject();
        String action = path.substring(PREFIX.length());
        String peer = text(body, "token".equals(action) || "invoke".equals(action) ? "to_uid"
                : "accept".equals(action) ? "from_uid" : "uid");
        if (peer.equals(me.uid) || !state.friends.areFriends(me.uid, peer)) return Route.error(400, "不是好友");
        Store s = state.rtc;
        String key = me.uid.compareTo(peer) < 0 ? me.uid + ":" + peer : peer + ":" + me.uid;
        Call call = s.calls.get(key);
        int protocol = body.has("rtc_version") ? body.get("rtc_version").getAsInt() : 1;
        switch (action) {
            case "token": {
                if (call == null) {
                    call = new Call();
                    call.caller = me.uid;
                    call.callee = peer;
                    call.callType = body.has("call_type") ? body.get("call_type").getAsInt() : 0;
                    call.number = ++s.lastNumber;
                    s.calls.put(key, call);
                }
                String hex = sha256(key + "#" + call.number);
                JsonObject token = new JsonObject();
                token.addProperty("token", UUID.randomUUID().toString());
                token.addProperty("app_id", sha256("stand-in app").substring(0, 32));
                token.addProperty("channel_name", protocol == 3 ? "p2p_" + hex.substring(0, 48) : "p2p-" + hex.substring(0, 24));
                token.addProperty("uid", me.uid.equals(call.caller) ? 1 : 2);
                token.addProperty("expires_at", System.currentTimeMillis() / 1000 + 3600);
                token.addProperty("protocol", protocol);
                return Route.json(200, token);
            }
            case "invoke": {
                if (call == null || !me.uid.equals(call.caller)) return Route.error(400, "没有通话");
                JsonObject param = new JsonObject();
                param.addProperty("from_uid", me.uid);
                param.addProperty("call_type", call.callType);
                param.addProperty("rtc_version", protocol);
                state.im.sendCmd(peer, me.uid, "rtc.p2p.invoke", param);
                return Route.ok();
            }
            case "accept": {
                if (call == null || !me.uid.equals(call.callee)) return Route.error(400, "没有通话");
                call.accepted = true;
                JsonObject param = new JsonObject();
                param.addProperty("from_uid", me.uid);
                param.addProperty("rtc_version", protocol);
                state.im.sendCmd(peer, me.uid, "rtc.p2p.accept", param);
                return Route.ok();
            }
            case "hangup":
            case "cancel":
            case "refuse": {
                if (call == null) return Route.error(400, "没有通话");
                s.calls.remove(key);
                JsonObject param = new JsonObject();
                param.addProperty("uid", me.uid);
                state.im.sendCmd(peer, me.uid, "rtc.p2p." + action, param);
                int second = body.has("second") ? body.get("second").getAsInt() : 0;
                String result = "hangup".equals(action) && call.accepted
                        ? String.format("通话时长 %02d:%02d", second / 60, second % 60)
                        : "refuse".equals(action) ? "已拒绝" : "已取消";
                JsonObject row = new JsonObject();
                row.addProperty("type", 9989);
                row.addProperty("content", result);
                state.im.storeForBoth(call.caller, call.callee, row.toString());
                return Route.ok();
            }
            default:
                return Route.error(404, "no route for " + path);
        }
    }

    private static String text(JsonObject body, String name) {
        return body.has(name) && !body.get(name).isJsonNull() ? body.get(name).getAsString() : "";
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
