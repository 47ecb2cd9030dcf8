// Stands in for the service's profile and registration calls (WebServiceUserProfileProvider, the
// e-mail check, contact info, additional users, terms and conditions, removing registrations) and
// for registering, moving old credentials and changing the password, whose addresses are chosen here.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.status;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.HashSet;
import java.util.Map;
import java.util.UUID;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class ProfileCalls {

    private ProfileCalls() { }

    static void register() {
        // createUserProfile / saveMeterDescriptions: the fields sent replace the stored ones
        on("PUT", "/secured/userProfile", c -> {
            JsonObject profile = c.user.getAsJsonObject("profile");
            sameUser(c, str(c.json(), "emailAddress"));
            for (Map.Entry<String, JsonElement> e : c.json().entrySet()) {
                if (!e.getKey().equals("emailAddress") && !e.getKey().equals("username") && !e.getValue().isJsonNull()) profile.add(e.getKey(), e.getValue());
            }
            return profile;
        });
        // All accounts at once (form user, printedBillOn) or one account (accountNbr, printedBillOn)
        on("POST", "/secured/userProfile/printedBill/user", c -> {
            JsonObject form = c.json();
            sameUser(c, str(form, "user"));
            if (str(form, "printedBillOn") == null) return status(true, null);
            boolean on = Boolean.parseBoolean(str(form, "printedBillOn"));
            c.user.getAsJsonObject("userDetails").addProperty("paperBills", on);
            for (JsonObject a : c.state.accounts(c.user)) a.getAsJsonObject("summary").addProperty("isPrintedBillOn", on);
            return status(true, null);
        });
        on("POST", "/secured/userProfile/printedBill", c -> {
            JsonObject form = c.json();
            JsonObject account = c.state.account(c.user, number(str(form, "accountNbr"), "accountNbr"));
            account.getAsJsonObject("summary").addProperty("isPrintedBillOn", Boolean.parseBoolean(str(form, "printedBillOn")));
            return status(true, null);
        });
        on("POST", "/secured/userProfile/mobileCustomPromptViewedOn", c -> {
            sameUser(c, str(c.json(), "user"));
            c.user.addProperty("customPromptViewedOn", System.currentTimeMillis());
            return status(true, null);
        });

        // HintQuestions of one of the login's customers; an update replaces questions and answers
        on("GET", "/secured/userProfile/hintQuestions", c -> {
            customer(c, c.required("customer"));
            return c.user.get("hintQuestions");
        });
        on("POST", "/secured/userProfile/hintQuestions", c -> {
            JsonObject sent = c.json();
            JsonObject stored = c.user.getAsJsonObject("hintQuestions");
            if (!sent.has("hintQuestionRefMap") || !sent.has("hintQuestionAnswerMap")) return status(false, "MISSING_FIELDS");
            JsonObject questions = sent.getAsJsonObject("hintQuestionRefMap");
            HashSet<String> seen = new HashSet<>();
            for (Map.Entry<String, JsonElement> q : questions.entrySet()) {
                if (!seen.add(q.getValue().getAsString())) return status(false, "SAME_QUESTION");
                String answer = str(sent.getAsJsonObject("hintQuestionAnswerMap"), q.getKey());
                if (answer == null || answer.isBlank()) return status(false, "MISSING_FIELDS");
            }
            stored.add("hintQuestionRefMap", questions);
            stored.add("hintQuestionAnswerMap", sent.get("hintQuestionAnswerMap"));
            return status(true, null);
        });

        // EmailStatus: a free, well-formed address is VALID
        on("GET", "/secured/exposed/validation/valid/new/{email}", c -> {
            String email = c.path("email").trim();
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return "INVALID";
            return c.state.user(email) != null ? "IN_USE" : "VALID";
        });

        // ContactInfo per account of a customer; changeInfo writes the new values over them
        on("GET", "/secured/contactInfo", c -> contactInfo(c, c.required("custNbr")));
        on("POST", "/secured/userProfile/changeInfo", c -> {
            JsonObject request = c.json();
            JsonObject newInfo = request.getAsJsonObject("newInfo");
            if (newInfo == null) throw new Fail(400, "No newInfo");
            long acctNbr = number(str(request, "account"), "account");
            for (JsonElement e : contactInfo(c, str(request, "customer"))) {
                JsonObject info = e.getAsJsonObject();
                if (info.get("acctNbr").getAsLong() != acctNbr) continue;
                for (Map.Entry<String, JsonElement> f : newInfo.entrySet()) if (!f.getValue().isJsonNull()) info.add(f.getKey(), f.getValue());
                JsonObject detail = c.state.account(c.user, acctNbr).getAsJsonObject("detail");
                for (String field : new String[] {"addr1", "city", "state", "zip"}) if (info.has(field)) detail.add(field, info.get(field));
                return status(true, null);
            }
            return status(false, "No contact information for account " + acctNbr);
        });

        // Additional users: logins sharing the primary login's accounts, each with a temporary password
        on("GET", "/secured/registration/additional", c -> additionalUsers(c, primary(c)));
        on("POST", "/secured/registration/additional", c -> {
            JsonObject primary = primary(c);
            JsonElement sent = c.jsonBody();
            if (!sent.isJsonArray()) throw new Fail(400, "Body is not a list of users");
            for (JsonElement e : sent.getAsJsonArray()) {
                String username = str(e.getAsJsonObject(), "username");
                if (username == null || c.state.user(username) != null) throw new Fail(400, "Username missing or in use: " + username);
                JsonObject added = c.state.newUser(username.trim(), temporaryPassword(), str(primary, "username"), str(primary, "domain"),
                        primary.getAsJsonArray("accounts").deepCopy());
                added.addProperty("name", str(e.getAsJsonObject(), "name"));
                added.addProperty("temporaryPassword", true);
            }
            return additionalUsers(c, primary);
        });
        on("DELETE", "/secured/registration/additional", c -> {
            JsonObject primary = primary(c);
            c.state.removeUser(additional(c, primary));
            return additionalUsers(c, primary);
        });
        on("POST", "/secured/registration/additional/reset", c -> {
            JsonObject primary = primary(c);
            JsonObject user = additional(c, primary);
            user.addProperty("password", temporaryPassword());
            user.addProperty("temporaryPassword", true);
            return additionalUsers(c, primary);
        });

        // TermsAndConditionsSettings by type; an acceptance is kept on the login
        on("GET", "/secured/termsAndConditions", c -> {
            JsonObject terms = c.state.data.getAsJsonObject("termsAndConditions");
            if (!terms.has(c.required("termsType"))) throw new Fail(404, "No terms of type " + c.param("termsType"));
            return terms.get(c.param("termsType"));
        });
        on("PUT", "/secured/termsAndConditions/acceptedTerms", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonObject body = c.json();
            if (str(body, "termsType") == null) throw new Fail(400, "No termsType");
            if (!c.user.has("acceptedTerms")) c.user.add("acceptedTerms", new JsonObject());
            c.user.getAsJsonObject("acceptedTerms").add(str(body, "termsType"), body.get("acceptedTimestamp"));
            return status(true, null);
        });

        // Removing one account (persAcctNbr), a customer's accounts (custNbr) or the whole login
        on("DELETE", "/secured/registration/{what}", c -> {
            sameUser(c, c.required("user"));
            JsonArray held = c.user.getAsJsonArray("accounts");
            switch (c.path("what")) {
                case "account" -> held.remove(new JsonPrimitive(acctNbrOf(c, "persAcctNbr", c.required("persAcctNbr"))));
                case "customer" -> {
                    for (JsonObject a : c.state.accounts(c.user)) {
                        if (summaryId(a).get("custNbr").getAsString().equals(c.required("custNbr"))) held.remove(new JsonPrimitive(State.acctNbr(a)));
                    }
                }
                case "user" -> c.state.removeUser(c.user);
                default -> throw new Fail(404, "No such registration: " + c.path("what"));
            }
            return null;
        });

        on("GET", "/secured/miscellaneousReceivable/customers", c -> {
            sameUser(c, c.required("emailAddress"));
            return State.list(c.user, "miscCustomers");
        });

        // Chosen here. AvailableSecurityFields {registrationStatus} for an account number, last name and e-mail
        on("GET", "/registration/securityFields", c -> {
            JsonObject reply = new JsonObject();
            // the app sends the account as acctNbr, and no e-mail address when it looks the login e-mail up
            String account = c.param("acctNbr") != null ? c.param("acctNbr") : c.required("accountNumber");
            reply.addProperty("registrationStatus", registrationStatus(c, account, c.required("lastName"), String.valueOf(c.param("emailAddress"))));
            return reply;
        });
        // RegistrationSubmission: a new login with this password, or the account added to the existing login
        on("POST", "/registration", c -> {
            JsonObject s = c.json();
            String email = String.valueOf(str(s, "emailAddress")).trim();
            String state = registrationStatus(c, String.valueOf(str(s, "accountNumber")), String.valueOf(str(s, "lastName")), email);
            long acctNbr = number(str(s, "accountNumber"), "accountNumber");
            if (state.equals("NOT_REGISTERED")) {
                String password = str(s, "password");
                if (password == null || !validPassword(c, domainOf(c, acctNbr), password)) throw new Fail(400, "VALIDATION_ERROR");
                JsonArray accounts = new JsonArray();
                accounts.add(acctNbr);
                c.state.newUser(email, password, email, domainOf(c, acctNbr), accounts);
            } else if (state.equals("NOT_REGISTERED_EMAIL_IN_USE")) {
                JsonObject user = c.state.checkPassword(email, str(s, "password"));
                if (user == null) throw new Fail(401, "INVALID_PASSWORD");
                user.getAsJsonArray("accounts").add(acctNbr);
            } else {
                throw new Fail(400, state);
            }
            return "SUCCESS";
        });
        // SimpleRegistrationSubmission: the accounts of an old login move to the e-mail login
        on("POST", "/registration/oldCredentials", c -> {
            JsonObject s = c.json();
            JsonObject old = c.state.checkPassword(str(s, "oldUsername"), str(s, "oldPassword"));
            if (old == null) throw new Fail(401, "INVALID_PASSWORD");
            String email = String.valueOf(str(s, "emailAddress")).trim();
            JsonObject user = c.state.user(email);
            if (user == null) {
                user = c.state.newUser(email, str(s, "password"), email, str(old, "domain"), new JsonArray());
            } else if (c.state.checkPassword(email, str(s, "password")) == null) {
                throw new Fail(401, "INVALID_PASSWORD");
            }
            for (JsonElement a : old.getAsJsonArray("accounts")) if (!user.getAsJsonArray("accounts").contains(a)) user.getAsJsonArray("accounts").add(a);
            c.state.removeUser(old);
            return "SUCCESS";
        });
        // Chosen here (account recovery): {accountNumber, lastName, emailAddress} of a registered login -> a
        // temporary password (sent by e-mail, here kept on the login); /login then answers TEMPORARY_PASSWORD
        on("POST", "/registration/recovery", c -> {
            JsonObject s = c.json();
            String state = registrationStatus(c, String.valueOf(str(s, "accountNumber")), String.valueOf(str(s, "lastName")), String.valueOf(str(s, "emailAddress")));
            if (!state.startsWith("REGISTERED") || state.equals("REGISTERED_DIFFERENT_EMAIL")) throw new Fail(400, state);
            JsonObject user = c.state.user(str(s, "emailAddress"));
            user.addProperty("password", temporaryPassword());
            user.addProperty("temporaryPassword", true);
            return "SUCCESS";
        });
        // Chosen here (RetrieveEmailActivity): {accountNumber, lastName} -> the login e-mail of the account, partly hidden
        on("POST", "/registration/recovery/email", c -> {
            JsonObject s = c.json();
            String state = registrationStatus(c, String.valueOf(str(s, "accountNumber")), String.valueOf(str(s, "lastName")), "");
            if (!state.startsWith("REGISTERED")) throw new Fail(400, state);
            String email = str(c.state.owner(number(str(s, "accountNumber"), "accountNumber")), "username");
            int at = email.indexOf('@');
            return email.charAt(0) + "*".repeat(Math.max(at - 1, 0)) + email.substring(at);
        });
        // Chosen here (ChangePasswordUseCase.resetPassword): {newPassword, twoFactorCode} -> the status text
        on("POST", "/secured/userProfile/password", c -> {
            JsonObject body = c.json();
            String password = str(body, "newPassword");
            if (password == null || password.isBlank()) return "MISSING_FIELDS";
            if (c.user.has("twoFactor") && !TwoFactorCalls.codeMatches(c.user, str(body, "twoFactorCode"))) return "INVALID";
            if (password.equals(str(c.user, "password"))) return "INVALID";
            if (!validPassword(c, str(c.user, "domain"), password)) return "VALIDATION_ERROR";
            c.user.addProperty("password", password);
            c.user.remove("temporaryPassword");
            return "SUCCESS";
        });
    }

    // A call naming another login's e-mail is refused
    static void sameUser(Call c, String email) {
        if (email != null && !email.isBlank() && !email.trim().equalsIgnoreCase(str(c.user, "username"))) throw new Fail(403, "Not this login's e-mail address");
    }

    private static JsonObject summaryId(JsonObject account) {
        return account.getAsJsonObject("summary").getAsJsonObject("id");
    }

    // One of the login's customer numbers; 403 otherwise
    private static void customer(Call c, String custNbr) {
        // the utility path names the customer by the login's e-mail address
        if (String.valueOf(custNbr).contains("@")) {
            sameUser(c, custNbr);
            return;
        }
        for (JsonObject a : c.state.accounts(c.user)) if (summaryId(a).get("custNbr").getAsString().equals(String.valueOf(custNbr).trim())) return;
        throw new Fail(403, "Customer " + custNbr + " is not on this login");
    }

    private static JsonArray contactInfo(Call c, String custNbr) {
        customer(c, custNbr);
        return c.state.perAccount("contactInfo", Long.parseLong(custNbr.trim()));
    }

    private static long acctNbrOf(Call c, String field, String value) {
        for (JsonObject a : c.state.accounts(c.user)) {
            if (a.getAsJsonObject("summary").get(field).getAsString().equals(value.trim())) return State.acctNbr(a);
        }
        throw new Fail(404, "No account with " + field + " " + value);
    }

    private static JsonObject primary(Call c) {
        String primary = c.required("primaryUsername");
        sameUser(c, primary);
        return c.user;
    }

    private static JsonObject additional(Call c, JsonObject primary) {
        JsonObject user = c.state.user(c.required("additionalUsername"));
        if (user == null || user == primary || !str(user, "primaryUsername").equalsIgnoreCase(str(primary, "username"))) {
            throw new Fail(404, "No additional user " + c.param("additionalUsername"));
        }
        return user;
    }

    // AdditionalUser {username, name, suspended, hasTwoFactor} for each login under this primary
    private static JsonArray additionalUsers(Call c, JsonObject primary) {
        JsonArray out = new JsonArray();
        for (JsonElement e : c.state.data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u == primary || !str(u, "primaryUsername").equalsIgnoreCase(str(primary, "username"))) continue;
            JsonObject a = new JsonObject();
            a.add("username", u.get("username"));
            a.addProperty("name", String.valueOf(str(u, "name")));
            a.addProperty("suspended", u.has("suspended") && u.get("suspended").getAsBoolean());
            a.addProperty("hasTwoFactor", u.has("twoFactor"));
            out.add(a);
        }
        return out;
    }

    private static String temporaryPassword() {
        return "T" + UUID.randomUUID().toString().substring(0, 8) + "1";
    }

    // RegistrationStatus of an account number, last name and e-mail
    private static String registrationStatus(Call c, String accountNumber, String lastName, String email) {
        JsonObject account = c.state.anyAccount(number(accountNumber, "accountNumber"));
        if (account == null || !lastName.trim().equalsIgnoreCase(str(account.getAsJsonObject("detail"), "lastName"))) return "ACCOUNT_NOT_FOUND";
        JsonObject owner = c.state.owner(State.acctNbr(account));
        if (owner != null && owner.has("lockedOut")) return "ACCOUNT_LOCKED";
        if (owner != null && (str(owner, "username").equalsIgnoreCase(email.trim()) || email.isBlank() || email.equals("null"))) {
            return owner.has("temporaryPassword") ? "REGISTERED_TEMP_PASSWORD" : "REGISTERED";
        }
        if (owner != null) return "REGISTERED_DIFFERENT_EMAIL";
        return c.state.user(email) != null ? "NOT_REGISTERED_EMAIL_IN_USE" : "NOT_REGISTERED";
    }

    // The co-op of an account: that of the login that holds it, else the first co-op in the seed
    private static String domainOf(Call c, long acctNbr) {
        JsonObject owner = c.state.owner(acctNbr);
        return owner != null ? str(owner, "domain") : str(c.state.data.getAsJsonArray("coops").get(0).getAsJsonObject(), "domain");
    }

    // The co-op's registrationParameters: length, digits, upper-case and special characters
    static boolean validPassword(Call c, String domain, String password) {
        for (JsonElement e : c.state.data.getAsJsonArray("coops")) {
            if (!str(e.getAsJsonObject(), "domain").equals(domain)) continue;
            JsonObject p = e.getAsJsonObject().getAsJsonObject("registrationParameters");
            return password.length() >= p.get("minimumPasswordLength").getAsInt()
                    && password.length() <= p.get("maximumPasswordLength").getAsInt()
                    && password.replaceAll("[^0-9]", "").length() >= p.get("minimumPasswordNumericCharacters").getAsInt()
                    && password.replaceAll("[^A-Z]", "").length() >= p.get("minimumPasswordUppercaseCharacters").getAsInt()
                    && password.replaceAll("[A-Za-z0-9]", "").length() >= p.get("minimumPasswordSpecialCharacters").getAsInt();
        }
        return false;
    }

    static long number(String value, String name) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " is not a number");
        }
    }
}
