/*
 * On success the host receives the submission that was sent; on failure it receives the exception
 * that stopped it.
 */
package coop.nisc.android.core.listener.registration

import coop.nisc.android.core.pojo.registration.RegistrationSubmission

/** Host of a registration screen: told how the submitted registration ended. */
interface RegistrationListener {
    fun registerSuccessful(registrationSubmission: RegistrationSubmission)
    fun registerFailed(exception: Exception)
}
