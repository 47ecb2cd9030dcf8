// Stands in for the service's document vault (company and account documents, their thumbnails and
// files), program management forms and the annual meeting / vote now calls.
package stubserver;

import static stubserver.ContactCalls.mine;
import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.UUID;

import javax.imageio.ImageIO;

import stubserver.StubServer.Bytes;
import stubserver.StubServer.Call;
import stubserver.StubServer.Fail;
import stubserver.StubServer.Text;

final class DocumentCalls {

    private DocumentCalls() { }

    static void register() {
        // [VaultDocument]: the co-op's documents, or those of one of the login's accounts
        on("GET", "/secured/vault/global/documents", c -> documents(c, null, null));
        on("GET", "/secured/vault/customer/documents", c -> {
            if (!mine(c, c.required("accountNumber"))) throw new Fail(403, "Account is not on this login");
            return documents(c, c.required("customerNumber"), c.param("accountNumber"));
        });
        // A PNG thumbnail (a plain page drawing), and the file itself (a PDF holding the document's text)
        on("GET", "/secured/vault/thumbnail/{id}", c -> {
            document(c, c.path("id"));
            BufferedImage image = new BufferedImage(120, 155, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, 120, 155);
            g.setColor(Color.DARK_GRAY);
            g.fillRect(8, 10, 70, 12);
            for (int y = 36; y < 150; y += 10) g.drawLine(8, y, 112, y);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return new Bytes("image/png", out.toByteArray());
        });
        on("GET", "/secured/vault/file/{id}", c -> {
            JsonObject d = document(c, c.path("id"));
            return StubServer.pdf(str(d, "name"), str(d, "text"));
        });

        // Program management: groups, the forms of a group for a service location, prefill data and
        // whether the location may still submit a form (fewer submissions than its limit)
        on("GET", "/secured/program-management/groups", c -> c.state.data.getAsJsonObject("programs").get("groups"));
        on("GET", "/secured/program-management/forms", c -> {
            location(c, c.required("accountId"), c.required("serviceLocationNumber"));
            JsonArray out = new JsonArray();
            for (JsonElement f : State.list(c.state.data.getAsJsonObject("programs"), "forms")) {
                if (c.required("group").equals(str(f.getAsJsonObject(), "group"))) out.add(f);
            }
            return out;
        });
        on("GET", "/secured/program-management/prefill-data", c -> {
            JsonObject account = c.state.account(c.user, ProfileCalls.number(c.required("accountId"), "accountId"));
            JsonObject loc = location(c, c.param("accountId"), c.required("serviceLocationNumber"));
            JsonObject detail = account.getAsJsonObject("detail");
            JsonObject address = loc.getAsJsonObject("address");
            JsonObject o = new JsonObject();
            o.add("first", detail.get("firstName"));
            o.add("last", detail.get("lastName"));
            o.add("email", c.user.get("username"));
            for (JsonElement info : c.state.perAccount("contactInfo", Long.parseLong(c.required("customerId").trim()))) {
                JsonObject i = info.getAsJsonObject();
                if (str(i, "acctNbr").equals(c.param("accountId")) && str(i, "homePhn") != null) o.addProperty("phone", str(i, "homeAc") + str(i, "homePhn"));
            }
            o.add("addressLineOne", address.get("addr1"));
            o.add("city", address.get("city"));
            o.add("state", address.get("state"));
            o.add("zip", address.get("zip"));
            o.addProperty("customerNumber", c.param("customerId"));
            o.addProperty("accountNumber", c.param("accountId"));
            if (!loc.getAsJsonArray("meters").isEmpty()) o.add("meterNumber", loc.getAsJsonArray("meters").get(0).getAsJsonObject().get("meterNumber"));
            return o;
        });
        on("GET", "/secured/program-management/submission-eligibility", c -> {
            location(c, c.required("accountId"), c.required("serviceLocationNumber"));
            JsonObject programs = c.state.data.getAsJsonObject("programs");
            for (JsonElement f : State.list(programs, "forms")) {
                if (!c.required("formId").equals(str(f.getAsJsonObject(), "id"))) continue;
                int made = 0;
                for (JsonElement s : State.list(programs, "submissions")) {
                    JsonObject sub = s.getAsJsonObject();
                    if (c.param("formId").equals(str(sub, "formId")) && c.param("serviceLocationNumber").equals(str(sub, "serviceLocationNumber"))) made++;
                }
                return made < f.getAsJsonObject().get("submissionLimit").getAsInt() ? "ELIGIBLE" : "NOT_ELIGIBLE";
            }
            throw new Fail(404, "No form " + c.param("formId"));
        });

        // AnnualMeeting of one of the login's member numbers; vote now hands out a one-time token
        on("GET", "/secured/annualMeeting/registration", c -> {
            member(c, c.required("memberNumber"));
            JsonObject meetings = c.state.data.getAsJsonObject("annualMeetings");
            if (!meetings.has(c.param("memberNumber"))) throw new Fail(404, "No annual meeting registration");
            return meetings.get(c.param("memberNumber"));
        });
        on("POST", "/exposed/secured/votenow/{memberId}", c -> {
            member(c, c.path("memberId"));
            String token = UUID.randomUUID().toString();
            State.list(c.state.data, "voteTokens").add(token + ":" + c.path("memberId"));
            return token;
        });
        // The ballot page the vote now address opens, for the member the token was handed out to
        on("GET", "/vote", c -> {
            String token = c.required("token");
            for (JsonElement e : State.list(c.state.data, "voteTokens")) {
                if (e.getAsString().startsWith(token + ":")) {
                    return new Text("text/html; charset=utf-8", "<html><body><h1>Ballot</h1><p>Member " + e.getAsString().substring(token.length() + 1)
                            + " of " + c.required("domain").replaceAll("[^A-Za-z0-9._-]", "") + "</p></body></html>");
                }
            }
            throw new Fail(404, "No ballot for this token");
        });
    }

