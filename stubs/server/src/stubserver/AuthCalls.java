// Stands in for the service's sign-in calls (AccountProvider: OAuth login, token refresh and the
// basic-auth login). The app's code does not show their addresses; the paths here are the chosen ones.
package stubserver;

import static stubserver.StubServer.on;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import stubserver.StubServer.Fail;

final class AuthCalls {

    private AuthCalls() { }

    static void register() {
        // OAuthLoginResponse; a wrong password is refused with 401
        on("POST", "/oauth/login", c -> {
            JsonObject body = c.json();
            JsonObject user = c.state.checkPassword(str(body, "username"), str(body, "password"));
            if (user == null) throw new Fail(401, "Invalid username or password");
            if (user.has("twoFactor") && !TwoFactorCalls.codeMatches(user, str(body, "twoFactorCode"))) {
                if (str(body, "twoFactorCode") == null) TwoFactorCalls.sendCode(user);
                throw new Fail(401, "TWO_FACTOR_INVALID");
            }
            JsonObject reply = c.state.newSession(user);
            reply.add("username", user.get("username"));
            reply.add("primaryUsername", user.get("primaryUsername"));
            return reply;
        });

        // OAuthRefreshResponse for a live access token; the old token ends, an expired one gets 401
        on("POST", "/oauth/refresh", c -> {
            String token = str(c.json(), "authorizationToken");
            String header = c.header("Authorization");
            if (token == null && header != null && header.startsWith("Bearer ")) token = header.substring(7).trim();
            JsonObject user = c.state.sessionUser(token);
            if (user == null) throw new Fail(401, "Token expired or unknown");
            c.state.endSession(token);
            return c.state.newSession(user);
        });

        // LoginResponse: the outcome is in "status", as LoginResponseStatuses names it
        on("POST", "/login", c -> {
            JsonObject body = c.json();
            JsonObject user;
            if (body.has("username")) {
                user = c.state.checkPassword(str(body, "username"), str(body, "password"));
            } else {
                try {
                    user = c.state.authenticate(c.header("Authorization"));
                } catch (Fail f) {
                    user = null;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", user == null ? "INVALID_PASSWORD" : user.has("temporaryPassword") ? "TEMPORARY_PASSWORD" : "SUCCESS");
            return reply;
        });
    }
}
