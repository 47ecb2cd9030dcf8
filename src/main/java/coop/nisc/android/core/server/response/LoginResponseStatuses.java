/*
 * String constants name the statuses a login can end with, and two fixed lists group them: one for
 * statuses counted as lockable and one for statuses that call for a password change.
 */
package coop.nisc.android.core.server.response;

import java.util.Arrays;
import java.util.Collection;

public final class LoginResponseStatuses {

    /**
     * Only static members exist, so a private constructor blocks instances.
     */
    private LoginResponseStatuses() {
    }

    public static final String EXPIRED_PASSWORD = "EXPIRED_PASSWORD";
    public static final String INVALID_PASSWORD = "INVALID_PASSWORD";
    public static final String NETWORK_PROBLEM = "NETWORK_PROBLEM";
    public static final String NO_ACCESS = "NO_ACCESS";
    public static final String OFFLINE = "OFFLINE";
    public static final String SUCCESS = "SUCCESS";
    public static final String TEMPORARY_PASSWORD = "TEMPORARY_PASSWORD";
    public static final String OLD_CREDENTIALS = "OLD_CREDENTIALS";
    public static final String LOCKED_OUT = "LOCKED_OUT";
    public static final String DISABLED = "DISABLED";
    public static final String TWO_FACTOR_INVALID = "TWO_FACTOR_INVALID";

    /**
     * Membership checks with contains() compare strings by equals, so a status must match a
     * constant exactly, including case.
     */
    public static final Collection<String> LOCKABLE_RESPONSES = Arrays.asList(NO_ACCESS, INVALID_PASSWORD, LOCKED_OUT,
            DISABLED);
    public static final Collection<String> CHANGE_PASSWORD_RESPONSES = Arrays.asList(EXPIRED_PASSWORD, TEMPORARY_PASSWORD);
}
