/*
 * Stand-in (stubs/server): the app configuration, GET {base}/v1/common/{package with . as _}/appconfig
 * ?app_version=..&os=android, answered from the server's configuration with server_domains pointing back at this
 * same server (the JSON com.ixvafen.base.net.KbxxAppConfigParser reads).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.regex.Pattern;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;

final class AppConfigRoute implements Route {
    private static final Pattern PATH = Pattern.compile("/api/v1/common/[A-Za-z][A-Za-z0-9_]*/appconfig");

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        HttpUrl url = request.getUrl();
        if (!PATH.matcher(url.encodedPath()).matches()) return null;
        if (!"GET".equals(request.getMethod())) return Route.error(405, "GET only");
        String version = url.queryParameter("app_version");
        if (version == null || version.isEmpty() || !"android".equals(url.queryParameter("os"))) {
            return Route.error(400, "app_version and os=android are required");
        }
        JsonObject domain = new JsonObject();
        domain.addProperty("domain", state.apiBase);
        domain.addProperty("status", 1);
        JsonArray domains = new JsonArray();
        domains.add(domain);
        JsonObject body = new JsonObject();
        body.addProperty("version", state.configVersion);
        body.add("server_domains", domains);
        body.addProperty("register_sms_on", state.registerSmsOn);
        body.addProperty("web_url", state.webUrl != null ? state.webUrl
                : HttpUrl.get(state.apiBase).resolve("/web/").toString());
        body.addProperty("phone_search_off", state.phoneSearchOff);
        return Route.json(200, body);
    }
}
