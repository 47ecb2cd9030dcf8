// Stands in for the Wi-Fi (router management) service at <address>/wifi/: each subscriber's routers
// with their radios, connected devices, alerts and bedtime schedules are held in memory (seed key
// "wifi"); a change, pause, reboot, speed test or alert action starts a task that the router finishes
// once its poll interval has passed, and only then does what the task asked. An offline router
// answers 552. Paths the app's code does not show, chosen here with its providers:
// POST deviceFeatureSet/bedtimePC/{cpeId} (BedtimePCListItem), POST deviceTask/{cpeId}/pause
// {macAddr, pause}, POST deviceTask/{cpeId}/download|upload, POST deviceTask/{cpeId}/alertAction
// {alertId, script}; poll actions (tasks/{taskId}/{action}): alert, download, upload, reboot, pause,
// liveUpdate, bedtimePC. Sign-in: {authToken} (the member's service token) or {username, password}
// (a non-member of seed wifi.nonMembers); other calls take "Authorization: Bearer <accessToken>".
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class WifiCalls {

    private static final String[] BANDS = {"wifi_24G", "wifi_50G", "wifi_24G_guest", "wifi_50G_guest"};

    private WifiCalls() { }

    static void register() {
        on("POST", "/wifi/subscriber/login", WifiCalls::login);
        on("POST", "/wifi/subscriber/refresh", WifiCalls::refresh);
        on("GET", "/wifi/subscriber/checkSession", c -> {
            JsonObject session = session(c);
            JsonObject o = new JsonObject();
            o.addProperty("timeToLiveSecs", String.valueOf((session.get("expiresAt").getAsLong() - System.currentTimeMillis()) / 1000));
            return o;
        });
        on("GET", "/wifi/subscriber", WifiCalls::subscribers);
        on("GET", "/wifi/deviceFeatureSet/cached/{cpeId}", c -> cached(router(c, c.path("cpeId"))));
        on("GET", "/wifi/deviceFeatureSet/{cpeId}/configuration", c -> configuration(c, router(c, c.path("cpeId"))));
        on("POST", "/wifi/deviceFeatureSet/deviceOptions/{cpeId}", c -> startTask(c, "liveUpdate", c.json()));
        on("POST", "/wifi/deviceFeatureSet/bedtimePC/{cpeId}", c -> startTask(c, "bedtimePC", c.json()));
        on("POST", "/wifi/deviceTask/{cpeId}/{task}", c -> {
            String task = c.path("task");
            if (!task.matches("reboot|pause|download|upload|alertAction")) throw new Fail(404, "No such router task: " + task);
            return startTask(c, task.equals("alertAction") ? "alert" : task, c.body.isBlank() ? new JsonObject() : c.json());
        });
        on("GET", "/wifi/tasks/{taskId}/{action}", WifiCalls::poll);
    }

    private static JsonObject wifi(Call c) {
        return c.state.data.getAsJsonObject("wifi");
    }

    private static JsonObject table(Call c, String name) {
        if (!wifi(c).has(name)) wifi(c).add(name, new JsonObject());
        return wifi(c).getAsJsonObject(name);
    }

    // A member signs in with the service's OAuth token, a non-member with the Wi-Fi provider's login
    private static Object login(Call c) {
        JsonObject body = c.json();
        String owner = null;
        boolean member = str(body, "authToken") != null;
        if (member) {
            JsonObject user = c.state.sessionUser(str(body, "authToken"));
            if (user != null) owner = user.get("username").getAsString();
        } else {
            for (JsonElement e : wifi(c).getAsJsonArray("nonMembers")) {
                JsonObject n = e.getAsJsonObject();
                if (n.get("username").getAsString().equalsIgnoreCase(String.valueOf(str(body, "username")))
                        && n.get("password").getAsString().equals(str(body, "password"))) {
                    owner = n.get("username").getAsString();
                }
            }
        }
        if (owner == null) throw new Fail(401, "Wrong sign-in");
        return newSession(c, owner, !member);
    }

    private static Object refresh(Call c) {
        String refreshToken = str(c.json(), "refreshToken");
        for (Map.Entry<String, JsonElement> e : table(c, "sessions").entrySet()) {
            JsonObject s = e.getValue().getAsJsonObject();
            if (refreshToken != null && refreshToken.equals(str(s, "refreshToken"))) {
                table(c, "sessions").remove(e.getKey());
                return newSession(c, s.get("owner").getAsString(), true);
            }
        }
        throw new Fail(401, "Unknown refresh token");
    }

    private static JsonObject newSession(Call c, String owner, boolean withRefresh) {
        JsonObject s = new JsonObject();
        s.addProperty("owner", owner);
        s.addProperty("expiresAt", System.currentTimeMillis() + c.state.data.get("tokenLifetimeSeconds").getAsLong() * 1000);
        JsonObject token = new JsonObject();
        token.addProperty("accessToken", UUID.randomUUID().toString());
        if (withRefresh) {
            token.addProperty("refreshToken", UUID.randomUUID().toString());
            s.addProperty("refreshToken", token.get("refreshToken").getAsString());
        }
        table(c, "sessions").add(token.get("accessToken").getAsString(), s);
        return token;
    }

    // The session of the Bearer Wi-Fi token; 401 otherwise
    private static JsonObject session(Call c) {
        String header = String.valueOf(c.header("Authorization"));
        JsonElement s = header.startsWith("Bearer ") ? table(c, "sessions").get(header.substring(7).trim()) : null;
        if (s == null || s.getAsJsonObject().get("expiresAt").getAsLong() <= System.currentTimeMillis()) {
            throw new Fail(401, "No Wi-Fi session");
        }
        return s.getAsJsonObject();
    }

    private static Object subscribers(Call c) {
        String owner = session(c).get("owner").getAsString();
        JsonArray data = new JsonArray();
        for (JsonElement e : wifi(c).getAsJsonArray("subscribers")) {
            JsonObject sub = e.getAsJsonObject();
            if (!sub.get("owner").getAsString().equalsIgnoreCase(owner)) continue;
            JsonObject subscriber = new JsonObject();
            for (String key : new String[] {"subId", "name", "customerManageableDevices"}) subscriber.add(key, sub.get(key));
            JsonArray cpes = new JsonArray();
            for (JsonElement r : sub.getAsJsonArray("routers")) {
                JsonObject router = r.getAsJsonObject();
                JsonObject cpe = new JsonObject();
                for (String key : new String[] {"cpeId", "name", "serialNumber", "vendorName", "softwareVersion", "lastBootTime"}) {
                    if (router.has(key)) cpe.add(key, router.get(key));
                }
                cpe.addProperty("subId", str(sub, "subId"));
                cpe.addProperty("status", router.get("online").getAsBoolean() ? "ONLINE" : "OFFLINE");
                cpes.add(cpe);
            }
            subscriber.add("cpes", cpes);
            JsonObject item = new JsonObject();
            item.add("objectInfo", objectInfo("subscriber", str(sub, "subId")));
            item.add("data", subscriber);
            data.add(item);
        }
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    // One of the session's routers; 404 for another's or an unknown one, 552 when it is offline
    private static JsonObject router(Call c, String cpeId) {
        String owner = session(c).get("owner").getAsString();
        for (JsonElement e : wifi(c).getAsJsonArray("subscribers")) {
            JsonObject sub = e.getAsJsonObject();
            if (!sub.get("owner").getAsString().equalsIgnoreCase(owner)) continue;
            for (JsonElement r : sub.getAsJsonArray("routers")) {
                JsonObject router = r.getAsJsonObject();
                if (!router.get("cpeId").getAsString().equals(cpeId)) continue;
                if (!router.get("online").getAsBoolean()) throw new Fail(552, "The CPE is offline");
                return router;
            }
        }
        throw new Fail(404, "No such router: " + cpeId);
    }

    private static JsonObject objectInfo(String type, String id) {
        JsonObject o = new JsonObject();
        o.addProperty("href", "/" + type + "/" + id);
        o.addProperty("type", type);
        o.addProperty("instanceId", id);
        return o;
    }

    private static JsonObject deviceStatus(JsonObject router) {
        JsonObject o = new JsonObject();
        o.addProperty("online", router.get("online").getAsBoolean());
        o.addProperty("lastContactTimeMs", System.currentTimeMillis());
        return o;
    }

    private static JsonObject withTime(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        o.addProperty("lastUpdateTimeMs", System.currentTimeMillis());
        return o;
    }

    // The router's feature sets as it reports them now
    private static JsonObject featureSets(JsonObject router) {
        JsonObject sets = new JsonObject();
        JsonObject radios = router.getAsJsonObject("radios");
        for (String band : BANDS) {
            if (radios.has(band)) sets.add(band, withTime("uxData", radios.get(band).deepCopy()));
        }
        JsonObject mesh = new JsonObject();
        mesh.addProperty("enabled", router.get("meshWifi").getAsBoolean());
        sets.add("mesh_wifi", withTime("uxData", mesh));
        sets.add("connectedDevices", withTime("uxData", router.get("connectedDevices").deepCopy()));
        sets.add("bedtimePC", withTime("uxData", router.get("bedtimePC").deepCopy()));
        sets.add("deviceInfo", router.get("deviceInfo").deepCopy());
        return sets;
    }

    private static Object cached(JsonObject router) {
        JsonObject data = new JsonObject();
        data.add("featureSets", featureSets(router));
        data.add("alarms", router.get("alerts").deepCopy());
        data.add("deviceStatus", deviceStatus(router));
        JsonObject o = new JsonObject();
        o.add("deviceStatus", deviceStatus(router));
        o.add("objectInfo", objectInfo("cpe", router.get("cpeId").getAsString()));
        o.add("data", data);
        return o;
    }

    private static Object configuration(Call c, JsonObject router) {
        JsonObject o = new JsonObject();
        o.add("data", wifi(c).get("configuration").deepCopy());
        o.add("objectInfo", objectInfo("configuration", router.get("cpeId").getAsString()));
        o.add("deviceStatus", deviceStatus(router));
        return o;
    }

    // Starts a router task; it is done at the first poll after its interval (?interval=ms) has passed
    private static Object startTask(Call c, String action, JsonObject request) {
        JsonObject router = router(c, c.path("cpeId"));
        if (action.equals("pause") && device(router, str(request, "macAddr")) == null) throw new Fail(400, "No such device");
        if (action.equals("alert") && alert(router, str(request, "alertId")) == null) throw new Fail(400, "No such alert");
        String interval = c.param("interval");
        long pollIntervalMs = interval != null ? Long.parseLong(interval) : wifi(c).get("pollIntervalMs").getAsLong();
        JsonObject task = new JsonObject();
        task.addProperty("taskId", UUID.randomUUID().toString());
        task.addProperty("pollIntervalMs", pollIntervalMs);
        task.addProperty("action", action);
        task.addProperty("cpeId", router.get("cpeId").getAsString());
        task.addProperty("owner", session(c).get("owner").getAsString());
        task.addProperty("dueAt", System.currentTimeMillis() + pollIntervalMs);
        task.add("request", request);
        table(c, "tasks").add(task.get("taskId").getAsString(), task);
        JsonObject o = new JsonObject();
        o.add("deviceStatus", deviceStatus(router));
        o.add("taskResultInfo", taskResultInfo(task));
        return o;
    }

    private static JsonObject taskResultInfo(JsonObject task) {
        JsonObject o = new JsonObject();
        o.add("taskId", task.get("taskId"));
        o.add("pollIntervalMs", task.get("pollIntervalMs"));
        return o;
    }

    private static Object poll(Call c) {
        JsonObject task = table(c, "tasks").getAsJsonObject(c.path("taskId"));
        if (task == null || !task.get("action").getAsString().equals(c.path("action"))
                || !task.get("owner").getAsString().equals(session(c).get("owner").getAsString())) {
            throw new Fail(404, "No such task");
        }
        JsonObject router = router(c, task.get("cpeId").getAsString());
        JsonObject o = new JsonObject();
        if (!task.has("result")) {
            if (System.currentTimeMillis() < task.get("dueAt").getAsLong()) {
                o.add("taskResultInfo", taskResultInfo(task));
                return o;
            }
            task.add("result", finish(c, router, task.get("action").getAsString(), task.getAsJsonObject("request")));
        }
        o.add("deviceStatus", deviceStatus(router));
        o.add("taskResultInfo", JsonNull.INSTANCE);
        o.add("responseObject", task.get("result"));
        return o;
    }

    // The router does what the task asked; the answer is the task's result
    private static JsonElement finish(Call c, JsonObject router, String action, JsonObject request) {
        switch (action) {
            case "liveUpdate": return liveUpdate(router, request);
            case "reboot":
                router.addProperty("lastBootTime", System.currentTimeMillis());
                return new JsonPrimitive(true);
            case "pause": {
                JsonObject device = device(router, str(request, "macAddr"));
                boolean pause = request.get("pause").getAsBoolean();
                device.addProperty("isPaused", pause);
                JsonObject status = new JsonObject();
                status.add("macAddr", device.get("macAddr"));
                status.addProperty("successful", true);
                JsonArray done = new JsonArray();
                done.add(status);
                JsonObject o = new JsonObject();
                o.add("pauseStatus", pause ? done : new JsonArray());
                o.add("unpauseStatus", pause ? new JsonArray() : done);
                return o;
            }
            case "bedtimePC": {
                JsonArray schedules = router.getAsJsonArray("bedtimePC");
                for (int i = schedules.size() - 1; i >= 0; i--) {
                    if (str(schedules.get(i).getAsJsonObject(), "macAddr").equals(str(request, "macAddr"))) schedules.remove(i);
                }
                request.remove("id");
                schedules.add(request);
                JsonObject o = new JsonObject();
                o.add("deviceStatus", deviceStatus(router));
                o.add("data", withTime("uxData", schedules.deepCopy()));
                return o;
            }
            case "download":
            case "upload": {
                JsonObject result = new JsonObject();
                result.addProperty("downloadSpeed", router.getAsJsonObject("line").get("downloadMbps").getAsString());
                result.addProperty("uploadSpeed", router.getAsJsonObject("line").get("uploadMbps").getAsString());
                return withTime("resultData", result);
            }
            default: // alert: the alert's fix-up script clears it
                JsonObject alert = alert(router, str(request, "alertId"));
                if (alert != null) router.getAsJsonArray("alerts").remove(alert);
                return JsonNull.INSTANCE;
        }
    }

    // Applies a settings change {setActions:{band:{uxData:{ssidEnabled, ssid, passphrase, securityType}}}}
    private static JsonElement liveUpdate(JsonObject router, JsonObject request) {
        JsonObject actions = request.has("setActions") ? request.getAsJsonObject("setActions") : new JsonObject();
        JsonObject results = new JsonObject();
        for (String band : BANDS) {
            JsonObject radio = router.getAsJsonObject("radios").getAsJsonObject(band);
            if (!actions.has(band) || radio == null) continue;
            for (Map.Entry<String, JsonElement> e : actions.getAsJsonObject(band).getAsJsonObject("uxData").entrySet()) {
                // a passphrase left out (null) is kept as it is
                if (!e.getValue().isJsonNull()) radio.add(e.getKey(), e.getValue());
            }
            JsonObject ok = new JsonObject();
            ok.addProperty("successful", true);
            results.add(band, ok);
        }
        JsonObject getActions = new JsonObject();
        getActions.add("getActions", results);
        JsonObject o = new JsonObject();
        o.add("deviceStatus", deviceStatus(router));
        o.add("results", getActions);
        o.add("alarms", router.get("alerts").deepCopy());
        o.add("data", featureSets(router));
        return o;
    }

    private static JsonObject device(JsonObject router, String macAddr) {
        for (JsonElement d : router.getAsJsonArray("connectedDevices")) {
            if (d.getAsJsonObject().get("macAddr").getAsString().equalsIgnoreCase(String.valueOf(macAddr))) return d.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject alert(JsonObject router, String alertId) {
        for (JsonElement a : router.getAsJsonArray("alerts")) {
            if (a.getAsJsonObject().get("id").getAsString().equals(alertId)) return a.getAsJsonObject();
        }
        return null;
    }
}
