/*
 * Turns a destination name into a parcelable link, decides whether a user may see a given
 * destination, and builds the Intent that opens the destination's next screen along with the
 * extras that screen reads. create parses the name and resets the step counter to zero.
 * getDestinationIntent then reads nextDestination, which moves that counter along the
 * destination's route. The link itself travels in the intent under "internalLink". The counter
 * lives in the companion object, so every link shares one position, and only the destination is
 * written to a parcel.
 */
package coop.nisc.android.core.util.InternalLinking

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Parcel
import android.os.Parcelable

import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.account.AccountServiceMap
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.gadget.InternalLinkDestination
import coop.nisc.android.core.pojo.miscellaneousreceivable.Customer
import coop.nisc.android.core.pojo.payment.PaymentExtension
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.pojo.settings.autopay.AutoPaySettings
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCollection

import java.math.BigDecimal

/**
 * Holds only the destination; the current step within its route is kept in the shared companion
 * counter, not in this instance.
 */
class InternalLink(val destination: InternalLinkDestination) : Parcelable {

    /**
     * Throws IllegalArgumentException for UNKNOWN_DESTINATION and otherwise adds extras by
     * destination. It returns null only for ROUND_UP when the settings carry no
     * mobileRoundupSettings. Destinations that no branch matches get only the "internalLink"
     * extra.
     */
    fun getDestinationIntent(
        context: Context,
        accountServiceMap: AccountServiceMap,
        customerList: ArrayList<Customer>?,
        coopSettings: CoopSettings?,
        paymentExtensionList: List<PaymentExtension>?,
        consumerReadMeterSummaries: List<ConsumerReadMeterSummary>?,
        allAccountsAreInactive: Boolean
    ): Intent? {
        var intent: Intent? = null

        if (destination === InternalLinkDestination.UNKNOWN_DESTINATION) {
            throw IllegalArgumentException("Provided internal link was misconfigured or is not supported")
        } else {
            // Reading nextDestination advances the shared index, so two calls for the same link
            // target successive route steps. This happens before the ROUND_UP null return, so the
            // step is used up even when no intent is returned.
            intent = Intent(context, nextDestination)
            intent.putExtra("internalLink", this)

            if (destination === InternalLinkDestination.POWER_OUTAGE
                || destination === InternalLinkDestination.COMMUNICATION_ISSUE
            ) {
                // Only these two report destinations receive the inactive flag; every other
                // destination ignores allAccountsAreInactive.
                intent.putExtra("allAccountsInactive", allAccountsAreInactive)
            } else if (destination === InternalLinkDestination.AUTO_PAY) {
                intent.putExtra("coop.nisc.android.core.AccountServiceMap", accountServiceMap)
                intent.putExtra("coop.nisc.android.core.miscellaneousReceivableCustomerList", customerList)
            } else if (destination === InternalLinkDestination.ROUND_UP) {
                val mobileRoundupSettings = coopSettings?.mobileRoundupSettings
                if (mobileRoundupSettings == null) {
                    return null
                }

                intent.putExtra("coop.nisc.android.core.AccountServiceMap", accountServiceMap)
                intent.putExtra("roundUpSettings", mobileRoundupSettings)
                // Each allowed enrollment account type string is mapped through ClassCode.valueOf,
                // and the results are wrapped in an ArrayList so the list can go into the intent.
                intent.putExtra(
                    "roundUpEligibleClassCodes",
                    ArrayList(mobileRoundupSettings.allowedEnrollmentAccountTypes.map { ClassCode.valueOf(it) }))
            } else if (destination === InternalLinkDestination.PAYMENT_EXTENSIONS) {
                intent.putExtra("coop.nisc.android.core.AccountServiceMap", accountServiceMap)

                // A null list is replaced by an empty one, so the receiving screen always finds
                // this extra.
                if (paymentExtensionList != null) {
                    intent.putExtra(
                        "coop.nisc.android.core.paymentExtensions", ArrayList(paymentExtensionList)
                    )
                } else {
                    intent.putExtra(
                        "coop.nisc.android.core.paymentExtensions", ArrayList<PaymentExtension>()
                    )
                }
            } else if (destination === InternalLinkDestination.ENTER_METER_READINGS) {
                intent.putExtra("coop.nisc.android.core.AccountServiceMap", accountServiceMap)

                // The same null-to-empty rule applies here, so "ConsumerReadMeterData" is always
                // present for ENTER_METER_READINGS.
                if (consumerReadMeterSummaries != null) {
                    intent.putExtra(
                        "ConsumerReadMeterData",
                        ArrayList(consumerReadMeterSummaries)
                    )
                } else {
                    intent.putExtra(
                        "ConsumerReadMeterData", ArrayList<ConsumerReadMeterSummary>()
                    )
                }
            }
        }

        return intent
    }

