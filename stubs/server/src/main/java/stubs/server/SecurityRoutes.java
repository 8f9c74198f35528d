/*
 * Stand-in (stubs/server): the security and user-setting calls under {base}/v1/ (SecurityService, UserService):
 * the signed-in user's info with its settings (search by phone / short id, notification toggles), each setting
 * changed by PUT user/my/setting, the blacklist (list, add, remove), a new login password (the one that logs in
 * next) and destroying the account with a code kept in LoginStore under "destroy" (the account and its tokens go,
 * so it can no longer log in).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;

public final class SecurityRoutes implements Route {
    private static final String V1 = "/api/v1/";
    /** The settings a user starts with (1 = on), in UserInfoSetting's field names. */
    private static final String[] SETTINGS = {"new_msg_notice", "voice_on", "shock_on", "msg_show_detail",
            "search_by_phone", "search_by_short"};

    /** Per account: its settings and the uids it blacklisted. */
    public static final class Store {
        final Map<String, Map<String, Integer>> settings = new LinkedHashMap<>();
        final Map<String, Set<String>> blacklists = new LinkedHashMap<>();

        public synchronized Map<String, Integer> settingsOf(String uid) {
            return settings.computeIfAbsent(uid, k -> {
                Map<String, Integer> m = new LinkedHashMap<>();
                for (String key : SETTINGS) m.put(key, 1);
                return m;
            });
        }

        public synchronized Set<String> blacklistOf(String uid) {
            return blacklists.computeIfAbsent(uid, k -> new LinkedHashSet<>());
        }
    }

    /** The account's settings as GET user/current and the sign-in answers give them. */
    static JsonObject setting(String uid, StubState state) {
        JsonObject setting = new JsonObject();
        state.security.settingsOf(uid).forEach(setting::addProperty);
        return setting;
    }

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        String path = request.getUrl().encodedPath();
        if (!path.startsWith(V1)) return null;
        String p = path.substring(V1.length());
        String m = request.getMethod();
        LoginStore s = state.login;
        if (!p.startsWith("user/")) return null;
        String route = m + " " + p;
        boolean mine = route.equals("GET user/current") || route.equals("PUT user/my/setting")
                || p.equals("user/blacklists") || p.startsWith("user/blacklist/") || route.equals("PUT user/loginpwd")
                || route.equals("POST user/sms/destroy") || route.equals("POST user/destroy");
        if (!mine) return null;
        LoginStore.Account me = s.byToken(request.getHeaders().get("token"));
        if (me == null) return Route.error(401, "请先登录");
        JsonObject body = Route.body(request);
        if (route.equals("GET user/current")) {
            JsonObject o = new JsonObject();
            o.addProperty("uid", me.uid);
            o.addProperty("name", me.name);
            o.addProperty("phone", me.phone);
            o.addProperty("short_no", UserRoutes.shortNo(me));
            o.add("setting", setting(me.uid, state));
            return Route.json(200, o);
        }
        if (route.equals("PUT user/my/setting")) {
            Map<String, Integer> settings = state.security.settingsOf(me.uid);
            for (String key : body.keySet()) {
                if (!settings.containsKey(key)) return Route.error(400, "没有设置 " + key);
                int value = body.get(key).getAsInt();
                if (value != 0 && value != 1) return Route.error(400, key + " 只能是 0 或 1");
                settings.put(key, value);
            }
            return Route.ok();
        }
        if (route.equals("GET user/blacklists")) {
            JsonArray list = new JsonArray();
            for (String uid : state.security.blacklistOf(me.uid)) {
                LoginStore.Account a = s.byUid.get(uid);
                if (a == null) continue;
                JsonObject o = new JsonObject();
                o.addProperty("uid", a.uid);
                o.addProperty("name", a.name);
                o.addProperty("remark", "");
                list.add(o);
            }
            return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                    .body(list.toString()).build();
        }
        if (p.startsWith("user/blacklist/")) {
            String uid = p.substring("user/blacklist/".length());
            if (!s.byUid.containsKey(uid) || uid.equals(me.uid)) return Route.error(400, "用户不存在");
            if ("POST".equals(m)) state.security.blacklistOf(me.uid).add(uid);
            else if ("DELETE".equals(m)) state.security.blacklistOf(me.uid).remove(uid);
            else return null;
            return Route.ok();
        }
        if (route.equals("PUT user/loginpwd")) {
            String pwd = Route.str(body, "password");
            if (pwd.isEmpty()) return Route.error(400, "密码不能为空");
            me.password = pwd;
            return Route.ok();
        }
        if (route.equals("POST user/sms/destroy")) {
            s.sendCode("destroy", me.phone);
            return Route.ok();
        }
        // POST user/destroy
        if (!s.useCode("destroy", me.phone, Route.str(body, "code"))) return Route.error(400, "验证码错误");
        s.byPhone.remove(me.phone);
        s.byUid.remove(me.uid);
        s.tokens.values().removeIf(me.uid::equals);
        return Route.ok();
    }
}
