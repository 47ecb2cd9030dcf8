// Stands in for the service's billing calls (the account retrieval and WebServiceBillingProvider):
// accounts with their service locations and meters, bill history, payment history, the RSA public
// key the app encrypts card and bank numbers with, and posting a payment.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Text;

final class BillingCalls {

    private BillingCalls() { }

    static void register() {
        on("GET", "/secured/accounts", c -> c.state.accounts(c.user));
        // each bill with totalAdjustments, the sum of its adjustments
        on("GET", "/secured/billing/history/overview", c -> {
            List<JsonElement> bills = new ArrayList<>();
            for (JsonElement e : newestFirst(c, "bills", "billingDateTimestamp")) {
                JsonObject bill = e.getAsJsonObject().deepCopy();
                BigDecimal total = BigDecimal.ZERO;
                for (JsonElement a : State.list(bill, "billingHistoryAdjustments")) total = total.add(a.getAsJsonObject().get("adjustedChargeAmount").getAsBigDecimal());
                bill.addProperty("totalAdjustments", total);
                bills.add(bill);
            }
            return bills;
        });
        on("GET", "/secured/payments/history", c -> newestFirst(c, "payments", "paymentDateTimestamp"));
        on("GET", "/secured/payments/unprocessed", c -> newestFirst(c, "unprocessedPayments", "paymentDateTimestamp"));
        on("GET", "/secured/encryption/publicKey", c -> new Text("text/plain; charset=utf-8",
                "-----BEGIN PUBLIC KEY-----\n"
                        + Base64.getMimeEncoder(64, "\n".getBytes()).encodeToString(c.state.keys.getPublic().getEncoded())
                        + "\n-----END PUBLIC KEY-----\n"));
        on("POST", "/secured/gatewayPayments/groupSubmission", BillingCalls::postPayments);
    }

    // data[table][acctNbr] of one of the user's accounts, newest first
    private static List<JsonElement> newestFirst(Call c, String table, String dateField) {
        long acctNbr = c.requiredLong("acctNbr");
        c.state.account(c.user, acctNbr);
        List<JsonElement> out = new ArrayList<>();
        c.state.perAccount(table, acctNbr).forEach(out::add);
        out.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get(dateField).getAsLong()).reversed());
        return out;
    }

    // PaymentSubmission -> PaymentResponse3[], one per transaction (acctPayment.tranId; none = a new one).
    // Each payment joins the account's unprocessed payments and lowers its balance and amount due.
    private static Object postPayments(Call c) {
        JsonObject submission = c.json();
        JsonArray payments = submission.has("acctPaymentList") ? submission.getAsJsonArray("acctPaymentList") : new JsonArray();
        if (payments.isEmpty()) throw new Fail(400, "No payments in acctPaymentList");
        if (!submission.has("niscEAcct") || !submission.get("niscEAcct").isJsonObject()) {
            throw new Fail(400, "No payment method in niscEAcct");
        }
        Map<String, List<JsonObject>> byTransaction = new LinkedHashMap<>();
        for (JsonElement e : payments) {
            JsonObject p = e.getAsJsonObject();
            c.state.account(c.user, parseLong(str(p, "accountNbr"), "accountNbr"));
            if (amount(p).signum() <= 0) throw new Fail(400, "paymentAmt must be above zero");
            byTransaction.computeIfAbsent(String.valueOf(str(p, "tranId")), k -> new ArrayList<>()).add(p);
        }
        String method = describe(submission.getAsJsonObject("niscEAcct"));
        long now = System.currentTimeMillis();
        JsonArray replies = new JsonArray();
        for (Map.Entry<String, List<JsonObject>> group : byTransaction.entrySet()) {
            long tranId = group.getKey().equals("null") ? c.state.nextTranId() : parseLong(group.getKey(), "tranId");
            BigDecimal total = BigDecimal.ZERO;
            for (JsonObject p : group.getValue()) {
                long acctNbr = Long.parseLong(str(p, "accountNbr").trim());
                BigDecimal amount = amount(p);
                total = total.add(amount);
                JsonObject record = new JsonObject();
                record.addProperty("acctNbr", acctNbr);
                record.addProperty("paymentDateTimestamp", now);
                record.addProperty("paymentAmount", amount);
                record.addProperty("tranId", tranId);
                record.addProperty("typeService", str(p, "typeService"));
                record.addProperty("description", method);
                record.addProperty("pending", true);
                c.state.perAccount("unprocessedPayments", acctNbr).add(record);
                lower(c.state.account(c.user, acctNbr), amount);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("tranID", tranId);
            reply.addProperty("processorID", "STUB-GATEWAY");
            reply.addProperty("authCode", "A" + tranId);
            reply.addProperty("totalPaymentAmt", total);
            reply.addProperty("tranDate", now);
            replies.add(reply);
        }
        return replies;
    }

    private static void lower(JsonObject account, BigDecimal amount) {
        JsonObject summary = account.getAsJsonObject("summary");
        JsonObject detail = account.getAsJsonObject("detail");
        summary.addProperty("accountBalance", summary.get("accountBalance").getAsBigDecimal().subtract(amount));
        summary.addProperty("totalAmtDue", summary.get("totalAmtDue").getAsBigDecimal().subtract(amount).max(BigDecimal.ZERO));
        detail.addProperty("currentAmtDue", detail.get("currentAmtDue").getAsBigDecimal().subtract(amount).max(BigDecimal.ZERO));
    }

    // "Card ending 1111" / "Bank account ending 6789" from the masked number
    private static String describe(JsonObject niscEAcct) {
        boolean card = niscEAcct.has("cardSw") && niscEAcct.get("cardSw").getAsBoolean();
        JsonObject account = niscEAcct.has("account") && niscEAcct.get("account").isJsonObject()
                ? niscEAcct.getAsJsonObject("account") : new JsonObject();
        String masked = String.valueOf(str(account, "maskedNbr")).replaceAll("[^0-9]", "");
        String kind = card ? "Card" : "Bank account";
        return masked.length() >= 4 ? kind + " ending " + masked.substring(masked.length() - 4) : kind;
    }

    private static BigDecimal amount(JsonObject payment) {
        try {
            return new BigDecimal(String.valueOf(str(payment, "paymentAmt")).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "paymentAmt is not an amount");
        }
    }

    private static long parseLong(String value, String name) {
        try {
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, name + " is not a number");
        }
    }
}
