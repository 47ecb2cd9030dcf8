// Stands in for the service's trouble tickets (WebServiceTroubleTicketProvider): the utility's tickets
// with their report codes, and the telecom (TMS) tickets with their reported issues. A ticket whose
// report code is an outage also opens a pending outage at the account's service location.
package stubserver;

import static stubserver.ContactCalls.mine;
import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;

final class TicketCalls {

    private TicketCalls() { }

    static void register() {
        on("GET", "/secured/troubleTicket/openTickets", c -> tickets(c, true));
        // PendingAndPastTroubleTickets
        on("GET", "/secured/troubleTicket/allTickets", c -> {
            JsonObject o = new JsonObject();
            o.add("pendList", tickets(c, true));
            o.add("pastList", tickets(c, false));
            return o;
        });
        // Map of service type to [SubscriberReportCd]
        on("GET", "/secured/troubleTicket/subRptCds", c -> c.state.data.get("subscriberReportCds"));
        // TroubleTicketEntry -> the new ticket number
        on("PUT", "/secured/troubleTicket/add", c -> {
            JsonObject e = c.json();
            String acct = str(e, "acctNbr");
            if (!mine(c, acct)) throw new Fail(403, "Account " + acct + " is not on this login");
            JsonObject code = reportCode(c, str(e, "srvType"), str(e, "subRptCd"));
            long number = c.state.nextTranId();
            JsonObject t = new JsonObject();
            t.addProperty("ticketNbr", number);
            t.addProperty("accountNbr", Long.parseLong(acct.trim()));
            t.add("agreement", e.get("agmtIdNbr"));
            t.add("serviceType", e.get("srvType"));
            t.add("subReportCd", e.get("subRptCd"));
            t.add("reportByName", e.get("reportedByNm"));
            t.add("reportByContactNumber", e.get("contactAgmtIdNbr"));
            t.add("customerComments", e.get("comments"));
            t.addProperty("requestCallBack", Boolean.parseBoolean(str(e, "requestCallBackSw")));
            t.addProperty("createDtTm", System.currentTimeMillis());
            t.addProperty("tmStatCdDesc", "Open");
            State.list(c.state.data, "troubleTickets").add(t);
            if (code.has("outage") && code.get("outage").getAsBoolean()) openOutage(c, acct, str(e, "agmtIdNbr"), number);
            return number;
        });

        // TroubleTicketParameters {accounts, open} -> [TmsTroubleTicket]
        on("POST", "/secured/tms-trouble-ticket", c -> {
            JsonObject p = c.json();
            boolean open = p.has("open") && p.get("open").getAsBoolean();
            JsonArray out = new JsonArray();
            for (JsonElement e : State.list(c.state.data, "tmsTickets")) {
                JsonObject t = e.getAsJsonObject();
                String acct = str(t.getAsJsonArray("ticketSummarySubEntries").get(0).getAsJsonObject(), "accountNumber");
                if (State.list(p, "accounts").contains(new com.google.gson.JsonPrimitive(acct)) && mine(c, acct) && open == !"CLOSED".equals(str(t, "status"))) out.add(t);
            }
            return out;
        });
        // TmsTroubleTicketRequest -> the new ticket number
        on("POST", "/secured/tms-trouble-ticket/create-trouble-ticket", c -> {
            JsonObject r = c.json();
            String acct = str(r, "accountId");
            if (!mine(c, acct)) throw new Fail(403, "Account " + acct + " is not on this login");
            JsonArray entries = new JsonArray();
            for (JsonElement d : State.list(r, "serviceDetails")) {
                JsonObject detail = d.getAsJsonObject();
                JsonObject s = new JsonObject();
                s.addProperty("accountNumber", Long.parseLong(acct.trim()));
                s.add("serviceIdentifier", detail.get("serviceId"));
                s.addProperty("issueReportedDescription", issue(c, str(detail, "reportedIssueId")));
                s.add("secondaryCallbackNumber", r.get("alternateCallbackNumber"));
                s.add("requestCallBackSwitch", r.get("callbackRequested"));
                s.addProperty("serviceAddress", str(c.state.anyAccount(Long.parseLong(acct.trim())).getAsJsonObject("detail"), "addr1"));
                entries.add(s);
            }
            if (entries.isEmpty()) throw new Fail(400, "No serviceDetails");
            JsonArray comments = new JsonArray();
            for (JsonElement k : State.list(r, "comments")) comments.add(k.getAsJsonObject().get("comments"));
            long number = c.state.nextTranId();
            JsonObject t = new JsonObject();
            t.add("ticketSummarySubEntries", entries);
            t.add("reportedByName", r.get("reportedBy"));
            t.add("customerComments", comments);
            t.add("companyComments", new JsonArray());
            t.addProperty("ticketIdNumber", String.valueOf(number));
            t.add("createdOnDateTime", r.get("callReceivedOn"));
            t.addProperty("holdReasonDescription", "");
            t.addProperty("status", "OPEN");
            t.addProperty("troubleTicketType", "Trouble");
            State.list(c.state.data, "tmsTickets").add(t);
            return number;
        });
        on("GET", "/secured/tms-trouble-ticket/active-reported-issues", c -> c.state.data.get("tmsReportedIssues"));
        // [TmsCommunicationServiceType] of the accounts named by accounts
        on("GET", "/secured/tms-trouble-ticket/active-communication-services", c -> {
            List<String> accounts = c.query.getOrDefault("accounts", List.of());
            JsonArray out = new JsonArray();
            for (JsonElement e : State.list(c.state.data, "communicationServices")) {
                String acct = str(e.getAsJsonObject().getAsJsonObject("communicationService"), "accountId");
                if (accounts.contains(acct) && mine(c, acct)) out.add(e);
            }
            return out;
        });
    }

