// Stands in for the payment gateway calls of WebServiceBillingProvider (stored payment methods, auto
// pay, transactions, scheduled payments) and the bill PDFs BillPDFDownloadService fetches. Card and
// bank numbers come RSA-encrypted; only their masked form is kept (a card's expiry is decrypted).
package stubserver;

import static stubserver.ProfileCalls.number;
import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Text;

final class PaymentCalls {

    private PaymentCalls() { }

    static void register() {
        // NiscEAcct[] of the accounts named by customerId=<custNbr>_<persAcctNbr>; paymentAppCd=REC gives
        // the auto pay methods, none the stored wallet
        on("GET", "/secured/gatewayPayments/stored/{companyId}", c -> {
            Set<String> accounts = new HashSet<>();
            for (String id : c.query.getOrDefault("customerId", List.of())) {
                for (JsonObject a : c.state.accounts(c.user)) {
                    JsonObject s = a.getAsJsonObject("summary");
                    if (id.equals(s.getAsJsonObject("id").get("custNbr").getAsString() + "_" + s.get("persAcctNbr").getAsString())) accounts.add(String.valueOf(State.acctNbr(a)));
                }
            }
            boolean recurring = "REC".equals(c.param("paymentAppCd"));
            JsonArray out = new JsonArray();
            for (JsonElement e : methods(c)) {
                JsonObject m = e.getAsJsonObject();
                if (accounts.contains(str(m, "accountNbr")) && recurring == "REC".equals(str(m, "paymentAppCd"))) out.add(m);
            }
            return out;
        });
        // Adds or updates (same account, kind and masked number) a stored method or an auto pay enrolment
        on("PUT", "/secured/gatewayPayments/stored", c -> {
            store(c, c.json());
            return null;
        });
        on("DELETE", "/secured/gatewayPayments/stored/{companyId}", c -> {
            c.state.account(c.user, number(c.required("accountNbr"), "accountNbr"));
            boolean removed = methods(c).asList().removeIf(e -> {
                JsonObject m = e.getAsJsonObject();
                return c.required("accountNbr").equals(str(m, "accountNbr")) && String.valueOf(c.param("paymentAppCd")).equals(String.valueOf(str(m, "paymentAppCd")))
                        && c.required("maskedNbr").equals(str(m.getAsJsonObject("account"), "maskedNbr"));
            });
            if (!removed) throw new Fail(404, "No such stored payment method");
            return null;
        });
        // Auto pay for the listed accounts: the stored method gatewayRefIdToCopy (or each one sent) becomes
        // their recurring method; cancelOnly=true ends it. Answers how many accounts changed.
        on("PUT", "/secured/gatewayPayments/storedV2", c -> {
            JsonElement body = c.jsonBody();
            if (!body.isJsonArray()) throw new Fail(400, "Body is not a list of payment methods");
            String refId = c.header("gatewayRefIdToCopy");
            JsonObject source = null;
            for (JsonElement e : methods(c)) if (refId != null && refId.equals(str(e.getAsJsonObject(), "gatewayRefId"))) source = e.getAsJsonObject();
            if (refId != null && source == null) throw new Fail(404, "No stored payment method " + refId);
            int changed = 0;
            for (JsonElement e : body.getAsJsonArray()) {
                JsonObject sent = e.getAsJsonObject();
                String acct = str(sent, "accountNbr");
                c.state.account(c.user, number(acct, "accountNbr"));
                methods(c).asList().removeIf(m -> acct.equals(str(m.getAsJsonObject(), "accountNbr")) && "REC".equals(str(m.getAsJsonObject(), "paymentAppCd")));
                if (!Boolean.parseBoolean(c.param("cancelOnly"))) {
                    JsonObject rec = source != null ? source.deepCopy() : sent;
                    rec.remove("gatewayRefId");
                    rec.addProperty("accountNbr", acct);
                    rec.addProperty("customerNbr", str(sent, "customerNbr"));
                    rec.addProperty("paymentAppCd", "REC");
                    store(c, rec);
                }
                changed++;
            }
            return changed;
        });
        // AccountPayment -> {"tranId": n}, a transaction number the next payment submission can carry
        on("POST", "/secured/payments/createEbillTrans", c -> {
            c.state.account(c.user, number(str(c.json(), "accountNbr"), "accountNbr"));
            JsonObject reply = new JsonObject();
            reply.addProperty("tranId", c.state.nextTranId());
            return reply;
        });

        // ScheduledPayment[] of the customers named by customerId=<companyId>_<custNbr>
        on("GET", "/secured/gatewayPayments/scheduledStatus", c -> {
            Set<String> customers = new HashSet<>();
            for (String id : c.query.getOrDefault("customerId", List.of())) customers.add(id.substring(id.lastIndexOf('_') + 1));
            JsonArray out = new JsonArray();
            for (JsonElement e : scheduled(c)) {
                JsonObject p = e.getAsJsonObject();
                JsonObject detail = p.getAsJsonArray("paymentDetails").get(0).getAsJsonObject();
                if (owns(c, detail) && customers.contains(str(detail, "customerNumber"))) out.add(p);
            }
            return out;
        });
        on("POST", "/secured/gatewayPayments/scheduledSubmission/group/{sequence}/cancellation", c -> {
            boolean removed = scheduled(c).asList().removeIf(e -> str(e.getAsJsonObject(), "locationGroupSequence").equals(c.path("sequence"))
                    && owns(c, e.getAsJsonObject().getAsJsonArray("paymentDetails").get(0).getAsJsonObject()));
            if (!removed) throw new Fail(404, "No scheduled payment " + c.path("sequence"));
            return null;
        });
        // ScheduledPaymentGroupRequest: each payment is kept under a new locationGroupSequence
        on("POST", "/secured/gatewayPayments/scheduledSubmission", c -> {
            JsonArray payments = c.json().getAsJsonArray("scheduledPayments");
            if (payments == null || payments.isEmpty()) throw new Fail(400, "No scheduledPayments");
            for (JsonElement e : payments) {
                JsonObject p = e.getAsJsonObject();
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement d : p.getAsJsonArray("paymentDetails")) {
                    if (!owns(c, d.getAsJsonObject())) throw new Fail(403, "Account is not on this login");
                    total = total.add(d.getAsJsonObject().get("paymentAmount").getAsBigDecimal());
                }
                if (total.signum() <= 0) throw new Fail(400, "paymentAmount must be above zero");
                String number = p.has("actualCardNumber") ? str(p, "actualCardNumber") : str(p, "bankAccountNumber");
                if (str(p, "maskedNumber") == null) p.addProperty("maskedNumber", State.mask(c.state.decrypt(number)));
                for (String secret : new String[] {"actualCardNumber", "expirationMonthYear", "bankAccountNumber"}) p.remove(secret);
                p.addProperty("locationGroupSequence", c.state.nextTranId());
                p.addProperty("cancelUserName", str(c.user, "username"));
                p.addProperty("totalPaymentAmount", total);
                scheduled(c).add(p);
            }
            return null;
        });

