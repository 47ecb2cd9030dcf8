/*
 * Contract for looking up a login's UserDetails by e-mail address, with failures arriving as
 * DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.userprofile.UserDetails
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Details of a login.
 */
interface UserDetailsProvider {

    @Throws(DataProviderException::class)
    fun getUserDetails(email: String): UserDetails
}
