/*
 * Stand-in (stubs/server): issues IM tokens until the login routes do: POST {base}/v1/im/token {uid, name} gives
 * {uid, token}; the IM connection (ImRoute) accepts only a token issued here (or by ImState.issueToken) for that uid.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

final class ImTokenRoute implements Route {
    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        if (!"/api/v1/im/token".equals(request.getUrl().encodedPath())) return null;
        if (!"POST".equals(request.getMethod())) return Route.error(405, "POST only");
        JsonObject body = JsonParser.parseString(request.getBody() == null ? "{}" : request.getBody().utf8()).getAsJsonObject();
        if (!body.has("uid") || body.get("uid").getAsString().isEmpty()) return Route.error(400, "uid is required");
        String uid = body.get("uid").getAsString();
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", uid);
        answer.addProperty("token", state.im.issueToken(uid, body.has("name") ? body.get("name").getAsString() : null));
        return Route.json(200, answer);
    }
}