    /**
     * For a route of three activities starting at index 0, successive reads return route[0],
     * route[1], route[2], route[2] and so on, because the index stops at the last step. An empty
     * route makes route[0] throw. The index must not exceed this route's last step, which is why
     * create resets it to zero.
     */
    val nextDestination: Class<out Activity>
        get() {
            val ret = destination.route[destinationIndex]

            if (destinationIndex < destination.route.size - 1) {
                destinationIndex++
            }

            return ret
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Only the destination is written; the route position is not parcelled, since it lives in the
     * companion object.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        destination.writeToParcel(out, flags)
    }

    /*
     * Parcel creator that rebuilds the link from its parcelled destination
     */
    class Creator : Parcelable.Creator<InternalLink> {
        /**
         * Reads the destination back through InternalLinkDestination.CREATOR and leaves
         * destinationIndex untouched, so the rebuilt link continues from whatever step the shared
         * counter holds.
         */
        override fun createFromParcel(parcel: Parcel): InternalLink {
            return InternalLink(InternalLinkDestination.CREATOR.createFromParcel(parcel))
        }

        override fun newArray(size: Int): Array<InternalLink?> {
            return arrayOfNulls(size)
        }
    }

    interface InternalLinkInterface {
        /**
         * Method to trigger the navigation within corresponding class
         */
        fun navigateTo(internalLink: InternalLink?)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<InternalLink> = Creator()

        /*
        * Index used to track what destination within the route the system should
        * go to next. Starts at zero and is incremented (if possible) each time
        * the next destination is read. Will be stuck on last destination
        * if attempting to read past end of the route.
        */
        var destinationIndex: Int = 0

        /**
         * The counter is reset before parsing, so a new route always starts at its first step. A
         * name that valueOf rejects, such as "round_up", is logged and becomes
         * UNKNOWN_DESTINATION, which getDestinationIntent later refuses with an exception.
         */
        fun create(destinationStr: String): InternalLink {
            destinationIndex = 0

            return try {
                InternalLink(InternalLinkDestination.valueOf(destinationStr))
            } catch (e: IllegalArgumentException) {
                Logger.e(InternalLink::class.java, "Unknown internal link destination string provided")
                InternalLink(InternalLinkDestination.UNKNOWN_DESTINATION)
            }
        }

