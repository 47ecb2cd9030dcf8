// Stands in for the service's member calls made when a session starts: user profile, permissions,
// user details, contact tracking, outage settings and the notifications the app prefetches.
package stubserver;

import static stubserver.ProfileCalls.sameUser;
import static stubserver.StubServer.on;

final class UserCalls {

    private UserCalls() { }

    static void register() {
        on("GET", "/secured/userProfile", c -> {
            sameUser(c, c.param("emailAddress"));
            return c.user.get("profile");
        });
        on("GET", "/secured/userPermissions", c -> c.user.get("permissions"));
        on("GET", "/secured/user/{email}", c -> {
            sameUser(c, c.path("email"));
            return c.user.get("userDetails");
        });
        on("GET", "/secured/contactTracking", c -> c.state.data.get("contactTrackingReasons"));
        on("GET", "/secured/outage/settings", c -> c.state.data.get("outageSettings"));
        on("GET", "/secured/notifications", c -> c.user.get("notifications"));
    }
}
