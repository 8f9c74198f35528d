/*
 * Stand-in (stubs/server): one endpoint family of the backend stand-in. A route answers the requests it knows and
 * returns null for the others.
 */
package stubs.server;

import com.google.gson.JsonObject;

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
}
