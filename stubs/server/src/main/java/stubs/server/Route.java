/*
 * Stand-in (stubs/server): one endpoint family of the backend stand-in. A route answers the requests it knows and
 * returns null for the others.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

interface Route {
    /** The answer computed from the request and the state, or null if the request is not this route's. */
    MockResponse answer(RecordedRequest request, StubState state);

    static MockResponse json(int code, JsonObject body) {
        return new MockResponse.Builder().code(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .body(body.toString()).build();
    }

    static MockResponse error(int code, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("status", code);
        body.addProperty("msg", message);
        return json(code, body);
    }

    /** The JSON object a request carries; an empty one for no body, other JSON or text that isn't JSON. */
    static JsonObject body(RecordedRequest request) {
        if (request.getBody() == null || request.getBody().size() == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(request.getBody().utf8());
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A string member, "" where it is missing or null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The plain success answer {status: 200}. */
    static MockResponse ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        return json(200, o);
    }
}
