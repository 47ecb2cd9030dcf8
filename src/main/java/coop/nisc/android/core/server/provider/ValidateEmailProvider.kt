/*
 * Contract for asking the server which EmailStatus a prospective new-login e-mail address has.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.userprofile.EmailStatus
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Checks an e-mail address for a new login.
 */
interface ValidateEmailProvider {

    @Throws(DataProviderException::class)
    fun getNewEmailValidationStatus(newUserEmail: String): EmailStatus
}
