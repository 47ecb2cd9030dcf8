package coop.nisc.android.core.ui.adapter

import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation

/** The service locations of the accounts; so far only its item type is used (UtilAccount2 orders the items). */
class LocationAdapter {

    /** A service location with the account it belongs to. */
    data class ServiceLocationAndAccount(val srvLoc: ServiceLocation, val account: Account)
}
