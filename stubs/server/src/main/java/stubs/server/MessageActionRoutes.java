/*
 * Stand-in (stubs/server): the message actions of a chat. POST {base}/v1/message/delete deletes a stored message for
 * the caller alone (the syncs leave it out for them); POST message/revoke marks the caller's own message revoked and
 * sends the "messageRevoke" command (its message_id) to both parties' connections. The pinned messages (app.pinned.PinnedCache through HttpTransport), POST
 * {base}/v1/message/pinned/sync (the pins with their stored messages), message/pinned (pins or unpins one stored
 * message: the same request toggles) and message/pinned/clear; the pins are kept per conversation (ImState's key), so
 * both parties of a personal chat see the same list.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.LinkedHashMap;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class MessageActionRoutes implements Route {
    /** Conversation key to the pinned message ids with the version each pin got. */
    public static final class Store {
        public final Map<String, Map<String, Long>> pins = new LinkedHashMap<>();
        long version;
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith("/api/v1/message/pinned") && !path.equals("/api/v1/message/delete")
                && !path.equals("/api/v1/message/revoke")) return null;
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        JsonObject body = JsonParser.parseString(request.getBody() == null ? "{}" : request.getBody().utf8()).getAsJsonObject();
        String channelId = body.get("channel_id").getAsString();
        byte channelType = body.get("channel_type").getAsByte();
        if (path.endsWith("/revoke")) {
            ImState.Stored stored = state.im.find(me.uid, channelId, channelType, body.get("message_id").getAsString());
            if (stored == null || !stored.fromUid.equals(me.uid)) return Route.error(400, "只能撤回自己的消息");
            JsonObject param = new JsonObject();
            param.addProperty("message_id", stored.messageId);
            synchronized (state.im) {
                stored.revoked = true;
                state.im.sendCmd(me.uid, me.uid, "messageRevoke", param);
                if (channelType == 1) state.im.sendCmd(channelId, me.uid, "messageRevoke", param);
                else for (String member : state.groupMembers(channelId)) {
                    if (!member.equals(me.uid)) state.im.sendCmd(member, me.uid, "messageRevoke", param);
                }
            }
            return Route.ok();
        }
        if (path.endsWith("/delete")) {
            ImState.Stored stored = state.im.find(me.uid, channelId, channelType, body.get("message_id").getAsString());
            if (stored == null) return Route.error(400, "消息不存在");
            synchronized (state.im) {
                stored.deletedFor.add(me.uid);
            }
            return Route.ok();
        }
        Store s = state.pinned;
        synchronized (s) {
            Map<String, Long> pins = s.pins.computeIfAbsent(ImState.conversationKey(me.uid, channelId, channelType),
                    k -> new LinkedHashMap<>());
            switch (path.substring("/api/v1/message/".length())) {
                case "pinned": {
                    String messageId = body.get("message_id").getAsString();
                    if (pins.remove(messageId) != null) return Route.ok();
                    if (state.im.find(me.uid, channelId, channelType, messageId) == null) return Route.error(400, "消息不存在");
                    pins.put(messageId, ++s.version);
                    return Route.ok();
                }
                case "pinned/clear":
                    pins.clear();
                    return Route.ok();
                case "pinned/sync": {
                    JsonArray pinned = new JsonArray();
                    JsonArray messages = new JsonArray();
                    for (Map.Entry<String, Long> pin : pins.entrySet()) {
                        ImState.Stored stored = state.im.find(me.uid, channelId, channelType, pin.getKey());
                        if (stored == null) continue;
                        JsonObject item = new JsonObject();
                        item.addProperty("message_id", stored.messageId);
                        item.addProperty("message_seq", stored.seq);
                        item.addProperty("version", pin.getValue());
                        item.addProperty("is_deleted", 0);
                        pinned.add(item);
                        JsonObject message = ImState.toJson(stored, me.uid);
                        message.add("payload", JsonParser.parseString(stored.payload));
                        messages.add(message);
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("status", 200);
                    answer.add("pinned_messages", pinned);
                    answer.add("messages", messages);
                    return Route.json(200, answer);
                }
                default:
                    return null;
            }
        }
    }
}