        // Bill PDFs: by the overview's pdfBillUrl, or by account and bill date (and process uuid)
        on("GET", "/secured/billing/pdf", c -> pdf(bill(c, "pdfBillUrl", c.required("billUrl")), "Bill"));
        on("GET", "/secured/billPdfService/bill.pdf", c -> pdf(c.param("uuid") != null
                ? bill(c, "billProcessUuid", c.param("uuid")) : bill(c, "billingDateTimestamp", c.required("timestamp")), "Bill"));
        on("GET", "/secured/billing/billInsertsPdf", c -> {
            JsonObject bill = bill(c, "billingDateTimestamp", c.required("timestamp"));
            if (!bill.get("billInsertsExist").getAsBoolean()) throw new Fail(404, "No inserts for this bill");
            return pdf(bill, "Bill inserts");
        });
    }

    private static JsonArray methods(Call c) {
        return State.list(c.state.data, "paymentMethods");
    }

    private static JsonArray scheduled(Call c) {
        return State.list(c.state.data, "scheduledPayments");
    }

    private static boolean owns(Call c, JsonObject detail) {
        try {
            c.state.account(c.user, number(str(detail, "accountNumber"), "accountNumber"));
            return true;
        } catch (Fail f) {
            return false;
        }
    }

    // Keeps a NiscEAcct with its numbers masked and a gateway reference id, replacing the same one
    private static void store(Call c, JsonObject m) {
        c.state.account(c.user, number(str(m, "accountNbr"), "accountNbr"));
        JsonObject account = m.has("account") ? m.getAsJsonObject("account") : new JsonObject();
        if (str(account, "maskedNbr") == null) account.addProperty("maskedNbr", State.mask(c.state.decrypt(str(account, "actualNbr"))));
        if (str(account, "maskedNbr") == null) throw new Fail(400, "No card or bank account number");
        account.remove("actualNbr");
        // a card's expiry (month then year) is listed with it
        if (str(account, "expireMthYr") != null) account.addProperty("expireMthYr", c.state.decrypt(str(account, "expireMthYr")));
        m.add("account", account);
        methods(c).asList().removeIf(e -> {
            JsonObject o = e.getAsJsonObject();
            return str(m, "accountNbr").equals(str(o, "accountNbr")) && String.valueOf(str(m, "paymentAppCd")).equals(String.valueOf(str(o, "paymentAppCd")))
                    && str(account, "maskedNbr").equals(str(o.getAsJsonObject("account"), "maskedNbr"));
        });
        if (str(m, "gatewayRefId") == null) m.addProperty("gatewayRefId", "GR" + c.state.nextTranId());
        m.addProperty("userName", str(c.user, "username"));
        methods(c).add(m);
    }

    // The login's bill whose field has this value
    private static JsonObject bill(Call c, String field, String value) {
        for (JsonObject a : c.state.accounts(c.user)) {
            for (JsonElement b : c.state.perAccount("bills", State.acctNbr(a))) {
                if (value.trim().equals(str(b.getAsJsonObject(), field))) return b.getAsJsonObject();
            }
        }
        throw new Fail(404, "No bill with " + field + " " + value);
    }

    // A one-page PDF stating the bill
    private static Text pdf(JsonObject bill, String title) {
        SimpleDateFormat format = new SimpleDateFormat("MMMM d, yyyy");
        return StubServer.pdf(title + " for account " + str(bill, "acctNbr"), "Bill date: " + format.format(new Date(bill.get("billingDateTimestamp").getAsLong())),
                "Amount: $" + str(bill, "billAmount"), "Due: " + format.format(new Date(bill.get("dueDateTimestamp").getAsLong())));
    }
}
