/*
 * Passes an email address and printed-bill flag straight to the user profile provider's
 * setPaperBillChoice, with no checks or error handling.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.server.provider.UserProfileProvider

import javax.inject.Inject

class SetAllAccountsPaperBillChoiceModel @Inject constructor(
    private val provider: UserProfileProvider
) {

    fun setPaperBillChoice(emailAddress: String, printedBillOn: Boolean) {
        provider.setPaperBillChoice(emailAddress, printedBillOn)
    }

}
