/*
 * Lists the channels a TwoFactorContact can name for delivering codes.
 */
package coop.nisc.android.core.pojo.two_factor_auth

/**
 * How a two-factor code reaches the user; NULL when no contact is set up.
 */
enum class TwoFactorMethod {
    NULL,
    EMAIL,
    SMS,
    TOTP
}
