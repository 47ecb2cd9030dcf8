/*
 * Contract for removing registrations from a login, each scoped by a SystemOfRecord;
 * WebServiceRegistrationProvider implements it with one DELETE per call.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Removes accounts, customers or the whole registration from a login.
 */
interface RegistrationProvider {

    @Throws(DataProviderException::class)
    fun removeAccountRegistration(username: String, personalAccountNumber: Long, systemOfRecord: SystemOfRecord)

    @Throws(DataProviderException::class)
    fun removeCustomerRegistration(username: String, customerNumber: Long, systemOfRecord: SystemOfRecord)

    /**
     * Takes no account or customer number, so it targets the login's registration as a whole.
     */
    @Throws(DataProviderException::class)
    fun removeUserRegistration(username: String, systemOfRecord: SystemOfRecord)
}
