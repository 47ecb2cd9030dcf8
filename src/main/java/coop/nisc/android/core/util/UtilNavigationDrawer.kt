/*
 * Names the navigation drawer's entries and builds the lists shown under Bill & Pay and Contact
 * Us, in the order the entries are added. Bill & Pay adds the co-op-configured entries (round up
 * and budget billing) only when the settings and accounts allow them, and Contact Us takes the
 * co-op's own label for the report entry. It also chooses which screen shows the status of an
 * issue.
 */
package coop.nisc.android.core.util

import android.app.Activity
import android.content.Intent
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.bill.ClassCode
import coop.nisc.android.core.pojo.contactus.CoopContactUsOptions
import coop.nisc.android.core.pojo.utility.CoopSettings
import coop.nisc.android.core.ui.activity.ServiceRequestActivity
import coop.nisc.android.core.ui.activity.TrackIssuesActivity

/** Labels of the navigation drawer's groups and entries; each label is also the entry's key. */
object UtilNavigationDrawer {

    /**
     * Top-level group labels; because each label is also the entry's key, changing the text
     * changes the key.
     */
    const val HOME = "Home"
    const val BILL_AND_PAY = "Bill & Pay"
    const val USAGE = "Usage"
    const val MY_SERVICES = "My Services"
    const val DOCUMENTS = "Documents"
    const val SMARTHUB_WIFI = "SmartHub Wi-Fi"
    const val CONTACT_US = "Contact Us"
    const val SETTINGS = "Settings"

    /**
     * Bill & Pay entries; getBillPayOptions lists them in this order, with round up and budget
     * billing inserted before the history entries.
     */
    const val MAKE_A_PAYMENT = "Make a Payment"
    const val PAY_PARTIAL = "Pay Partial Amount"
    const val PAY_BY_CASH = "Pay by Cash"
    const val AUTO_PAY = "Auto Pay"
    const val PAYMENT_EXTENSIONS = "Payment Extensions"
    const val ROUND_UP = "Round Up"
    const val BILL_HISTORY = "Bill History"
    const val PAYMENT_HISTORY = "Payment History"
    const val PREPAID_HISTORY = "Prepaid History"
    const val ENTER_METER_READINGS = "Enter Meter Readings"

    /**
     * Contact Us entries; getContactUsOptions takes the report label from its caller rather than
     * from REPORT_AN_ISSUE.
     */
    const val REPORT_AN_ISSUE = "Report an Issue"
    const val TRACK_ISSUE_STATUS = "Track Issue Status"
    const val LOCATION = "Locations"
    const val LIVE_CHAT = "Live Chat"

    /**
     * Every Bill & Pay entry the co-op can offer; the drawer then drops what does not apply. Round
     * up (under the program's name) needs an account eligible for it, budget billing (under its
     * screen title) the co-op's budget billing screen.
     */
    @JvmStatic
    fun getBillPayOptions(coopSettings: CoopSettings, accounts: List<Account>): MutableList<String> {
        // The five payment entries always come first, in this order.
        val options = mutableListOf(MAKE_A_PAYMENT, PAY_PARTIAL, PAY_BY_CASH, AUTO_PAY, PAYMENT_EXTENSIONS)
        coopSettings.mobileRoundupSettings?.let { roundUp ->
            val classCodes = ClassCode.values().filter { it.name in roundUp.allowedEnrollmentAccountTypes }
            // Round up is added once if any single account qualifies, not once per account.
            if (accounts.any { UtilAccount2.isEligibleForRoundUp(it, classCodes, roundUp) }) {
                // An empty or missing program name falls back to the generic Round Up label.
                options.add(if (UtilString.isNullOrEmpty(roundUp.programName)) ROUND_UP else roundUp.programName)
            }
        }
        val budgetBillingTitle = coopSettings.budgetBillingScreenTitle
        // Needs both the switch and a non-blank title, because the title becomes the entry's
        // label.
        if (coopSettings.showBudgetBillingScreen && !budgetBillingTitle.isNullOrBlank()) {
            options.add(budgetBillingTitle)
        }
        // The history and meter-reading entries always close the list.
        options.addAll(listOf(BILL_HISTORY, PAYMENT_HISTORY, PREPAID_HISTORY, ENTER_METER_READINGS))
        return options
    }

    /** The Contact Us entries, the report entry under the co-op's own label. */
    @JvmStatic
    fun getContactUsOptions(reportAnIssueText: String): MutableList<String> =
        mutableListOf(reportAnIssueText, TRACK_ISSUE_STATUS, LOCATION)

    /** Communication issues are followed on their own screen; other issues (outages, service requests) on the service request screen. */
    @JvmStatic
    fun getIntentToLaunchForTrackIssue(coopContactUsOptions: CoopContactUsOptions?, activity: Activity): Intent =
        if (coopContactUsOptions?.showTrackCommunicationsIssue == true) Intent(activity, TrackIssuesActivity::class.java)
        else Intent(activity, ServiceRequestActivity::class.java)
}
