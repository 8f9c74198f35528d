/*
 * Stand-in (stubs/server): what the login routes keep: accounts, the verification codes "sent" (kept here for
 * tests and runs to read instead of going out by SMS), tokens, avatars, and the web-login and third-party auth codes.
 */
package stubs.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LoginStore {
    public static final class Account {
        public String uid;
        public String phone;
        public String password;
        public String name = "";
        public String email = "";
        /** Tests turn these on: login then asks for the SMS login check (110) or a Google code (111). */
        public boolean loginAuthOn;
        public boolean googleCodeOn;
        byte[] avatar;
    }

    /** Country list served by GET common/countries: {code "00xx", name, pying}. */
    public final List<String[]> countries = new ArrayList<>(List.of(
            new String[]{"0086", "中国大陆", "zhongguodalu"}, new String[]{"00852", "中国香港", "zhongguoxianggang"},
            new String[]{"001", "美国", "meiguo"}, new String[]{"0081", "日本", "riben"}));

    final Map<String, Account> byPhone = new HashMap<>();
    final Map<String, Account> byUid = new HashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    /** Web-login and third-party auth codes: code to the uid that granted it (null while pending). */
    final Map<String, String> webAuth = new HashMap<>();
    final Map<String, String> thirdAuth = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The last code sent for purpose ("register", "forget", "login_auth", "google") to the phone, or null. */
    public synchronized String lastCode(String purpose, String phone) {
        return codes.get(purpose + ":" + phone);
    }

    public synchronized Account account(String phone) {
        return byPhone.get(phone);
    }

    synchronized String sendCode(String purpose, String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + phone, code);
        return code;
    }

    /** True once for the right code; a used code is gone. */
    synchronized boolean useCode(String purpose, String phone, String code) {
        String key = purpose + ":" + phone;
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    String newId(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    Account create(String phone, String password) {
        Account a = new Account();
        a.uid = newId(8);
        a.phone = phone;
        a.password = password;
        byPhone.put(phone, a);
        byUid.put(a.uid, a);
        return a;
    }

    String issueToken(Account a) {
        String token = newId(16);
        tokens.put(token, a.uid);
        return token;
    }

    Account byToken(String token) {
        String uid = token == null ? null : tokens.get(token);
        return uid == null ? null : byUid.get(uid);
    }
}
