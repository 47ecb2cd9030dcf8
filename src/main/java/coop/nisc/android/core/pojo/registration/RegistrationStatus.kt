/*
 * Lists the registration outcomes the server reports for an account and e-mail pair, which
 * Registration and AvailableSecurityFields carry.
 */
package coop.nisc.android.core.pojo.registration

/**
 * Where an account and e-mail stand with respect to registration, as the server reports it.
 */
enum class RegistrationStatus {
    REGISTERED,
    REGISTERED_TEMP_PASSWORD,
    REGISTERED_DIFFERENT_EMAIL,
    NOT_REGISTERED,
    NOT_REGISTERED_EMAIL_IN_USE,
    ACCOUNT_NOT_FOUND,
    ACCOUNT_LOCKED
}
