// Stands in for the support sign-in's authorization server (WebServiceNiscSupportLoginProvider and the
// page NiscSupportLoginWebView shows): a code is handed out on the page, then traded for tokens.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.util.UUID;

import stubserver.StubServer.Fail;
import stubserver.StubServer.Text;

final class SupportCalls {

    private static final String CLIENT = "Basic c21hcnRodWItbW9iaWxlOg==";
    private static final long LIFETIME_SECONDS = 3600;

    private SupportCalls() { }

    static void register() {
        // The sign-in page: it hands out a one-time code through a link to the app's callback
        on("GET", "/authserver/oauth/authorize", c -> {
            String redirect = c.param("redirect_uri") != null ? c.param("redirect_uri") : "smarthub-auth://oauth-callback";
            String code = UUID.randomUUID().toString();
            store(c, "supportCodes").addProperty(code, true);
            return new Text("text/html; charset=utf-8",
                    "<html><body><a id=\"continue\" href=\"" + redirect + "?code=" + code + "\">Continue</a></body></html>");
        });
        // NiscSupportLoginTokenResponse for an unused code (authorization_code) or a live refresh token
        on("POST", "/authserver/oauth/token", c -> {
            if (!CLIENT.equals(c.header("Authorization"))) throw new Fail(401, "Unknown client");
            JsonObject form = c.json();
            String grant = str(form, "grant_type");
            if ("authorization_code".equals(grant)) {
                if (store(c, "supportCodes").remove(String.valueOf(str(form, "code"))) == null) throw new Fail(400, "invalid_grant");
            } else if ("refresh_token".equals(grant)) {
                if (store(c, "supportRefreshTokens").remove(String.valueOf(str(form, "refresh_token"))) == null) throw new Fail(400, "invalid_grant");
            } else {
                throw new Fail(400, "unsupported_grant_type");
            }
            String refresh = UUID.randomUUID().toString();
            store(c, "supportRefreshTokens").addProperty(refresh, true);
            JsonObject reply = new JsonObject();
            reply.addProperty("access_token", UUID.randomUUID().toString());
            reply.addProperty("refresh_token", refresh);
            reply.addProperty("expires_in", LIFETIME_SECONDS);
            return reply;
        });
    }

    private static JsonObject store(StubServer.Call c, String name) {
        if (!c.state.data.has(name)) c.state.data.add(name, new JsonObject());
        return c.state.data.getAsJsonObject(name);
    }
}