    // The login's tickets on the accounts named by acctNbr, open or closed
    private static JsonArray tickets(Call c, boolean open) {
        List<String> accounts = c.query.getOrDefault("acctNbr", List.of());
        JsonArray out = new JsonArray();
        for (JsonElement e : State.list(c.state.data, "troubleTickets")) {
            JsonObject t = e.getAsJsonObject();
            if (accounts.contains(str(t, "accountNbr")) && mine(c, str(t, "accountNbr")) && open == "Open".equals(str(t, "tmStatCdDesc"))) out.add(t);
        }
        return out;
    }

    private static JsonObject reportCode(Call c, String srvType, String subRptCd) {
        JsonObject all = c.state.data.getAsJsonObject("subscriberReportCds");
        for (JsonElement e : all.has(String.valueOf(srvType)) ? all.getAsJsonArray(srvType) : new JsonArray()) {
            if (str(e.getAsJsonObject(), "subRptCd").equals(subRptCd)) return e.getAsJsonObject();
        }
        throw new Fail(400, "Unknown report code " + srvType + "/" + subRptCd);
    }

    private static String issue(Call c, String id) {
        for (var byType : c.state.data.getAsJsonObject("tmsReportedIssues").entrySet()) {
            for (JsonElement e : byType.getValue().getAsJsonArray()) if (str(e.getAsJsonObject(), "id").equals(id)) return str(e.getAsJsonObject(), "description");
        }
        throw new Fail(400, "Unknown reported issue " + id);
    }

    // A PowerOutage at the account's service location (agreement), pending until restored
    private static void openOutage(Call c, String acct, String serviceLocation, long number) {
        JsonObject detail = c.state.anyAccount(Long.parseLong(acct.trim())).getAsJsonObject("detail");
        JsonObject loc = detail.getAsJsonArray("servLocs").get(0).getAsJsonObject();
        for (JsonElement s : detail.getAsJsonArray("servLocs")) {
            if (str(s.getAsJsonObject().getAsJsonObject("serviceLocationId"), "serviceLocation").equals(serviceLocation)) loc = s.getAsJsonObject();
        }
        JsonArray meters = new JsonArray();
        for (JsonElement m : loc.getAsJsonArray("meters")) meters.add(m.getAsJsonObject().get("meterNumber"));
        JsonObject o = new JsonObject();
        o.addProperty("account", acct.trim());
        o.addProperty("timeOff", System.currentTimeMillis());
        o.addProperty("serviceLocationNumber", str(loc.getAsJsonObject("serviceLocationId"), "serviceLocation"));
        o.addProperty("serviceAddress", str(loc.getAsJsonObject("address"), "addr1"));
        o.addProperty("outageNumber", "T" + number);
        o.addProperty("typeCode", "REPORTED");
        o.add("meterNumbers", meters);
        o.add("dispatchComments", new JsonArray());
        State.list(c.state.data, "outages").add(o);
    }
}
