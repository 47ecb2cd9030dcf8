package coop.nisc.android.core.pojo.registration

/**
 * Moves the accounts of an old username/password login to the e-mail login.
 */
data class SimpleRegistrationSubmission(
    val oldUsername: String,
    val oldPassword: String,
    val emailAddress: String,
    val password: String
)
