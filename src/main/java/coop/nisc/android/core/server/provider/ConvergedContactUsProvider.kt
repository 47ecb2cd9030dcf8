/*
 * Declares the outage and service request reads for a member's accounts. Each takes an ArrayList
 * of Account or an outage ID and fails with DataProviderException.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.contactus.ServiceRequest
import coop.nisc.android.core.pojo.outage.DispatchComment
import coop.nisc.android.core.pojo.outage.OutageContainer
import coop.nisc.android.core.pojo.outage.PowerOutage
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Outages and service requests of the member's accounts.
 */
interface ConvergedContactUsProvider {

    /**
     * Keyed by the outage ID string alone, with no accounts.
     */
    @Throws(DataProviderException::class)
    fun getDispatchComments(outageId: String): ArrayList<DispatchComment>

    /**
     * Returns an OutageContainer, while getCurrentOutages returns a plain list of PowerOutage for
     * the same accounts.
     */
    @Throws(DataProviderException::class)
    fun getAllOutages(accounts: ArrayList<Account>): OutageContainer

    @Throws(DataProviderException::class)
    fun getCurrentOutages(accounts: ArrayList<Account>): ArrayList<PowerOutage>

    /**
     * Also takes the user name, which the outage calls do not.
     */
    @Throws(DataProviderException::class)
    fun getServiceRequests(userName: String, accounts: ArrayList<Account>): ArrayList<ServiceRequest>
}
