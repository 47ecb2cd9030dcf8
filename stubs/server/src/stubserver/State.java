// Stands in for the co-op's back-office records (logins and sessions, the co-op directory, member
// accounts, bills, payments): the seed data held in memory and changed by the calls.
package stubserver;

import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

import stubserver.StubServer.Fail;

public final class State {

    /** The whole data tree from seed.json; calls read and change it in place. */
    public final JsonObject data;
    final KeyPair keys;
    private final Map<String, Session> sessions = new HashMap<>();

    private record Session(JsonObject user, long expiresAt) { }

    State(JsonObject seed) {
        data = seed;
        resolveDays(data);
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // Seed strings "@days:N" become epoch millis of the start of today plus N days.
    private static JsonElement resolveDays(JsonElement e) {
        if (e.isJsonObject()) {
            for (Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) entry.setValue(resolveDays(entry.getValue()));
        } else if (e.isJsonArray()) {
            JsonArray a = e.getAsJsonArray();
            for (int i = 0; i < a.size(); i++) a.set(i, resolveDays(a.get(i)));
        } else if (e.isJsonPrimitive() && e.getAsString().startsWith("@days:")) {
            long days = Long.parseLong(e.getAsString().substring(6));
            return new JsonPrimitive(LocalDate.now().plusDays(days).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        }
        return e;
    }

    JsonObject user(String username) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (u.getAsJsonObject().get("username").getAsString().equalsIgnoreCase(String.valueOf(username).trim())) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** The user whose password matches, or null. */
    JsonObject checkPassword(String username, String password) {
        JsonObject user = user(username);
        return user != null && user.get("password").getAsString().equals(password) ? user : null;
    }

    /** Opens a session: {authorizationToken, expiration (epoch seconds)}. */
    JsonObject newSession(JsonObject user) {
        String token = UUID.randomUUID().toString();
        long expiresAt = System.currentTimeMillis() + data.get("tokenLifetimeSeconds").getAsLong() * 1000;
        sessions.put(token, new Session(user, expiresAt));
        JsonObject o = new JsonObject();
        o.addProperty("authorizationToken", token);
        o.addProperty("expiration", expiresAt / 1000);
        return o;
    }

    /** The user of a live session, or null for an unknown or expired token. */
    JsonObject sessionUser(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt() <= System.currentTimeMillis()) {
            sessions.remove(token);
            s = null;
        }
        return s == null ? null : s.user();
    }

    void endSession(String token) {
        sessions.remove(token);
    }

    /** Checks an Authorization header (Bearer token or Basic user:password); 401 otherwise. */
    JsonObject authenticate(String header) {
        JsonObject user = null;
        if (header != null && header.startsWith("Bearer ")) {
            user = sessionUser(header.substring(7).trim());
        } else if (header != null && header.startsWith("Basic ")) {
            String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            user = colon < 0 ? null : checkPassword(pair.substring(0, colon), pair.substring(colon + 1));
        }
        if (user == null) throw new Fail(401, "Not signed in, or the session has expired");
        return user;
    }

    List<JsonObject> accounts(JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement a : data.getAsJsonArray("accounts")) {
            if (user.getAsJsonArray("accounts").contains(new JsonPrimitive(acctNbr(a.getAsJsonObject())))) out.add(a.getAsJsonObject());
        }
        return out;
    }

    /** The user's account with this number; 403 when it is not theirs. */
    JsonObject account(JsonObject user, long acctNbr) {
        for (JsonObject a : accounts(user)) if (acctNbr(a) == acctNbr) return a;
        throw new Fail(403, "Account " + acctNbr + " is not on this login");
    }

    static long acctNbr(JsonObject account) {
        return account.getAsJsonObject("summary").getAsJsonObject("id").get("acctNbr").getAsLong();
    }

    /** The list data[table][acctNbr], made empty when absent. */
    JsonArray perAccount(String table, long acctNbr) {
        if (!data.has(table)) data.add(table, new JsonObject());
        JsonObject byAccount = data.getAsJsonObject(table);
        if (!byAccount.has(String.valueOf(acctNbr))) byAccount.add(String.valueOf(acctNbr), new JsonArray());
        return byAccount.getAsJsonArray(String.valueOf(acctNbr));
    }

    /** Any account with this number, or null. */
    JsonObject anyAccount(long acctNbr) {
        for (JsonElement a : data.getAsJsonArray("accounts")) if (acctNbr(a.getAsJsonObject()) == acctNbr) return a.getAsJsonObject();
        return null;
    }

    /** The login that holds this account (a primary one before additional ones), or null. */
    JsonObject owner(long acctNbr) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject o = u.getAsJsonObject();
            if (o.getAsJsonArray("accounts").contains(new JsonPrimitive(acctNbr)) && str(o, "primaryUsername").equalsIgnoreCase(str(o, "username"))) return o;
        }
        return null;
    }

    /** Adds a login for these accounts; it signs in with the password at once. */
    JsonObject newUser(String username, String password, String primaryUsername, String domain, JsonArray accounts) {
        JsonObject u = new JsonObject();
        u.addProperty("username", username);
        u.addProperty("password", password);
        u.addProperty("primaryUsername", primaryUsername);
        u.addProperty("domain", domain);
        u.add("accounts", accounts);
        u.add("permissions", new JsonArray());
        JsonObject profile = new JsonObject();
        profile.addProperty("username", username);
        profile.addProperty("emailAddress", username);
        profile.addProperty("domain", domain);
        profile.add("customMeterDescriptionMap", new JsonObject());
        u.add("profile", profile);
        JsonObject details = new JsonObject();
        details.addProperty("paperBills", false);
        details.add("memberInformation", new JsonArray());
        u.add("userDetails", details);
        u.add("notifications", new JsonArray());
        data.getAsJsonArray("users").add(u);
        return u;
    }

    /** Removes a login and ends its sessions. */
    void removeUser(JsonObject user) {
        data.getAsJsonArray("users").remove(user);
        sessions.values().removeIf(s -> s.user() == user);
    }

    /** The user's list or object under key, made when absent. */
    static JsonArray list(JsonObject o, String key) {
        if (!o.has(key) || !o.get(key).isJsonArray()) o.add(key, new JsonArray());
        return o.getAsJsonArray(key);
    }

    /** A value the app RSA-encrypted with the public key, in clear; as sent when it is not encrypted. */
    String decrypt(String value) {
        if (value == null) return null;
        try {
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, keys.getPrivate());
            return new String(cipher.doFinal(Base64.getDecoder().decode(value.trim())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return value;
        }
    }

    /** "************1111" from a card or bank number. */
    static String mask(String number) {
        String digits = String.valueOf(number).replaceAll("[^0-9]", "");
        return digits.length() < 4 ? null : "*".repeat(digits.length() - 4) + digits.substring(digits.length() - 4);
    }

    long nextTranId() {
        long id = data.get("nextTranId").getAsLong();
        data.addProperty("nextTranId", id + 1);
        return id;
    }
}
