// Stands in for the support sign-in's authorization server (WebServiceNiscSupportLoginProvider and the
// page NiscSupportLoginWebView shows): a code is handed out on the page, then traded for tokens.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Text;

final class SupportCalls {

    static final String TOKEN_URL_PROPERTY = "niscsupport.tokenUrl";
    static final String AUTHORIZE_URL_PROPERTY = "niscsupport.authorizeUrl";
    private static final String CLIENT = "Basic c21hcnRodWItbW9iaWxlOg==";
    private static final long LIFETIME_SECONDS = 3600;

    private SupportCalls() { }

    static void register() {
        // The sign-in page: one link per member to act for, each handing out a one-time code to the app's callback
        on("GET", "/authserver/oauth/authorize", c -> {
            // Only redirect_uri is read here, so client_id, response_type and state are ignored
            // and no state goes back on the redirect, whereas an OAuth 2.0 server returns the
            // state a request carried.
            String redirect = c.param("redirect_uri") != null ? c.param("redirect_uri") : "smarthub-auth://oauth-callback";
            StringBuilder links = new StringBuilder();
            for (JsonElement u : c.state.data.getAsJsonArray("users")) {
                String code = UUID.randomUUID().toString();
                store(c, "supportCodes").add(code, u.getAsJsonObject().get("username"));
                links.append("<a href=\"").append(redirect).append("?code=").append(code).append("\">Continue as ")
                        .append(str(u.getAsJsonObject(), "username")).append("</a><br>");
            }
            return new Text("text/html; charset=utf-8", "<html><body>" + links + "</body></html>");
        });
        // NiscSupportLoginTokenResponse for an unused code (authorization_code) or a live refresh token
        on("POST", "/authserver/oauth/token", c -> {
            if (!CLIENT.equals(c.header("Authorization"))) throw new Fail(401, "Unknown client");
            JsonObject form = c.json();
            String grant = str(form, "grant_type");
            JsonElement member;
            if ("authorization_code".equals(grant)) {
                if ((member = store(c, "supportCodes").remove(String.valueOf(str(form, "code")))) == null) throw new Fail(400, "invalid_grant");
            } else if ("refresh_token".equals(grant)) {
                if ((member = store(c, "supportRefreshTokens").remove(String.valueOf(str(form, "refresh_token")))) == null) throw new Fail(400, "invalid_grant");
            } else {
                throw new Fail(400, "unsupported_grant_type");
            }
            String refresh = UUID.randomUUID().toString();
            store(c, "supportRefreshTokens").add(refresh, member);
            String access = UUID.randomUUID().toString();
            store(c, "supportAccessTokens").add(access, member);
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", access);
            reply.addProperty("refresh_token", refresh);
            // This stub never drops a stored access token, and actingFor accepts one at any age,
            // whereas under OAuth 2.0 the token expires once these seconds have passed.
            reply.addProperty("expires_in", LIFETIME_SECONDS);
            return reply;
        });
    }

    // A support access token acts for the member a call names (e-mail in the query or path), else for the
    // member chosen on the sign-in page; null when the caller holds no such token
    static JsonObject actingFor(StubServer.Call c) {
        String header = c.header("Authorization");
        String token = header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
        if (token == null || !store(c, "supportAccessTokens").has(token)) return null;
        for (String named : new String[] {c.param("emailAddress"), c.param("user"), c.param("username"), c.path("email")}) {
            if (named != null && c.state.user(named) != null) return c.state.user(named);
        }
        return c.state.user(str(store(c, "supportAccessTokens"), token));
    }

    private static JsonObject store(StubServer.Call c, String name) {
        if (!c.state.data.has(name)) c.state.data.add(name, new JsonObject());
        return c.state.data.getAsJsonObject(name);
    }
}
