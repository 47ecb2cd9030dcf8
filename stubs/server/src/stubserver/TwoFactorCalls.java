// Stands in for the service's two-factor calls (WebServiceTwoFactorAuthProvider): a login's contact
// (e-mail, SMS or an authenticator app), the codes sent to it and their checks. A sent code is kept as
// the login's "twoFactorCode", since no message leaves this server.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class TwoFactorCalls {

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String BASE32 = "ABCDEFGHIJKLMNOPQRSTUVWXYZ234567";

    private TwoFactorCalls() { }

    static void register() {
        // A contact saved here waits for its code to be verified before it counts
        on("POST", "/secured/two-factor/save", c -> {
            JsonObject user = secured(c, c.required("userId"));
            user.add("twoFactorPending", contact(c));
            sendCode(user);
            return null;
        });
        on("POST", "/two-factor/code/verify", c -> {
            JsonObject user = byId(c, c.required("userId"));
            boolean ok = user.has("twoFactorCode") && c.text().equals(str(user, "twoFactorCode"));
            if (ok && user.has("twoFactorPending")) user.add("twoFactor", user.remove("twoFactorPending"));
            return ok;
        });
        on("POST", "/two-factor/send", c -> {
            JsonObject user = byId(c, c.required("userId"));
            if (!user.has("twoFactor") && !user.has("twoFactorPending")) throw new Fail(400, "No two-factor contact");
            sendCode(user);
            return null;
        });
        // A login without a contact is answered with a JSON null (the client's fallback), not an empty body
        on("GET", "/secured/two-factor", c -> { JsonElement t = secured(c, c.required("userId")).get("twoFactor"); return t == null ? JsonNull.INSTANCE : t; });
        // The primary login's contact, or an additional login's (secondaryUserId; without a userId the
        // client sends it as "/secured/two-factor&secondaryUserId=..", with no "?")
        on("DELETE", "/secured/two-factor", c -> removeContact(secured(c, c.param("secondaryUserId") != null ? c.param("secondaryUserId") : c.required("userId"))));
        on("DELETE", "/secured/two-factor&secondaryUserId={id}", c -> removeContact(secured(c, c.path("id"))));
        // An authenticator app: a key is handed out, then a code made from it confirms the contact
        on("GET", "/secured/two-factor/totp/key", c -> {
            byte[] key = new byte[20];
            RANDOM.nextBytes(key);
            c.user.addProperty("totpKey", base32(key));
            return str(c.user, "totpKey");
        });
        on("POST", "/secured/two-factor/saveAndVerify", c -> {
            JsonObject user = secured(c, c.required("userId"));
            if (!user.has("totpKey") || !totpMatches(str(user, "totpKey"), c.required("verificationCode"))) return false;
            user.add("twoFactor", contact(c));
            return true;
        });
        on("GET", "/two-factor", c -> byId(c, c.required("userId")).has("twoFactor"));
        on("GET", "/two-factor/message", c -> {
            JsonObject contact = byId(c, c.required("userId")).getAsJsonObject("twoFactor");
            if (contact == null) throw new Fail(404, "No two-factor contact");
            return switch (str(contact, "contactType")) {
                case "TOTP" -> "Enter the code your authenticator app shows.";
                case "SMS" -> "A code was sent by text message to " + masked(str(contact, "contact")) + ".";
                default -> "A code was sent by e-mail to " + masked(str(contact, "contact")) + ".";
            };
        });
    }

    /** Whether the code is right for this login's contact: the last code sent, or its authenticator app. */
    static boolean codeMatches(JsonObject user, String code) {
        if (code == null) return false;
        JsonObject contact = user.getAsJsonObject("twoFactor");
        if (contact != null && "TOTP".equals(str(contact, "contactType"))) return totpMatches(str(user, "totpKey"), code);
        return code.trim().equals(str(user, "twoFactorCode"));
    }

    private static Object removeContact(JsonObject user) {
        user.remove("twoFactor");
        user.remove("twoFactorPending");
        user.remove("totpKey");
        return null;
    }

    static void sendCode(JsonObject user) {
        user.addProperty("twoFactorCode", String.format("%06d", RANDOM.nextInt(1_000_000)));
    }

    private static JsonObject byId(Call c, String id) {
        JsonObject user = c.state.user(id);
        if (user == null) throw new Fail(404, "No login " + id);
        return user;
    }

    // The signed-in login itself, or one of its additional logins
    private static JsonObject secured(Call c, String id) {
        JsonObject user = byId(c, id);
        if (user != c.user && !str(user, "primaryUsername").equalsIgnoreCase(str(c.user, "username"))) {
            throw new Fail(403, "Not this login or one of its users");
        }
        return user;
    }

    // TwoFactorContact {contact, contactType}
    private static JsonObject contact(Call c) {
        JsonObject contact = c.json();
        if (str(contact, "contactType") == null || str(contact, "contactType").equals("NULL")) throw new Fail(400, "No contactType");
        return contact;
    }

    private static String masked(String contact) {
        String s = String.valueOf(contact);
        int at = s.indexOf('@');
        return at > 1 ? s.charAt(0) + "***" + s.substring(at) : "***" + s.substring(Math.max(0, s.length() - 4));
    }

    private static String base32(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        int buffer = 0;
        int bits = 0;
        for (byte b : bytes) {
            buffer = (buffer << 8) | (b & 0xff);
            bits += 8;
            while (bits >= 5) {
                out.append(BASE32.charAt((buffer >> (bits - 5)) & 31));
                bits -= 5;
            }
        }
        if (bits > 0) out.append(BASE32.charAt((buffer << (5 - bits)) & 31));
        return out.toString();
    }

    // RFC 6238: HMAC-SHA1 over 30-second steps, one step of clock drift either way
    private static boolean totpMatches(String key, String code) {
        if (key == null) return false;
        try {
            ByteBuffer raw = ByteBuffer.allocate(key.length() * 5 / 8 + 1);
            int buffer = 0;
            int bits = 0;
            for (char ch : key.toCharArray()) {
                buffer = (buffer << 5) | BASE32.indexOf(ch);
                bits += 5;
                if (bits >= 8) {
                    raw.put((byte) (buffer >> (bits - 8)));
                    bits -= 8;
                }
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(raw.array(), 0, raw.position(), "HmacSHA1"));
            long step = System.currentTimeMillis() / 30_000;
            for (long s = step - 1; s <= step + 1; s++) {
                byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(s).array());
                int o = h[h.length - 1] & 0xf;
                int value = ((h[o] & 0x7f) << 24 | (h[o + 1] & 0xff) << 16 | (h[o + 2] & 0xff) << 8 | (h[o + 3] & 0xff)) % 1_000_000;
                if (String.format("%06d", value).equals(code.trim())) return true;
            }
            return false;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
