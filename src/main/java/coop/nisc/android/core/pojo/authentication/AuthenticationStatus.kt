/*
 * Covers eight login outcomes, from success through specific password and access problems to a
 * general failure.
 */
package coop.nisc.android.core.pojo.authentication

/**
 * Enum for authentication status options
 */
enum class AuthenticationStatus {
    SUCCESS,
    INVALID_PASSWORD,
    TEMPORARY_PASSWORD,
    EXPIRED_PASSWORD,
    NO_ACCESS,
    LOCKED_OUT,
    TWO_FACTOR_INVALID,
    FAILURE,
}
