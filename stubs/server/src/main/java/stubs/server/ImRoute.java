/*
 * Stand-in (stubs/server): the IM server on the same host: GET /wss upgrades to the WebSocket that ImState serves;
 * with the header token (an IM token it issued): POST {base}/v1/conversation/sync {last_msg_seqs "id:type:seq|…",
 * msg_count} gives {conversations:[{channel_id, channel_type, last_msg_seq, timestamp, recents:[message]}]},
 * POST {base}/v1/message/channel/sync {channel_id, channel_type, start_message_seq, limit} gives {messages, more},
 * GET {base}/v1/channels/{id}/1 gives the user's channel {channel_id, channel_type, name, follow (1: my friend)},
 * /2 a group's chat (named as the group) or a travel team's (named as the roadbook) to its members. A message is
 * {message_id, message_seq, client_msg_no, from_uid, channel_id, channel_type, timestamp, payload (JSON text)}.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class ImRoute implements Route {
    private static final Pattern CHANNEL = Pattern.compile("/api/v1/channels/([^/]+)/(\\d+)");

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if ("/wss".equals(path)) {
            return new MockResponse.Builder().webSocketUpgrade(state.im.connection()).build();
        }
        Matcher channel = CHANNEL.matcher(path);
        boolean conversations = "/api/v1/conversation/sync".equals(path);
        boolean history = "/api/v1/message/channel/sync".equals(path);
        if (!channel.matches() && !conversations && !history) return null;
        String uid = state.im.uidOf(request.getHeaders().get("token"));
        if (uid == null) return Route.error(401, "bad token");
        if (channel.matches()) {
            if (!"GET".equals(request.getMethod())) return Route.error(405, "GET only");
            String type = channel.group(2);
            GroupRoutes.Store.Group group = state.groups.groups.get(channel.group(1));
            String name = "1".equals(type) ? state.im.nameOf(channel.group(1))
                    : !"2".equals(type) || !state.groupMembers(channel.group(1)).contains(uid) ? null
                    : group != null ? group.name : state.travel.teamChatName(channel.group(1), uid);
            if (name == null) return Route.error(404, "no such channel");
            JsonObject answer = new JsonObject();
            answer.addProperty("channel_id", channel.group(1));
            answer.addProperty("channel_type", Integer.parseInt(type));
            answer.addProperty("name", name);
            answer.addProperty("follow", "1".equals(type) && state.friends.areFriends(uid, channel.group(1)) ? 1 : 0);
            return Route.json(200, answer);
        }
        if (!"POST".equals(request.getMethod())) return Route.error(405, "POST only");
        JsonObject body = JsonParser.parseString(request.getBody() == null ? "{}" : request.getBody().utf8()).getAsJsonObject();
        if (conversations) {
            JsonObject answer = new JsonObject();
            answer.add("conversations", state.im.syncConversations(uid,
                    body.has("last_msg_seqs") ? body.get("last_msg_seqs").getAsString() : "",
                    body.has("msg_count") ? body.get("msg_count").getAsInt() : 20));
            return Route.json(200, answer);
        }
        if (!body.has("channel_id") || !body.has("channel_type")) return Route.error(400, "channel_id and channel_type are required");
        return Route.json(200, state.im.channelMessages(uid, body.get("channel_id").getAsString(),
                body.get("channel_type").getAsByte(),
                body.has("start_message_seq") ? body.get("start_message_seq").getAsInt() : 1,
                body.has("limit") ? body.get("limit").getAsInt() : 50));
    }
}
