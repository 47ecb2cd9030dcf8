// Stands in for the service's messenger ("courier"): the login's notification settings and
// subscriptions, its registered contacts (e-mail, text, voice) with their verification codes, changing
// the login e-mail, blocked contacts and the open-event contacts. A verification code sent is kept as
// the login's "contactCode", since no message leaves this server.
package stubserver;

import static stubserver.ProfileCalls.sameUser;
import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class MessagingCalls {

    private static final SecureRandom RANDOM = new SecureRandom();

    private MessagingCalls() { }

    static void register() {
        // MobileManageNotificationsData: the co-op's notification catalogue with the login's subscriptions
        on("GET", "/secured/courier/getMessengerDataForUser/{email}", c -> {
            sameUser(c, c.path("email"));
            JsonObject o = c.state.data.getAsJsonObject("messenger").deepCopy();
            o.add("complexEventSubscriptions", State.list(c.user, "eventSubscriptions"));
            o.add("eventCategorySubscriptions", State.list(c.user, "eventCategorySubscriptions"));
            return o;
        });
        // The category subscriptions sent replace those of the same category, transport and account (no account:
        // all accounts); the login's others stay. Answers all of them.
        on("POST", "/secured/courier/subscriptions/eventCategory", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonArray saved = list(c);
            JsonArray all = State.list(c.user, "eventCategorySubscriptions");
            for (JsonElement e : saved) {
                JsonObject s = e.getAsJsonObject();
                all.asList().removeIf(o -> String.valueOf(str(s, "categoryId")).equals(str(o.getAsJsonObject(), "categoryId"))
                        && String.valueOf(str(s, "messengerTransportType")).equals(str(o.getAsJsonObject(), "messengerTransportType"))
                        && (str(s, "accountNumber") == null || str(o.getAsJsonObject(), "accountNumber") == null
                            || str(s, "accountNumber").equals(str(o.getAsJsonObject(), "accountNumber"))));
            }
            for (JsonElement e : saved) {
                JsonObject s = e.getAsJsonObject();
                if (str(s, "id") == null) s.addProperty("id", "EC" + c.state.nextTranId());
                s.addProperty("subscriberId", str(c.user, "username"));
                all.add(s);
            }
            return all;
        });
        on("POST", "/secured/courier/subscriptions/advanced", c -> {
            sameUser(c, c.required("emailAddress"));
            c.user.add("advancedSubscriptions", list(c));
            return c.user.get("advancedSubscriptions");
        });
        // A save request: the event's subscriptions become one per transport, with the settings chosen
        for (String kind : new String[] {"paymentReminder", "prepaid", "powerUsage", "budgetAlert"}) {
            on("POST", "/secured/courier/subscriptions/" + kind, c -> {
                sameUser(c, c.required("emailAddress"));
                JsonObject request = c.json();
                String event = str(request.getAsJsonObject("complexNotification"), "notificationType");
                if (event == null) throw new Fail(400, "No complexNotification.notificationType");
                JsonArray all = State.list(c.user, "eventSubscriptions");
                if (kind.equals("powerUsage")) {
                    // the app names every power usage alert as current: a new one is added beside them
                } else if (kind.equals("budgetAlert")) {
                    // a budget alert replaces only the subscriptions the request names as its current ones
                    java.util.Set<String> replaced = new java.util.HashSet<>();
                    for (JsonElement e : State.list(request, "currentSubscriptions")) replaced.add(str(e.getAsJsonObject(), "subscriptionId"));
                    all.asList().removeIf(e -> replaced.contains(str(e.getAsJsonObject(), "subscriptionId")));
                } else {
                    all.asList().removeIf(e -> event.equals(str(e.getAsJsonObject(), "eventName")));
                }
                JsonObject filter = alertFilter(kind, request);
                JsonArray saved = new JsonArray();
                for (JsonElement t : State.list(request, "transports")) {
                    JsonObject s = new JsonObject();
                    s.add("subscriberId", subscriberId(c));
                    s.addProperty("eventName", event);
                    s.addProperty("optedIn", true);
                    s.addProperty("mustMatchSubscriberId", true);
                    s.add("transport", t);
                    s.addProperty("subscriptionId", "ES" + c.state.nextTranId());
                    s.addProperty("required", false);
                    s.add("notificationParameterSettings", request.get("notificationParameterSettings"));
                    if (request.has("metersToExternalBaseIds")) s.add("metersToExternalBaseIds", request.get("metersToExternalBaseIds"));
                    if (filter != null) s.add("filter", filter);
                    all.add(s);
                    saved.add(s);
                }
                return saved;
            });
        }
        on("DELETE", "/secured/courier/subscriptions/event", c -> {
            String id = str(c.json(), "subscriptionId");
            JsonArray all = State.list(c.user, "eventSubscriptions");
            if (!all.asList().removeIf(e -> String.valueOf(id).equals(str(e.getAsJsonObject(), "subscriptionId")))) throw new Fail(404, "No subscription " + id);
            return all;
        });

        // Contacts: a new one waits (PENDING_ACTIVATION) until the code sent to it is entered
        // [RegisteredContact] of the login; "additional" leaves out the login's own e-mail address
        on("GET", "/secured/courier/contacts", c -> {
            sameUser(c, c.required("emailAddress"));
            return State.list(c.user, "contacts");
        });
        on("GET", "/secured/courier/contacts/additional", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonArray out = new JsonArray();
            for (JsonElement e : State.list(c.user, "contacts")) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("transport");
                if (!("EMAIL".equals(str(t, "type")) && String.valueOf(str(t, "address")).equalsIgnoreCase(str(c.user, "username")))) out.add(e);
            }
            return out;
        });
        on("GET", "/secured/courier/contacts/emailStatus", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonObject contact = contact(c, "EMAIL", c.param("emailAddress"));
            return contact != null && str(contact, "registeredContactStatus") == null ? "VALIDATED" : "UNVALIDATED";
        });
        on("POST", "/secured/courier/contacts/verificationCode", c -> {
            for (JsonElement e : list(c)) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("transport");
                if (contact(c, str(t, "type"), str(t, "address")) == null) {
                    JsonObject added = new JsonObject();
                    added.add("subscriberId", subscriberId(c));
                    added.add("transport", t);
                    added.addProperty("registeredContactStatus", "PENDING_ACTIVATION");
                    State.list(c.user, "contacts").add(added);
                }
            }
            c.user.addProperty("contactCode", String.format("%06d", RANDOM.nextInt(1_000_000)));
            return null;
        });
        on("POST", "/secured/courier/contacts/validate", c -> {
            checkCode(c);
            JsonArray out = new JsonArray();
            for (JsonElement e : list(c)) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("transport");
                JsonObject contact = contact(c, str(t, "type"), str(t, "address"));
                if (contact == null) throw new Fail(404, "No contact " + str(t, "address"));
                contact.remove("registeredContactStatus");
                out.add(contact);
            }
            return out;
        });
        on("DELETE", "/secured/courier/contacts", c -> {
            for (JsonElement e : list(c)) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("transport");
                State.list(c.user, "contacts").remove(contact(c, str(t, "type"), str(t, "address")));
            }
            return null;
        });
        // With the code sent to the new address, the login's unvalidated e-mail becomes that address
        on("POST", "/secured/courier/contacts/changeUnvalidatedLoginEmail", c -> {
            checkCode(c);
            JsonArray out = new JsonArray();
            for (JsonElement e : list(c)) {
                JsonObject t = e.getAsJsonObject().getAsJsonObject("transport");
                boolean email = "EMAIL".equals(str(t, "type"));
                String status = email ? rename(c, str(t, "address")) : "SUCCESS";
                JsonObject contact = contact(c, str(t, "type"), str(t, "address"));
                if (contact != null) contact.remove("registeredContactStatus");
                JsonObject change = new JsonObject();
                change.addProperty("errorMessage", status.equals("SUCCESS") ? "" : status);
                change.addProperty("status", status);
                change.add("profile", c.user.get("profile"));
                JsonObject r = new JsonObject();
                r.addProperty("contactType", str(t, "type"));
                r.addProperty("newUsername", email && status.equals("SUCCESS"));
                r.add("usernamePasswordChangeResult", change);
                r.add("transport", t);
                r.add("subscriberId", subscriberId(c));
                r.addProperty("validationCode", "");
                out.add(r);
            }
            return out;
        });
        // ChangeValidatedEmailResult {status}: the password confirms the change of login e-mail
        on("POST", "/secured/courier/contacts/changeValidatedLoginEmail", c -> {
            JsonObject body = c.json();
            sameUser(c, str(body, "oldUsername"));
            JsonObject r = new JsonObject();
            r.addProperty("status", !String.valueOf(str(c.user, "password")).equals(str(body, "password"))
                    ? "INCORRECT_PASSWORD" : rename(c, String.valueOf(str(body, "newUsername"))));
            return r;
        });
        // ContactBlockedStatus of a transport (MessengerTransport) in data.blockedContacts
        on("POST", "/secured/courier/contacts/blockedStatus", c -> {
            sameUser(c, c.required("emailAddress"));
            String address = String.valueOf(str(c.json(), "address"));
            if (!State.list(c.state.data, "blockedContacts").contains(new com.google.gson.JsonPrimitive(address))) return "NOT_BLOCKED";
            if (contact(c, str(c.json(), "type"), address) != null) return "BLOCKED_AND_REGISTERED_TO_THIS_USER";
            for (JsonElement u : c.state.data.getAsJsonArray("users")) {
                for (JsonElement k : State.list(u.getAsJsonObject(), "contacts")) {
                    if (address.equalsIgnoreCase(str(k.getAsJsonObject().getAsJsonObject("transport"), "address"))) return "BLOCKED_AND_REGISTERED_TO_DIFFERENT_USER_ONLY";
                }
            }
            return "BLOCKED_AND_NOT_REGISTERED_TO_ANY_USER";
        });
        // [RegisteredContact] told when an open event (e.g. power restored) happens
        on("GET", "/secured/courier/openEvent/{event}/contacts", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonObject byEvent = c.user.has("openEventContacts") ? c.user.getAsJsonObject("openEventContacts") : new JsonObject();
            return byEvent.has(c.path("event")) ? byEvent.get(c.path("event")) : new JsonArray();
        });
    }

    // EventFilter of an alert: one leaf {key, value} per setting value (meters by their external base id), empty ones left out
    private static JsonObject alertFilter(String kind, JsonObject request) {
        if (!(kind.equals("budgetAlert") || kind.equals("powerUsage")) || !request.has("notificationParameterSettings")) return null;
        JsonObject meters = request.has("metersToExternalBaseIds") ? request.getAsJsonObject("metersToExternalBaseIds") : new JsonObject();
        JsonArray leaves = new JsonArray();
        for (java.util.Map.Entry<String, JsonElement> setting : request.getAsJsonObject("notificationParameterSettings").entrySet()) {
            for (JsonElement v : setting.getValue().getAsJsonArray()) {
                String value = v.getAsString();
                if (setting.getKey().equals("extMtrBaseId") && meters.has(value)) value = meters.get(value).getAsString();
                if (value.isEmpty()) continue;
                JsonObject leaf = new JsonObject();
                leaf.addProperty("key", setting.getKey());
                leaf.addProperty("value", value);
                leaves.add(leaf);
            }
        }
        JsonObject root = new JsonObject();
        root.addProperty("conditionType", "AND");
        root.add("children", leaves);
        JsonObject filter = new JsonObject();
        filter.add("rootNode", root);
        return filter;
    }

    private static JsonArray list(Call c) {
        JsonElement body = c.jsonBody();
        if (!body.isJsonArray()) throw new Fail(400, "Body is not a list");
        return body.getAsJsonArray();
    }

    private static JsonObject subscriberId(Call c) {
        JsonObject id = new JsonObject();
        id.add("smarthubID", c.user.get("username"));
        id.add("memberDomain", c.user.get("domain"));
        return id;
    }

    private static JsonObject contact(Call c, String type, String address) {
        for (JsonElement e : State.list(c.user, "contacts")) {
            JsonObject t = e.getAsJsonObject().getAsJsonObject("transport");
            if (String.valueOf(type).equals(str(t, "type")) && String.valueOf(address).equalsIgnoreCase(str(t, "address"))) return e.getAsJsonObject();
        }
        return null;
    }

    private static void checkCode(Call c) {
        if (!c.user.has("contactCode") || !c.required("code").trim().equals(str(c.user, "contactCode"))) throw new Fail(400, "Wrong verification code");
        c.user.remove("contactCode");
    }

    // The login's username and profile e-mail become the new address (UsernamePasswordChangeResult.Status)
    private static String rename(Call c, String email) {
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "VALIDATION_ERROR";
        if (c.state.user(email) != null && c.state.user(email) != c.user) return "ERROR";
        String old = str(c.user, "username");
        for (JsonElement u : c.state.data.getAsJsonArray("users")) {
            if (old.equalsIgnoreCase(str(u.getAsJsonObject(), "primaryUsername"))) u.getAsJsonObject().addProperty("primaryUsername", email);
        }
        c.user.addProperty("username", email);
        c.user.getAsJsonObject("profile").addProperty("username", email);
        c.user.getAsJsonObject("profile").addProperty("emailAddress", email);
        return "SUCCESS";
    }
}
