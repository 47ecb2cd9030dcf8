/*
 * Sets the paper bill choice for one account by passing its account number, the printed-bill flag
 * and the system of record straight to the user profile provider.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.pojo.industry.SystemOfRecord
import coop.nisc.android.core.server.provider.UserProfileProvider

import javax.inject.Inject

class SetPrintedBillOnModel @Inject constructor(
    private val provider: UserProfileProvider
) {

    fun setPrintedBillOn(accountNumber: Long, printedBillOn: Boolean, systemOfRecord: SystemOfRecord) {
        provider.setAccountPaperBillChoice(accountNumber, printedBillOn, systemOfRecord)
    }

}
