// Stands in for the service's billing programs: budget billing, round up, payment extensions, pay by
// cash (retail locations and barcodes) and prepaid history. Enrolments change what the next read returns.
package stubserver;

import static stubserver.ProfileCalls.number;
import static stubserver.ProfileCalls.sameUser;
import static stubserver.StubServer.on;
import static stubserver.StubServer.status;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class EnrolmentCalls {

    private EnrolmentCalls() { }

    static void register() {
        // Budget billing: data.budgetBilling[acctNbr] = {eligible, program}; the amount is the average bill
        on("POST", "/secured/mobile/budget-billing/enroll", c -> {
            JsonObject b = budget(c, c.required("account"));
            if (!"null".equals(c.param("emailAddress"))) sameUser(c, c.param("emailAddress"));
            if (!b.get("eligible").getAsBoolean() || str(b, "program") != null) throw new Fail(400, "Account cannot enroll in budget billing");
            b.addProperty("program", c.required("budgetProgram"));
            b.addProperty("monthlyAmount", average(c, c.param("account")));
            return "SUCCESS";
        });
        on("POST", "/secured/mobile/budget-billing/unenroll", c -> {
            sameUser(c, c.param("emailAddress"));
            JsonObject b = budget(c, c.required("account"));
            if (str(b, "program") == null) throw new Fail(400, "Account is not enrolled in budget billing");
            b.remove("program");
            b.remove("monthlyAmount");
            return "SUCCESS";
        });
        on("POST", "/secured/mobile/budget-billing/retrieve-enroll-data", c -> {
            JsonElement sent = c.jsonBody();
            if (!sent.isJsonArray()) throw new Fail(400, "Body is not a list");
            JsonArray out = new JsonArray();
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject b = budget(c, str(e.getAsJsonObject(), "account"));
                boolean enrolled = str(b, "program") != null;
                JsonObject o = new JsonObject();
                o.addProperty("account", str(e.getAsJsonObject(), "account"));
                o.addProperty("currentlyEnrolled", enrolled);
                o.addProperty("eligibleForEnrollment", !enrolled && b.get("eligible").getAsBoolean());
                o.addProperty("eligibleForUnenrollment", enrolled);
                out.add(o);
            }
            return out;
        });
        on("GET", "/secured/mobile/budget-billing/monthly-enroll-amount", c -> average(c, c.required("account")));

        // Round up: each bill is rounded up to the next dollar (plus any extra) for the co-op's fund
        on("GET", "/secured/mobile/roundup", c -> {
            sameUser(c, c.required("user"));
            JsonArray out = new JsonArray();
            for (JsonElement e : roundUps(c)) if (mine(c, e.getAsJsonObject())) out.add(withTotals(c, e.getAsJsonObject()));
            return out;
        });
        on("POST", "/secured/mobile/roundup/enroll", c -> {
            JsonObject sent = c.json();
            c.state.account(c.user, number(str(sent, "accountId"), "accountId"));
            JsonObject existing = roundUp(c, sent);
            if (existing != null && "ACTIVE".equals(str(existing, "status"))) return status(false, "Account is already enrolled");
            if (existing != null) roundUps(c).remove(existing);
            sent.addProperty("id", String.valueOf(c.state.nextTranId()));
            sent.addProperty("userId", str(c.user, "username"));
            sent.addProperty("status", "ACTIVE");
            sent.addProperty("enrolledOn", System.currentTimeMillis());
            roundUps(c).add(sent);
            return status(true, null);
        });
        on("DELETE", "/secured/mobile/roundup/unenroll", c -> {
            JsonObject existing = roundUp(c, c.json());
            if (existing == null) throw new Fail(404, "No round up enrolment");
            existing.addProperty("status", "INACTIVE");
            return status(true, null);
        });
        on("POST", "/secured/mobile/roundup/updateEnrollment", c -> {
            JsonObject sent = c.json();
            JsonObject existing = roundUp(c, sent);
            if (existing == null || !"ACTIVE".equals(str(existing, "status"))) return status(false, "Account is not enrolled");
            for (String f : new String[] {"additionalMonthlyContribution", "additionalAmountNextBillOnly"}) if (sent.has(f)) existing.add(f, sent.get(f));
            return status(true, null);
        });
        on("GET", "/secured/mobile/roundup/history", c -> {
            JsonArray out = new JsonArray();
            for (String acct : c.query.getOrDefault("accounts", List.of())) {
                c.state.account(c.user, number(acct, "accounts"));
                for (JsonElement e : roundUps(c)) if (acct.equals(str(e.getAsJsonObject(), "accountId"))) contributions(c, e.getAsJsonObject()).forEach(out::add);
            }
            return out;
        });

        // Payment extensions: data.paymentExtensions[acctNbr]; an account owing money without a live one may ask
        on("GET", "/secured/mobile/payment-extensions/existing", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonArray out = new JsonArray();
            for (JsonObject a : c.state.accounts(c.user)) c.state.perAccount("paymentExtensions", State.acctNbr(a)).forEach(out::add);
            return out;
        });
        on("GET", "/secured/mobile/payment-extensions/eligible", c -> {
            sameUser(c, c.required("emailAddress"));
            JsonArray out = new JsonArray();
            for (JsonObject a : c.state.accounts(c.user)) if (eligible(c, a)) out.add(String.valueOf(State.acctNbr(a)));
            return out;
        });
        // A proposal, not kept: the amount spread over two monthly installments after the bill's due date
        on("GET", "/secured/paymentExtensions/new", c -> {
            JsonObject account = c.state.account(c.user, number(c.required("accountNumber"), "accountNumber"));
            BigDecimal amount = amount(c.required("extensionAmount"));
            if (!eligible(c, account)) throw new Fail(400, "Account is not eligible for a payment extension");
            if (amount.signum() <= 0 || amount.compareTo(account.getAsJsonObject("summary").get("totalAmtDue").getAsBigDecimal()) > 0) {
                throw new Fail(400, "extensionAmount must be above zero and at most the amount due");
            }
            return proposal(c, account, amount);
        });
        on("PUT", "/secured/paymentExtensions", c -> {
            JsonObject sent = c.json();
            JsonObject account = c.state.account(c.user, number(str(sent, "accountNumber"), "accountNumber"));
            if (!eligible(c, account)) return false;
            JsonObject saved = proposal(c, account, amount(str(sent, "totalExtensionAmount")));
            if (sent.has("comments")) saved.add("comments", sent.get("comments"));
            saved.addProperty("status", "ACTIVE");
            c.state.perAccount("paymentExtensions", State.acctNbr(account)).add(saved);
            return true;
        });

        // Pay by cash: retail locations within the radius (miles), nearest first; a barcode key per account
        on("POST", "/secured/incomm/locations", c -> {
            JsonObject r = c.json();
            double lat = r.get("latitude").getAsDouble();
            double lng = r.get("longitude").getAsDouble();
            List<JsonObject> out = new ArrayList<>();
            for (JsonElement e : State.list(c.state.data, "payByCashLocations")) {
                JsonObject l = e.getAsJsonObject().deepCopy();
                l.addProperty("distance", Math.round(miles(lat, lng, l) * 10) / 10.0);
                if (l.get("distance").getAsDouble() <= r.get("radius").getAsDouble()) out.add(l);
            }
            out.sort(Comparator.comparingDouble(l -> l.get("distance").getAsDouble()));
            return out;
        });
        on("GET", "/secured/incomm/barcode/{account}", c -> {
            JsonObject account = c.state.account(c.user, number(c.path("account"), "account"));
            JsonObject summary = account.getAsJsonObject("summary");
            if (!summary.has("payByCashBarcode")) summary.addProperty("payByCashBarcode", "9" + c.path("account") + String.format("%08d", c.state.nextTranId()));
            return str(summary, "payByCashBarcode");
        });

        on("GET", "/secured/prepaid/history", c -> {
            c.state.account(c.user, number(c.required("acctNbr"), "acctNbr"));
            JsonObject history = c.state.data.has("prepaidHistory") ? c.state.data.getAsJsonObject("prepaidHistory") : new JsonObject();
            return history.get(c.param("acctNbr"));
        });
    }

    private static JsonObject budget(Call c, String acct) {
        c.state.account(c.user, number(acct, "account"));
        if (!c.state.data.has("budgetBilling")) c.state.data.add("budgetBilling", new JsonObject());
        JsonObject all = c.state.data.getAsJsonObject("budgetBilling");
        if (!all.has(acct.trim())) all.add(acct.trim(), new JsonObject());
        JsonObject b = all.getAsJsonObject(acct.trim());
        if (!b.has("eligible")) b.addProperty("eligible", false);
        return b;
    }

    // The average of the account's last twelve bills
    private static BigDecimal average(Call c, String acct) {
        JsonArray bills = c.state.perAccount("bills", number(acct, "account"));
        BigDecimal sum = BigDecimal.ZERO;
        int n = 0;
        for (int i = 0; i < bills.size() && n < 12; i++, n++) sum = sum.add(bills.get(i).getAsJsonObject().get("billAmount").getAsBigDecimal());
        return n == 0 ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(n), 2, RoundingMode.HALF_UP);
    }

    private static JsonArray roundUps(Call c) {
        return State.list(c.state.data, "roundUps");
    }

    private static boolean mine(Call c, JsonObject roundUp) {
        return c.state.accounts(c.user).stream().anyMatch(a -> String.valueOf(State.acctNbr(a)).equals(str(roundUp, "accountId")));
    }

    // The login's enrolment with the id sent, else the one for the account sent
    private static JsonObject roundUp(Call c, JsonObject sent) {
        for (JsonElement e : roundUps(c)) {
            JsonObject r = e.getAsJsonObject();
            if (mine(c, r) && (str(sent, "id") != null ? str(sent, "id").equals(str(r, "id")) : String.valueOf(str(sent, "accountId")).equals(str(r, "accountId")))) return r;
        }
        return null;
    }

    // RoundUpContribution per bill since enrolment: up to the next dollar, plus the extra monthly amount
    private static List<JsonObject> contributions(Call c, JsonObject roundUp) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : c.state.perAccount("bills", number(str(roundUp, "accountId"), "accountId"))) {
            JsonObject bill = e.getAsJsonObject();
            if (bill.get("billingDateTimestamp").getAsLong() < roundUp.get("enrolledOn").getAsLong()) continue;
            BigDecimal amount = bill.get("billAmount").getAsBigDecimal();
            BigDecimal extra = roundUp.has("additionalMonthlyContribution") && !roundUp.get("additionalMonthlyContribution").isJsonNull()
                    ? roundUp.get("additionalMonthlyContribution").getAsBigDecimal() : BigDecimal.ZERO;
            BigDecimal contribution = amount.setScale(0, RoundingMode.CEILING).subtract(amount).add(extra);
            JsonObject o = new JsonObject();
            o.add("accountId", roundUp.get("accountId"));
            o.add("billDateTime", bill.get("billingDateTimestamp"));
            o.addProperty("originalBillAmount", amount);
            o.addProperty("contributionAmount", contribution);
            o.addProperty("totalBillAmount", amount.add(contribution));
            out.add(o);
        }
        return out;
    }

    // The enrolment with its recent, this year's and last year's contributions
    private static JsonObject withTotals(Call c, JsonObject roundUp) {
        JsonObject o = roundUp.deepCopy();
        int year = Instant.now().atZone(ZoneId.systemDefault()).getYear();
        BigDecimal thisYear = BigDecimal.ZERO;
        BigDecimal lastYear = BigDecimal.ZERO;
        JsonObject recent = null;
        for (JsonObject k : contributions(c, roundUp)) {
            int y = Instant.ofEpochMilli(k.get("billDateTime").getAsLong()).atZone(ZoneId.systemDefault()).getYear();
            if (y == year) thisYear = thisYear.add(k.get("contributionAmount").getAsBigDecimal());
            if (y == year - 1) lastYear = lastYear.add(k.get("contributionAmount").getAsBigDecimal());
            if (recent == null || k.get("billDateTime").getAsLong() > recent.get("billDateTime").getAsLong()) recent = k;
        }
        if (recent != null) {
            var date = Instant.ofEpochMilli(recent.get("billDateTime").getAsLong()).atZone(ZoneId.systemDefault());
            o.add("recentContribution", recent.get("contributionAmount"));
            o.addProperty("recentContributionRevenueYear", date.getYear());
            o.addProperty("recentContributionRevenueMonthOffset", date.getMonthValue() - 1);
        }
        o.addProperty("yearToDateContribution", thisYear);
        o.addProperty("previousYearToDateContribution", lastYear);
        return o;
    }

    private static boolean eligible(Call c, JsonObject account) {
        if (account.getAsJsonObject("summary").get("totalAmtDue").getAsBigDecimal().signum() <= 0) return false;
        for (JsonElement e : c.state.perAccount("paymentExtensions", State.acctNbr(account))) {
            String s = str(e.getAsJsonObject(), "status");
            if ("PENDING".equals(s) || "ACTIVE".equals(s)) return false;
        }
        return true;
    }

    // PaymentExtension of the amount in two installments, 30 and 60 days after the current due date
    private static JsonObject proposal(Call c, JsonObject account, BigDecimal amount) {
        long acctNbr = State.acctNbr(account);
        long due = account.getAsJsonObject("detail").get("currentDueTimestamp").getAsLong();
        BigDecimal first = amount.divide(BigDecimal.valueOf(2), 2, RoundingMode.UP);
        long id = c.state.nextTranId();
        JsonObject x = new JsonObject();
        x.addProperty("id", id);
        x.addProperty("accountNumber", String.valueOf(acctNbr));
        x.addProperty("creationDate", System.currentTimeMillis());
        x.addProperty("createdBy", str(c.user, "username"));
        x.addProperty("status", "PENDING");
        x.addProperty("totalExtensionAmount", amount);
        x.addProperty("totalBilledAmount", BigDecimal.ZERO);
        x.addProperty("totalPaidAmount", BigDecimal.ZERO);
        x.addProperty("totalAmountDue", amount);
        JsonArray installments = new JsonArray();
        for (int i = 1; i <= 2; i++) {
            BigDecimal part = i == 1 ? first : amount.subtract(first);
            JsonObject in = new JsonObject();
            in.addProperty("typeService", str(account.getAsJsonObject("summary"), "service"));
            in.addProperty("dueDate", due + i * 30L * 86_400_000L);
            in.addProperty("extensionAmount", part);
            in.addProperty("billedAmount", BigDecimal.ZERO);
            in.addProperty("paidAmount", BigDecimal.ZERO);
            in.addProperty("amountDue", part);
            in.addProperty("paymentExtensionId", id);
            in.addProperty("id", i);
            installments.add(in);
        }
        x.add("installments", installments);
        return x;
    }

    private static BigDecimal amount(String value) {
        try {
            return new BigDecimal(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "Not an amount: " + value);
        }
    }

    private static double miles(double lat, double lng, JsonObject place) {
        double la1 = Math.toRadians(lat);
        double la2 = Math.toRadians(place.get("latitude").getAsDouble());
        double dLo = Math.toRadians(place.get("longitude").getAsDouble() - lng);
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLo / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(h));
    }
}
