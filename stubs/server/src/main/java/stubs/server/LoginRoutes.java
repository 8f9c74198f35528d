/*
 * Stand-in (stubs/server): the login module's calls under {base}/v1/ (com.ixvafen.login.service.LoginService):
 * accounts with passwords (the login and register answers carry the session, the IM token and the account's
 * short_no and settings), verification codes put into LoginStore (read there, not sent anywhere), tokens (header
 * "token"), user info and avatars, web-login auth codes (the web side shows {base}/v1/qrcode/{authcode} as its QR
 * code; a scan GETs it: {type: "loginConfirm", data: {auth_code}}) and third-party auth codes. The third-party sign-in page
 * (user/gitee, user/github) is a plain form standing in for the provider: submitting it signs in as the name typed.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import mockwebserver3.MockResponse;
import mockwebserver3.RecordedRequest;
import okhttp3.HttpUrl;
import okhttp3.MultipartReader;
import okio.Buffer;

final class LoginRoutes implements Route {
    private static final String V1 = "/api/v1/";

    @Override
    public MockResponse answer(RecordedRequest request, StubState state) {
        HttpUrl url = request.getUrl();
        String path = url.encodedPath();
        if (!path.startsWith(V1)) return null;
        String p = path.substring(V1.length());
        String m = request.getMethod();
        LoginStore s = state.login;
        LoginStore.Account me = s.byToken(request.getHeaders().get("token"));
        if (p.startsWith("users/") && p.endsWith("/avatar") && "GET".equals(m)) {
            LoginStore.Account a = s.byUid.get(p.substring(6, p.length() - 7));
            if (a == null || a.avatar == null) return Route.error(404, "没有头像");
            return new MockResponse.Builder().code(200).setHeader("Content-Type", "image/*")
                    .body(new Buffer().write(a.avatar)).build();
        }
        if (p.equals("common/countries") && "GET".equals(m)) {
            JsonArray list = new JsonArray();
            for (String[] c : s.countries) {
                JsonObject o = new JsonObject();
                o.addProperty("code", c[0]);
                o.addProperty("name", c[1]);
                o.addProperty("pying", c[2]);
                list.add(o);
            }
            return new MockResponse.Builder().code(200).setHeader("Content-Type", "application/json; charset=utf-8")
                    .body(list.toString()).build();
        }
        if (p.equals("user/gitee") || p.equals("user/github")) return thirdPage(request, p.substring(5), s);
        if (p.startsWith("qrcode/") && "GET".equals(m)) {
            if (!s.webAuth.containsKey(p.substring(7))) return Route.error(400, "二维码已失效");
            JsonObject data = new JsonObject();
            data.addProperty("auth_code", p.substring(7));
            JsonObject out = new JsonObject();
            out.addProperty("type", "loginConfirm");
            out.add("data", data);
            return Route.json(200, out);
        }
        if (p.equals("user/upload_avatar") && "POST".equals(m)) return uploadAvatar(request, me);
        JsonObject body = "GET".equals(m) ? new JsonObject() : json(request);
        if (body == null) return Route.error(400, "请求体不是 JSON");
        switch (m + " " + p) {
            case "POST user/sms/registercode": {
                String phone = Route.str(body, "zone") + Route.str(body, "phone");
                if (Route.str(body, "phone").isEmpty()) return Route.error(400, "手机号不能为空");
                JsonObject out = new JsonObject();
                out.addProperty("exist", s.byPhone.containsKey(phone) ? 1 : 0);
                if (!s.byPhone.containsKey(phone)) s.sendCode("register", phone);
                return Route.json(200, out);
            }
            case "POST user/register": {
                String phone = Route.str(body, "phone");
                if (s.byPhone.containsKey(phone)) return Route.error(400, "该手机号已注册");
                if (Route.str(body, "password").isEmpty()) return Route.error(400, "密码不能为空");
                if (!s.useCode("register", phone, Route.str(body, "code"))) return Route.error(400, "验证码错误");
                LoginStore.Account a = s.create(phone, Route.str(body, "password"));
                a.name = Route.str(body, "name");
                a.email = Route.str(body, "email");
                return Route.json(200, user(a, s.issueToken(a), state));
            }
            case "POST user/login": {
                LoginStore.Account a = s.byPhone.get(Route.str(body, "username"));
                if (a == null || !a.password.equals(Route.str(body, "password"))) return Route.error(400, "账号或密码错误");
                if (a.googleCodeOn) {
                    if (!body.has("google_code")) {
                        s.sendCode("google", a.phone);
                        return status(111, "请输入谷歌验证码", null);
                    }
                    if (!s.useCode("google", a.phone, Route.str(body, "google_code"))) return Route.error(400, "谷歌验证码错误");
                }
                if (a.loginAuthOn) return status(110, "需要登录验证", a);
                return Route.json(200, user(a, s.issueToken(a), state));
            }
            case "POST user/sms/login_check_phone": {
                String account = Route.str(body, "account");
                LoginStore.Account a = s.byUid.containsKey(account) ? s.byUid.get(account) : s.byPhone.get(account);
                if (a == null) return Route.error(400, "账号不存在");
                s.sendCode("login_auth", a.phone);
                return Route.json(200, ok());
            }
            case "POST user/login/check_phone": {
                LoginStore.Account a = s.byPhone.get(Route.str(body, "phone"));
                if (a == null || !s.useCode("login_auth", a.phone, Route.str(body, "code"))) return Route.error(400, "验证码错误");
                return Route.json(200, user(a, s.issueToken(a), state));
            }
            case "POST user/sms/forgetpwd": {
                String phone = Route.str(body, "zone") + Route.str(body, "phone");
                if (!s.byPhone.containsKey(phone)) return Route.error(400, "账号不存在");
                s.sendCode("forget", phone);
                return Route.json(200, ok());
            }
            case "POST user/pwdforget": {
                String newPwd = Route.str(body, "new_password");
                if (newPwd.isEmpty()) return Route.error(400, "密码不能为空");
                LoginStore.Account a;
                if (!Route.str(body, "code").isEmpty()) {
                    a = s.byPhone.get(Route.str(body, "account"));
                    if (a == null || !s.useCode("forget", a.phone, Route.str(body, "code"))) return Route.error(400, "验证码错误");
                } else {
                    a = me;
                    if (a == null) return Route.error(401, "请先登录");
                    if (!a.password.equals(Route.str(body, "old_password"))) return Route.error(400, "原密码错误");
                }
                a.password = newPwd;
                return Route.json(200, ok());
            }
            case "PUT user/current": {
                if (me == null) return Route.error(401, "请先登录");
                for (String key : body.keySet()) {
                    if ("name".equals(key)) me.name = Route.str(body, key);
                    else if ("email".equals(key)) me.email = Route.str(body, key);
                    else return Route.error(400, "不能修改 " + key);
                }
                return Route.json(200, ok());
            }
            case "POST user/grant_login": {
                if (me == null) return Route.error(401, "请先登录");
                String code = url.queryParameter("auth_code");
                if (code == null || !s.webAuth.containsKey(code) || s.webAuth.get(code) != null) {
                    return Route.error(400, "二维码已失效");
                }
                s.webAuth.put(code, me.uid);
                return Route.json(200, ok());
            }
            case "POST user/web/authcode":
                return Route.json(200, authCode(s, s.webAuth));
            case "GET user/web/authstatus":
                return authStatus(state, s.webAuth, url.queryParameter("authcode"));
            case "GET user/thirdlogin/authcode":
                return Route.json(200, authCode(s, s.thirdAuth));
            case "GET user/thirdlogin/authstatus":
                return authStatus(state, s.thirdAuth, url.queryParameter("authcode"));
            default:
                return null;
        }
    }

    private static MockResponse uploadAvatar(RecordedRequest request, LoginStore.Account me) {
        if (me == null) return Route.error(401, "请先登录");
        String type = request.getHeaders().get("Content-Type");
        String boundary = type == null ? null : okhttp3.MediaType.get(type).parameter("boundary");
        if (boundary == null || request.getBody() == null) return Route.error(400, "需要 multipart 文件");
        try (MultipartReader reader = new MultipartReader(new Buffer().write(request.getBody()), boundary)) {
            for (MultipartReader.Part part; (part = reader.nextPart()) != null; ) {
                String disposition = part.headers().get("Content-Disposition");
                if (disposition != null && disposition.contains("name=\"file\"")) {
                    me.avatar = part.body().readByteArray();
                    return Route.json(200, ok());
                }
            }
        } catch (IOException e) {
            return Route.error(400, "multipart 无法解析");
        }
        return Route.error(400, "缺少 file");
    }

    /** GET: the stand-in sign-in form; POST (form authcode, login): signs in as provider user "login". */
    private static MockResponse thirdPage(RecordedRequest request, String type, LoginStore s) {
        if ("GET".equals(request.getMethod())) {
            String code = request.getUrl().queryParameter("authcode");
            if (code == null || !s.thirdAuth.containsKey(code)) return Route.error(400, "授权码无效");
            String html = "<html><body><form method=\"post\"><input type=\"hidden\" name=\"authcode\" value=\""
                    + code + "\"><input name=\"login\"><button>" + type + " 登录（替身）</button></form></body></html>";
            return new MockResponse.Builder().code(200).setHeader("Content-Type", "text/html; charset=utf-8")
                    .body(html).build();
        }
        HttpUrl form = HttpUrl.get("http://form/?" + (request.getBody() == null ? "" : request.getBody().utf8()));
        String code = form.queryParameter("authcode");
        String login = form.queryParameter("login");
        if (code == null || !s.thirdAuth.containsKey(code) || login == null || login.isEmpty()) {
            return Route.error(400, "授权码或用户名无效");
        }
        // Unlike a real Gitee or GitHub sign-in, where the provider checks the user's own
        // credentials before granting access, this form accepts any non-empty name with no
        // password. The first time a name is used, it creates an account whose phone field is the
        // key (the provider plus ":" plus the name) and whose password is random. Later uses of
        // the same name reuse that account.
        String key = type + ":" + login;
        LoginStore.Account a = s.byPhone.containsKey(key) ? s.byPhone.get(key) : s.create(key, s.newId(16));
        if (a.name.isEmpty()) a.name = login;
        s.thirdAuth.put(code, a.uid);
        return Route.json(200, ok());
    }

    private static JsonObject authCode(LoginStore s, java.util.Map<String, String> codes) {
        String code = s.newId(12);
        codes.put(code, null);
        JsonObject out = new JsonObject();
        out.addProperty("authcode", code);
        return out;
    }

    /** status 0 while pending; 200 with a new session (result) once granted, after which the code is used up. */
    private static MockResponse authStatus(StubState state, java.util.Map<String, String> codes, String code) {
        LoginStore s = state.login;
        if (code == null || !codes.containsKey(code)) return Route.error(400, "授权码无效");
        JsonObject out = new JsonObject();
        String uid = codes.get(code);
        if (uid == null) {
            out.addProperty("status", 0);
        } else {
            codes.remove(code);
            LoginStore.Account a = s.byUid.get(uid);
            out.addProperty("status", 200);
            out.add("result", user(a, s.issueToken(a), state));
        }
        return Route.json(200, out);
    }

    private static JsonObject user(LoginStore.Account a, String token, StubState state) {
        JsonObject o = new JsonObject();
        o.addProperty("uid", a.uid);
        if (token != null) o.addProperty("token", token);
        if (token != null) o.addProperty("im_token", state.im.issueToken(a.uid, a.name));
        o.addProperty("name", a.name);
        o.addProperty("phone", a.phone);
        o.addProperty("short_no", UserRoutes.shortNo(a));
        if (state != null) o.add("setting", SecurityRoutes.setting(a.uid, state));
        return o;
    }

    private static MockResponse status(int status, String msg, LoginStore.Account a) {
        JsonObject o = a == null ? new JsonObject() : user(a, null, null);
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        return Route.json(200, o);
    }

    private static JsonObject ok() {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        return o;
    }

    private static JsonObject json(RecordedRequest request) {
        if (request.getBody() == null || request.getBody().size() == 0) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(request.getBody().utf8());
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
