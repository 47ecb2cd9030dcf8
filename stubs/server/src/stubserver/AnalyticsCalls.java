// Stands in for the analytics collector (Measurement Protocol "mp/collect") the app's analytics
// upload posts to: each event sent is kept, with its stream and client, under "analyticsEvents".
package stubserver;

import static stubserver.StubServer.on;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class AnalyticsCalls {

    /** The collect address runs give the app (system property read by its analytics provider). */
    static final String URL_PROPERTY = "analytics.url";

    private AnalyticsCalls() { }

    static void register() {
        // Nothing comes back, as from the real collector
        on("POST", "/mp/collect", c -> {
            String stream = c.required("measurement_id");
            c.required("api_secret");
            JsonObject body = c.json();
            JsonArray kept = c.state.data.has("analyticsEvents") ? c.state.data.getAsJsonArray("analyticsEvents") : new JsonArray();
            c.state.data.add("analyticsEvents", kept);
            for (JsonElement e : body.has("events") ? body.getAsJsonArray("events") : new JsonArray()) {
                JsonObject event = e.getAsJsonObject().deepCopy();
                event.addProperty("measurementId", stream);
                event.add("clientId", body.get("client_id"));
                kept.add(event);
            }
            return null;
        });
    }
}
