/*
 * Posted by AddAdditionalUserViewModel.addUser; only VALID lets the user be added.
 */
package coop.nisc.android.core.viewmodel.fragment

/** Outcome of checking a new additional user's entries; UNKNOWN when the e-mail check could not be made. */
enum class UserValidationResult {
    VALID,
    UNKNOWN,
    EMAIL_IN_USE,
    INVALID_EMAIL,
    EMAIL_MISMATCH,
    MISSING_FIELD
}