    private static JsonArray documents(Call c, String customer, String account) {
        JsonArray out = new JsonArray();
        for (JsonElement e : State.list(c.state.data, "vaultDocuments")) {
            JsonObject d = e.getAsJsonObject();
            boolean match = customer == null ? d.get("global").getAsBoolean()
                    : customer.equals(str(d, "customerNumber")) && (account == null || account.equals(str(d, "accountNumber")));
            if (!match) continue;
            JsonObject copy = d.deepCopy();
            copy.remove("text");
            out.add(copy);
        }
        return out;
    }

    // A global document, or one of an account on this login
    private static JsonObject document(Call c, String id) {
        for (JsonElement e : State.list(c.state.data, "vaultDocuments")) {
            JsonObject d = e.getAsJsonObject();
            if (id.equals(str(d, "id")) && (d.get("global").getAsBoolean() || mine(c, str(d, "accountNumber")))) return d;
        }
        throw new Fail(404, "No document " + id);
    }

    private static JsonObject location(Call c, String acct, String serviceLocation) {
        JsonObject account = c.state.account(c.user, ProfileCalls.number(acct, "accountId"));
        for (JsonElement s : account.getAsJsonObject("detail").getAsJsonArray("servLocs")) {
            if (serviceLocation.equals(str(s.getAsJsonObject().getAsJsonObject("serviceLocationId"), "serviceLocation"))) return s.getAsJsonObject();
        }
        throw new Fail(404, "No service location " + serviceLocation + " on account " + acct);
    }

    private static void member(Call c, String memberId) {
        for (JsonElement m : c.user.getAsJsonObject("userDetails").getAsJsonArray("memberInformation")) {
            if (memberId.equals(str(m.getAsJsonObject(), "memberId"))) return;
        }
        throw new Fail(403, "Member " + memberId + " is not on this login");
    }
}
