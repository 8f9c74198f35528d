/*
 * Stand-in (stubs/server): the account email calls of the app's AccountEmailApi under {base}/v3/account/email —
 * read, send a code (a challenge, kept with its code, expiry and resend time; a repeated Idempotency-Key answers the
 * same challenge), verify it (binds the address), switch discovery and unbind. Each account keeps its address, its
 * discovery switch and a version that every change raises; a call naming another version gets 409. Errors carry
 * {msg, code} as the app reads them. The caller is the account of the "token" header.
 */
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

public final class AccountEmailRoutes implements Route {
    private static final String PATH = "/v3/account/email";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Per account: its address ("" when none), discovery switch and version; the challenges sent. */
    public static final class Store {
        final Map<String, String> emails = new HashMap<>();
        final Map<String, Boolean> discoverable = new HashMap<>();
        final Map<String, Long> versions = new HashMap<>();
        final Map<String, Challenge> challenges = new HashMap<>();
        final Map<String, String> byKey = new HashMap<>();
        final Map<String, Long> lastSent = new HashMap<>();

        /** The address bound to the account, "" when none. */
        public synchronized String emailOf(String uid) {
            return emails.getOrDefault(uid, "");
        }

        /** The code of the last challenge sent to the address, or null. */
        public synchronized String lastCode(String email) {
            Challenge last = null;
            for (Challenge c : challenges.values()) if (c.email.equals(email) && (last == null || c.sent > last.sent)) last = c;
            return last == null ? null : last.code;
        }
    }

    static final class Challenge {
        String id, uid, email, code;
        long sent, resendAt, expiresAt;
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        int at = path.indexOf(PATH);
        if (at < 0) return null;
        String rest = path.substring(at + PATH.length());
        LoginStore.Account me = state.login.byToken(request.getHeaders().get("token"));
        if (me == null) return error(401, "unauthorized", "登录已过期，请重新登录");
        Store s = state.accountEmail;
        String m = request.getMethod();
        long now = System.currentTimeMillis() / 1000;
        JsonObject body = body(request);
        if (rest.isEmpty() && "GET".equals(m)) return Route.json(200, account(s, me.uid));
        if (rest.equals("/verify") && "POST".equals(m)) {
            Challenge c = s.challenges.get(text(body, "challenge_id"));
            if (c == null || !c.uid.equals(me.uid) || c.expiresAt <= now || !c.code.equals(text(body, "code"))) {
                return error(400, "email_code_invalid", "验证码错误");
            }
            if (taken(s, me.uid, c.email)) return error(409, "email_already_bound", "邮箱已被使用");
            s.challenges.remove(c.id);
            s.emails.put(me.uid, c.email);
            return changed(s, me.uid);
        }
        // The calls below name the version they were read at.
        long version = body.has("version") ? body.get("version").getAsLong() : -1;
        if (version != s.versions.getOrDefault(me.uid, 0L)) return error(409, "email_version", "邮箱设置已在别处修改");
        if (rest.equals("/challenges") && "POST".equals(m)) {
            String key = me.uid + ":" + request.getHeaders().get("Idempotency-Key");
            Challenge c = s.challenges.get(s.byKey.get(key));
            if (c == null) {
                String email = text(body, "email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return error(400, "email_invalid", "邮箱格式错误");
                if (taken(s, me.uid, email)) return error(409, "email_already_bound", "邮箱已被使用");
                if (s.lastSent.getOrDefault(me.uid, 0L) + 60 > now) return error(429, "email_rate_limited", "发送太频繁");
                c = new Challenge();
                c.id = String.format("%032x", new java.math.BigInteger(128, RANDOM));
                c.uid = me.uid;
                c.email = email;
                // The code goes out to no mailbox in this stub, and a caller can read it only
                // through Store.lastCode. For verify to succeed, a real send must deliver the code
                // to the address so the user can type it in.
                c.code = String.format("%06d", RANDOM.nextInt(1_000_000));
                c.sent = System.nanoTime();
                c.resendAt = now + 60;
                c.expiresAt = now + 600;
                s.challenges.put(c.id, c);
                s.byKey.put(key, c.id);
                s.lastSent.put(me.uid, now);
            }
            JsonObject o = new JsonObject();
            o.addProperty("challenge_id", c.id);
            o.addProperty("resend_at", c.resendAt);
            o.addProperty("expires_at", c.expiresAt);
            return Route.json(200, o);
        }
        if (rest.equals("/discovery") && "PUT".equals(m)) {
            boolean on = body.has("discoverable") && body.get("discoverable").getAsBoolean();
            if (on && s.emailOf(me.uid).isEmpty()) return error(409, "email_not_bound", "未绑定邮箱");
            s.discoverable.put(me.uid, on);
            return changed(s, me.uid);
        }
        if (rest.isEmpty() && "DELETE".equals(m)) {
            s.emails.remove(me.uid);
            s.discoverable.remove(me.uid);
            return changed(s, me.uid);
        }
        return null;
    }

    private static boolean taken(Store s, String uid, String email) {
        for (Map.Entry<String, String> e : s.emails.entrySet()) {
            if (!e.getKey().equals(uid) && e.getValue().equalsIgnoreCase(email)) return true;
        }
        return false;
    }

    private static MockResponse changed(Store s, String uid) {
        s.versions.merge(uid, 1L, Long::sum);
        return Route.json(200, account(s, uid));
    }

    private static JsonObject account(Store s, String uid) {
        JsonObject o = new JsonObject();
        o.addProperty("email", s.emailOf(uid));
        o.addProperty("discoverable", s.discoverable.getOrDefault(uid, false));
        o.addProperty("delivery_available", true);
        o.addProperty("version", s.versions.getOrDefault(uid, 0L));
        return o;
    }

    private static JsonObject body(RecordedRequest request) {
        if (request.getBody() == null || request.getBody().size() == 0) return new JsonObject();
        JsonElement e = JsonParser.parseString(request.getBody().utf8());
        return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static MockResponse error(int code, String errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("msg", message);
        body.addProperty("code", errorCode);
        return Route.json(code, body);
    }
}
