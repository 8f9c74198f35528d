/*
 * Stand-in (stubs/server): the diagnostics upload under {base}/v1/ (QhDiagnosticApi): POST user/diagnostic-logs with
 * one gzip-compressed JSON report part from a signed-in user. Each part is kept per account under its report_id and
 * answered with its receipt: the part's number in that account's uploads as id and the echoed report_id (the same
 * receipt when a part is sent again).
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

public final class DiagnosticRoutes implements Route {

    /** The report parts each account uploaded, by report id. */
    public static final class Store {
        final Map<String, Map<String, JsonObject>> parts = new LinkedHashMap<>();

        public synchronized Map<String, JsonObject> of(String uid) {
            return parts.computeIfAbsent(uid, k -> new LinkedHashMap<>());
        }
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        if (!request.getMethod().equals("POST") || !request.getUrl().encodedPath().equals("/api/v1/user/diagnostic-logs")) {
            return null;
        }
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        JsonObject part;
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(request.getBody().toByteArray()))) {
            part = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            return Route.error(400, "日志格式无效");
        }
        if (!part.has("report_id")) return Route.error(400, "缺少 report_id");
        String reportId = part.get("report_id").getAsString();
        Map<String, JsonObject> kept = state.diagnostics.of(me.uid);
        kept.putIfAbsent(reportId, part);
        JsonObject receipt = new JsonObject();
        receipt.addProperty("id", String.valueOf(new ArrayList<>(kept.keySet()).indexOf(reportId) + 1));
        receipt.addProperty("report_id", reportId);
        return Route.json(200, receipt);
    }
}
