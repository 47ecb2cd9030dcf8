package coop.nisc.android.core.pojo.registration

import coop.nisc.android.core.pojo.industry.SystemOfRecord

/**
 * A registration sent to the server: the account looked up, the login to create or add it to, and
 * the answers to the co-op's security questions.
 */
data class RegistrationSubmission(
    val accountNumber: String,
    val lastName: String,
    val emailAddress: String,
    val password: String?,
    val newRegistration: Boolean,
    val systemOfRecord: SystemOfRecord,
    val securityAnswers: Map<String, String>
)
