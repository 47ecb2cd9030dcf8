// Stands in for the co-op directory (CoopDetailProvider: co-ops near a place, by name, by domain; the
// non-member brand search) and for the co-op's configuration, app configuration and settings services.
package stubserver;

import static stubserver.StubServer.on;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class CoopCalls {

    private CoopCalls() { }

    static void register() {
        // Co-ops nearest first, coopPageSize to a page, page 1 first; past the end an empty list
        on("GET", "/memberLookup/nearby", c -> {
            double lat = number(c, "latitude");
            double lng = number(c, "longitude");
            int page = c.param("page") == null ? 1 : (int) c.requiredLong("page");
            int size = c.state.data.get("coopPageSize").getAsInt();
            List<JsonObject> coops = coops(c, false);
            coops.sort(Comparator.comparingDouble(o -> distanceKm(lat, lng, o)));
            int from = Math.min(Math.max(0, (page - 1) * size), coops.size());
            return reply(c, coops.subList(from, Math.min(from + size, coops.size())));
        });
        on("GET", "/memberLookup/byName", c -> byName(c, false));
        on("GET", "/memberLookup/nonMembersByName", c -> byName(c, true));
        on("GET", "/memberLookup/byDomain", c -> {
            String domain = c.required("domain").trim();
            for (JsonElement coop : c.state.data.getAsJsonArray("coops")) {
                if (coop.getAsJsonObject().get("domain").getAsString().equalsIgnoreCase(domain)) {
                    return reply(c, List.of(coop.getAsJsonObject())).get(0);
                }
            }
            throw new Fail(404, "No co-op with domain " + domain);
        });

        on("GET", "/appConfiguration", c -> c.state.data.get("appConfiguration"));
        // a vote now address the seed gives as a path is on this server
        on("GET", "/secured/coopConfiguration", c -> {
            JsonObject configuration = forDomain(c, "coopConfigurations", c.user.get("domain").getAsString()).deepCopy();
            JsonObject settings = configuration.getAsJsonObject("settings");
            if (settings != null && String.valueOf(StubServer.str(settings, "voteNowIntegrationUrl")).startsWith("/")) {
                settings.addProperty("voteNowIntegrationUrl", c.baseUrl() + settings.get("voteNowIntegrationUrl").getAsString());
            }
            return configuration;
        });
        on("GET", "/api/smarthub-settings/api/v1/settings/{name}", c -> {
            String domain = c.header("X-NISC-DOMAIN");
            JsonObject settings = forDomain(c, "smarthubSettings", domain != null ? domain : c.user.get("domain").getAsString());
            if (!settings.has(c.path("name"))) throw new Fail(404, "No setting " + c.path("name"));
            return settings.get(c.path("name"));
        });
    }

    private static List<JsonObject> coops(Call c, boolean nonMembers) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement coop : c.state.data.getAsJsonArray("coops")) {
            if (coop.getAsJsonObject().get("nonMember").getAsBoolean() == nonMembers) out.add(coop.getAsJsonObject());
        }
        return out;
    }

    // Co-ops whose name holds the text, ignoring case, sorted by name
    private static List<JsonObject> byName(Call c, boolean nonMembers) {
        String name = c.required("name").trim().toLowerCase();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject coop : coops(c, nonMembers)) {
            if (coop.get("name").getAsString().toLowerCase().contains(name)) out.add(coop);
        }
        out.sort(Comparator.comparing(o -> o.get("name").getAsString()));
        return reply(c, out);
    }

    // Copies, with the settings service address pointing back here when the seed leaves it blank
    private static List<JsonObject> reply(Call c, List<JsonObject> coops) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject coop : coops) {
            JsonObject copy = coop.deepCopy();
            if (copy.get("awsSpillwayServiceUrl").getAsString().isEmpty()) copy.addProperty("awsSpillwayServiceUrl", c.baseUrl());
            out.add(copy);
        }
        return out;
    }

    private static JsonObject forDomain(Call c, String table, String domain) {
        JsonObject byDomain = c.state.data.getAsJsonObject(table);
        if (!byDomain.has(domain)) throw new Fail(404, "Nothing in " + table + " for " + domain);
        return byDomain.getAsJsonObject(domain);
    }

    private static double number(Call c, String name) {
        try {
            return Double.parseDouble(c.required(name));
        } catch (NumberFormatException e) {
            throw new Fail(400, "Parameter " + name + " is not a number");
        }
    }

    private static double distanceKm(double lat, double lng, JsonObject coop) {
        double la1 = Math.toRadians(lat);
        double la2 = Math.toRadians(coop.get("latitude").getAsDouble());
        double dLa = la2 - la1;
        double dLo = Math.toRadians(coop.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }
}
