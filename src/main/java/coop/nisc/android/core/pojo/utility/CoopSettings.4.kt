/*
 * Holds a cooperative's bill-pay, card and check limits, prepaid, scheduling, report-a-problem,
 * meter-reading and paper-bill settings as mutable properties. To cross a Parcel, the companion
 * Parceler turns the whole object into one Gson JSON string and rebuilds a fresh instance from
 * that string.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import java.math.BigDecimal

@Mockable
@Parcelize
open class CoopSettings() : Parcelable {
    /**
     * Reading any lateinit property before it is set, for example when the JSON lacked its key,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var convenienceFee: BigDecimal
    /**
     * Because the class has a no-arg constructor, Gson starts from these initial values, so a key
     * missing from the JSON keeps its default here.
     */
    var allowPayBill: Boolean = true
    lateinit var payBillOfflineReason: String
    var acceptCreditCard: Boolean = true
    var useCardCode: Boolean = true
    lateinit var ccPaymentMax: BigDecimal
    lateinit var ccPaymentMin: BigDecimal
    var acceptCheckPayment: Boolean = true
    lateinit var checkPaymentMax: BigDecimal
    lateinit var checkPaymentMin: BigDecimal
    var nbrRetChecks: Int = 0
    var allowStoringAccountInfo: Boolean = true
    var allowOnlyBalancePaidInFull: Boolean = true
    lateinit var prepaidCheckPaymentMax: BigDecimal
    lateinit var prepaidCheckPaymentMin: BigDecimal
    var allowCCPaymentOnPrepaid: Boolean = true
    lateinit var prepaidCCPaymentMax: BigDecimal
    lateinit var prepaidCCPaymentMin: BigDecimal
    var prepaidNbrRetChecks: Int = 0
    var payBillSignUpRecurringCheck: Boolean = false
    var payBillSignUpRecurringCC: Boolean = false
    lateinit var recurringCCAddMessage: String
    lateinit var recurringCheckAddMessage: String
    var displayBillDetailLink: Boolean = false
    var displayByTypeSrvGrp: Boolean = false
    lateinit var coopMobileGoogleAccountId: String
    lateinit var niscMobileGoogleAccountId: String
    var usePdfImageServer: Boolean = false
    lateinit var reportAProblemDisclaimer: String
    var enableReportAProblemDisclaimer: Boolean = false
    var enableReportAProblemDisclaimerHelpInfo: Boolean = false
    var callBackEnabled: Boolean = false
    lateinit var scheduledPaymentDescription: String
    var outageRecentlyRestoredTimeout: Int = 0
    var enterMeterReadingsEnabled: Boolean = false
    var enterMeterReadingsUpdatePresentAllowed: Boolean = false
    lateinit var updateMyAutoPayAccountsContactTrackingReasonForPower: String
    lateinit var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String
    var allowScheduledPayments: Boolean = false
    var maxDaysAdvanceSchedule: Int = 0
    lateinit var scheduledPaymentBeyondDueDateWarning: String
    var allowCheckPaymentOnPrepaid: Boolean = false
    lateinit var reportAProblemDisclaimerHelpInfo: String
    var includeCostOnGraph: Boolean = false
    /**
     * This is the only nullable property, so it can stay null when absent from the JSON, where
     * lateinit ones would throw on read.
     */
    var paperBillsPrompt: PaperBillsPrompt? = null
    var paperBillsPromptMonths: Int = 0
    lateinit var paperBillsCustomMessage: String
    lateinit var paperBillsStopCC: String
    lateinit var paperBillsStartCC: String
    lateinit var netMeterRateSchedules: String
        /**
         * The private setter still lets Gson fill this on create, since Gson assigns fields
         * through reflection rather than setters.
         */
        private set

    /** The settings are body properties, which Parcelize leaves out, so they travel as JSON. */
    companion object : Parceler<CoopSettings> {
        /**
         * The flags are ignored, and every property goes out as a single string.
         */
        override fun CoopSettings.write(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

        /**
         * This must read exactly the one string that write put, so nothing else may be written
         * into the parcel between them.
         */
        override fun create(parcel: Parcel): CoopSettings = Gson().fromJson(parcel.readString(), CoopSettings::class.java)
    }
}
