// Stands in for the service's contact-us calls: which contact-us screens apply to the accounts, the
// outage management system's outages and dispatch comments, service requests and service-order checks.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class ContactCalls {

    /** Services reported through the telecom trouble tickets rather than outages. */
    static final Set<String> TELECOM = Set.of("TELE", "TV", "INET", "VOIP", "PHONE");

    private ContactCalls() { }

    static void register() {
        // CoopContactUsOptions for the accounts sent as [ContactUsCab]: outage screens for utility
        // services when the co-op takes outage reports, communications screens for telecom services
        on("POST", "/secured/mobile/contact-us/screens-available", c -> {
            JsonElement cabs = c.jsonBody();
            if (!cabs.isJsonArray()) throw new Fail(400, "Body is not a list");
            boolean utility = false;
            boolean telecom = false;
            for (JsonElement e : cabs.getAsJsonArray()) {
                c.state.account(c.user, ProfileCalls.number(str(e.getAsJsonObject(), "account"), "account"));
                if (TELECOM.contains(str(e.getAsJsonObject(), "service"))) telecom = true;
                else utility = true;
            }
            boolean outages = c.state.data.getAsJsonObject("outageSettings").get("outageReportingEnabled").getAsBoolean();
            JsonObject o = c.state.data.getAsJsonObject("contactUsOptions").deepCopy();
            o.addProperty("showReportOutage", utility && outages);
            o.addProperty("showTrackOutage", utility && outages);
            o.addProperty("showReportCommunicationsIssue", telecom);
            o.addProperty("showTrackCommunicationsIssue", telecom);
            return o;
        });

        // OutageContainer: outages still on, those restored in the last week, and older ones
        on("GET", "/exposed/secured/oms/v2/outages/current", c -> outages(c, "pending"));
        on("GET", "/exposed/secured/oms/v2/outages", c -> {
            JsonObject o = new JsonObject();
            o.add("pendingOutages", outages(c, "pending"));
            o.add("recentOutages", outages(c, "recent"));
            o.add("pastOutages", outages(c, "past"));
            return o;
        });
        on("GET", "/exposed/secured/oms/v2/outages/{outageId}", c -> {
            for (JsonElement e : State.list(c.state.data, "outages")) {
                JsonObject outage = e.getAsJsonObject();
                if (c.path("outageId").equals(str(outage, "outageNumber")) && mine(c, str(outage, "account"))) return State.list(outage, "dispatchComments");
            }
            throw new Fail(404, "No outage " + c.path("outageId"));
        });

        on("GET", "/secured/mobile/contact-us/service-requests", c -> {
            ProfileCalls.sameUser(c, c.required("username"));
            List<String> accounts = c.query.getOrDefault("accounts", List.of());
            JsonArray out = new JsonArray();
            for (JsonElement e : State.list(c.state.data, "serviceRequests")) {
                String acct = str(e.getAsJsonObject(), "account");
                if (accounts.contains(acct) && mine(c, acct)) out.add(e);
            }
            return out;
        });
        // [ServiceOrderTypeVerifier]: a disconnect needs active service, a reconnect an inactive one
        on("POST", "/secured/mobile/contact-us/service-orders/verify", c -> {
            JsonElement sent = c.jsonBody();
            if (!sent.isJsonArray()) throw new Fail(400, "Body is not a list");
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject v = e.getAsJsonObject();
                boolean valid = v.has("accountNumbers") && !v.getAsJsonArray("accountNumbers").isEmpty();
                for (JsonElement acct : State.list(v, "accountNumbers")) {
                    valid &= mine(c, acct.getAsString()) && fits(str(v, "functionCode"), c.state.anyAccount(Long.parseLong(acct.getAsString().trim())));
                }
                v.addProperty("valid", valid);
            }
            return sent;
        });
    }

    static boolean mine(Call c, String acctNbr) {
        try {
            c.state.account(c.user, Long.parseLong(String.valueOf(acctNbr).trim()));
            return true;
        } catch (NumberFormatException | Fail f) {
            return false;
        }
    }

    private static boolean fits(String functionCode, JsonObject account) {
        boolean active = false;
        for (JsonElement s : account.getAsJsonObject("detail").getAsJsonArray("servLocs")) active |= "ACTIVE".equals(str(s.getAsJsonObject(), "serviceStatus"));
        return switch (String.valueOf(functionCode)) {
            case "DISCONNECT" -> active;
            case "RECONNECT_SAME" -> !active;
            default -> true;
        };
    }

    // The outages of the accounts named by accountNumbers, by kind: pending (no timeOn), recent, past
    private static JsonArray outages(Call c, String kind) {
        Set<String> accounts = new HashSet<>(c.query.getOrDefault("accountNumbers", List.of()));
        long weekAgo = System.currentTimeMillis() - 7L * 86_400_000L;
        JsonArray out = new JsonArray();
        for (JsonElement e : State.list(c.state.data, "outages")) {
            JsonObject o = e.getAsJsonObject();
            if (!accounts.contains(str(o, "account")) || !mine(c, str(o, "account"))) continue;
            String k = !o.has("timeOn") || o.get("timeOn").isJsonNull() ? "pending" : o.get("timeOn").getAsLong() >= weekAgo ? "recent" : "past";
            if (!k.equals(kind)) continue;
            JsonObject copy = o.deepCopy();
            copy.remove("dispatchComments");
            copy.addProperty("hasSmartHubNote", !State.list(o, "dispatchComments").isEmpty());
            out.add(copy);
        }
        return out;
    }
}