        /*
         * Determines whether [InternalLink] for said user is eligible & visible to see
         */
        fun isUserInternalLinkEligible(
            destinationName: String,
            coopSettings: CoopSettings?,
            coopContactUsOptions: CoopContactUsOptions?,
            configurationManager: ConfigurationManager,
            accounts: List<Account>,
            customers: ArrayList<Customer>,
            paymentExtensions: List<PaymentExtension>,
            consumerReadMeterSummary: List<ConsumerReadMeterSummary>?,
            autoPaySettings: AutoPaySettings,
            providerPreferences: SharedPreferences
        ): Boolean {
            // The first value comes from allAccountsAreInactiveWithNoBalance. The second also
            // requires the receivables total across customers to be zero. For example, inactive
            // accounts with invoices totalling 12.50 leave the second flag false, and the
            // per-destination checks below decide instead.
            val allAccountsAreInactive: Boolean = UtilAccount.allAccountsAreInactiveWithNoBalance(accounts)
            val allAccountsInactiveNoBalance: Boolean =
                if (allAccountsAreInactive)
                    // compareTo ignores scale, so a total of 0.00 counts as zero and sets this
                    // flag.
                    UtilAccount.getTotalDueForInvoices(customers).compareTo(BigDecimal.ZERO) == 0
                else
                    false

            // While the flag is set, every destination except MANAGE_NOTIFICATIONS,
            // CONTACT_METHODS and GENERAL_INQUIRY is refused here; those three go on to their own
            // checks. Matching compares the enum name strings, so any other name ends in the final
            // else.
            if (!(destinationName == InternalLinkDestination.MANAGE_NOTIFICATIONS.name ||
                        destinationName == InternalLinkDestination.CONTACT_METHODS.name ||
                        destinationName == InternalLinkDestination.GENERAL_INQUIRY.name) &&
                allAccountsInactiveNoBalance
            ) {
                return false
            } else if (destinationName == InternalLinkDestination.BUDGET_BILLING.name) {
                return coopSettings?.showBudgetBillingScreen ?: false
            } else if (destinationName == InternalLinkDestination.CONTACT_METHODS.name ||
                destinationName == InternalLinkDestination.MANAGE_NOTIFICATIONS.name
            ) {
                return coopSettings?.showNotifications ?: false
            } else if (destinationName == InternalLinkDestination.AUTO_PAY.name) {
                // AUTO_PAY needs a recurring card or check signup option, recurring payments
                // shown, and at least one account that is not prepaid. Three accounts of which
                // three are prepaid give 3 != 3, which is false. An empty account list also gives
                // false, since 0 != 0.
                return if (coopSettings == null)
                    false
                else (coopSettings.payBillSignUpRecurringCC ||
                        coopSettings.payBillSignUpRecurringCheck) &&
                        coopSettings.showRecurringPayments &&
                        UtilAccount.getPrepaidAccounts(accounts).size != accounts.size
            } else if (destinationName == InternalLinkDestination.ROUND_UP.name) {
                // ROUND_UP needs round-up settings and at least one account returned by
                // getActiveAccountsWithoutBalanceCheck.
                return if (coopSettings == null || coopSettings.mobileRoundupSettings == null)
                    false
                else !UtilAccount.getActiveAccountsWithoutBalanceCheck(accounts).isEmpty()
            } else if (destinationName == InternalLinkDestination.PAYMENT_EXTENSIONS.name) {
                // Besides the permission and the show flag, the user must already have extensions
                // or the coop must set allowPaymentExtensions. With no extensions and that flag
                // false, the link stays hidden even when permission is granted.
                return if (coopSettings == null)
                    false
                else configurationManager.hasPermission("paymentExtensionsAccess") &&
                        coopSettings.showPaymentExtensions &&
                        (paymentExtensions.size > 0 || coopSettings.allowPaymentExtensions)
            } else if (destinationName == InternalLinkDestination.ENTER_METER_READINGS.name) {
                // The checks run in order: meter data present, then the enabled setting (null
                // settings count as disabled), then the consumerReadMeterAccess permission.
                return if (UtilCollection.isNullOrEmpty(consumerReadMeterSummary))
                    false
                else if (!(coopSettings?.enterMeterReadingsEnabled ?: false))
                    false
                else configurationManager.hasPermission("consumerReadMeterAccess")
            } else if (destinationName == InternalLinkDestination.POWER_OUTAGE.name) {
                // Outage and communication reports use UtilAccount.allAccountsAreInactive, a
                // different check from the one at the top of this method, and they need the
                // matching contact-us option enabled.
                return if (coopContactUsOptions == null)
                    false
                else coopContactUsOptions.showReportOutage && !UtilAccount.allAccountsAreInactive(
                    accounts
                )
            } else if (destinationName == InternalLinkDestination.COMMUNICATION_ISSUE.name) {
                return if (coopContactUsOptions == null)
                    false
                else coopContactUsOptions.showReportCommunicationsIssue &&
                        !UtilAccount.allAccountsAreInactive(accounts)
            } else if (destinationName == InternalLinkDestination.GENERAL_INQUIRY.name) {
                return if (coopContactUsOptions == null)
                    false
                else coopContactUsOptions.showGeneralInquiry
            } else if (destinationName == InternalLinkDestination.MY_SERVICES.name) {
                // MY_SERVICES is hidden whenever UtilAuth reports admin mode from the provided
                // preferences, even if the coop enables it.
                return if(coopSettings == null)
                    false
                else coopSettings.enableMyServicesMobile && !UtilAuth.isAdminMode(providerPreferences)
            } else {
                // Any name not handled above is logged and treated as ineligible.
                Logger.e(
                    InternalLink::class.java,
                    "isAccountInternalLinkEligible(): Unsupported destination string provided"
                )
                return false
            }
        }
    }
}
