/*
 * Holds the co-op's configuration for the app as one read-only object: payment switches and
 * BigDecimal limits, feature toggles, display texts, and outage, budget billing and contact
 * settings. The constructor parameters are all vals, and through @Parcelize they make up the whole
 * parceled state, so an instance can pass through a Parcel and be rebuilt with those values. The
 * mutable and nullable properties declared in the body sit outside that state. After unparceling
 * they hold their initializers (false, null, an empty list or zero) until they are set again. A
 * few accessors at the end expose constructor values under names that Java callers can use.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.CustomNotification.CustomPromptFrequency
import coop.nisc.android.core.pojo.account.AccountServiceLocationDropdownFormat
import coop.nisc.android.core.pojo.analytics.MobileAnalyticsSettings
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.CatchupMonth
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import coop.nisc.android.core.pojo.bill.RecalculateMonth
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import coop.nisc.android.core.pojo.usage.BidgelySettings
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import java.math.BigDecimal
import java.util.HashMap
import java.util.HashSet

@Parcelize
@Mockable
class CoopSettings private constructor(
    val convenienceFee: BigDecimal,
    val allowPayBill: Boolean,
    val payBillOfflineReason: String,
    val acceptCreditCard: Boolean,
    val useCardCode: Boolean,
    val ccPaymentMax: BigDecimal,
    val ccPaymentMin: BigDecimal,
    val acceptCheckPayment: Boolean,
    val checkPaymentMax: BigDecimal,
    val checkPaymentMin: BigDecimal,
    val nbrRetChecks: Int,
    val allowStoringAccountInfo: Boolean,
    val allowOnlyBalancePaidInFull: Boolean,
    val prepaidCheckPaymentMax: BigDecimal,
    val prepaidCheckPaymentMin: BigDecimal,
    val allowCCPaymentOnPrepaid: Boolean,
    val prepaidCCPaymentMax: BigDecimal,
    val prepaidCCPaymentMin: BigDecimal,
    val prepaidNbrRetChecks: Int,
    val payBillSignUpRecurringCheck: Boolean,
    val payBillSignUpRecurringCC: Boolean,
    val recurringCCAddMessage: String,
    val recurringCheckAddMessage: String,
    val displayBillDetailLink: Boolean,
    val displayByTypeSrvGrp: Boolean,
    val coopMobileGoogleAccountId: String,
    val niscMobileGoogleAccountId: String,
    val usePdfImageServer: Boolean,
    val reportAProblemDisclaimer: String,
    val enableReportAProblemDisclaimer: Boolean,
    val enableReportAProblemDisclaimerHelpInfo: Boolean,
    val callBackEnabled: Boolean,
    val scheduledPaymentDescription: String,
    val outageRecentlyRestoredTimeout: Int,
    val enterMeterReadingsEnabled: Boolean,
    val enterMeterReadingsUpdatePresentAllowed: Boolean,
    val updateMyAutoPayAccountsContactTrackingReasonForPower: String,
    val updateMyAutoPayAccountsContactTrackingReasonForCommunication: String,
    val allowScheduledPayments: Boolean,
    val maxDaysAdvanceSchedule: Int,
    val scheduledPaymentBeyondDueDateWarning: String,
    val allowCheckPaymentOnPrepaid: Boolean,
    val reportAProblemDisclaimerHelpInfo: String,
    val includeCostOnGraph: Boolean,
    val paperBillsPrompt: PaperBillsPrompt,
    val paperBillsPromptMonths: Int,
    val paperBillsCustomMessage: String,
    val paperBillsStopCC: String,
    val paperBillsStartCC: String,
    val netMeterRateSchedules: String,
    val rateSchedulesToExcludeFromCost: String,
    val additionalChargeCodesForCostCalculation: String,
    val recurringTermsAndConditions: String,
    val customReconnectMessage: String,
    val nsfChargeAmount: BigDecimal,
    val enableReconnects: Boolean,
    val telecomUnknownReconnectFeeMessage: String,
    val showBroadbandDetailUtilizationEnabled: Boolean,
    val enterOutageCallbackNumber: Boolean,
    val outageConfirmationMessage: String,
    val outageContactSettingsMessage: String,
    val ivrEnabledForAnnualAccounts: Boolean,
    val ivrEnabledForBudgetAccounts: Boolean,
    val ivrEnabledForPrepaidAccounts: Boolean,
    val ivrEnabledForNormalAccounts: Boolean,
    val showEstimatedReadings: Boolean,
    val showEditedReadings: Boolean,
    val showEstimatedEditedReadingIndicator: Boolean,
    val rateSchedulesToExcludeEstimatedEditedReadings: String,
    val estimatedEditedReadingText: String,
    val showUpdatePrintedBills: Boolean,
    val showAddPhoneContact: Boolean,
    val showPlaceOnDoNotCallList: Boolean,
    val ivrEnabledForConsumers: Boolean,
    val smsEnabled: Boolean,
    val showNotifications: Boolean,
    val showSmarthubFeedsPage: Boolean,
    val showManageAccounts: Boolean,
    val showPaymentExtensions: Boolean,
    val paymentExtensionsTac: String,
    val paymentExtensionsFaqs: String,
    val allowPaymentExtensions: Boolean,
    val showRecurringPayments: Boolean,
    val showPrepaidAccounts: Boolean,
    val enableCondensedNotifications: Boolean,
    val forceCondensedNotifications: Boolean,
    val labelToDisplayForAdvancedMode: String,
    val advancedModeConfirmationText: String,
    val labelToDisplayForCondensedMode: String,
    val condensedModeConfirmationText: String,
    val enableCustomPrompt: Boolean,
    val customPromptFrequency: CustomPromptFrequency,
    val customPromptDays: Int,
    val mobileCustomPromptText: String,
    val mobileCustomPromptVersion: Int,
    val customPromptTitle: String,
    val minimumNotificationBalance: BigDecimal,
    val allowUpdatesToPrepaidNoticeBal: Boolean,
    val helpPhoneNumber: String,
    val helpEmail: String,
    val paymentReminderDefaultDays: Int,
    val allowUnsubscribe: Boolean,
    val showAdditionalContactsOnFile: Boolean,
    val additionalContactsOnFileTitle: String,
    val verifiedContactsOnFileTitle: String,
    val additionalContactsOnFileUpdateMode: String,
    val formReceivedMessage: String,
    val showStoredPaymentAccountsScreen: Boolean,
    val storedPaymentAccountsScreenText: String,
    val chatType: String,
    val chatSiteId: String,
    val chatButtonText: String,
    val twoFactorEnabled: Boolean,
    val openMarketSMSReplyNumber: String?,
    val serviceToIndustryMap: HashMap<String, String>,
    val mobileRoundupSettings: RoundUpSettings,
    val outageButtonLabel: String,
    val showPayByCashScreen: Boolean,
    val payByCashScreenDescription: String,
    val payByCashIncommTermsAndConditions: String,
    val payByCashIncommConvenienceFeeDisclosure: String,
    val pdfBillDisabledForPrepaid: Boolean,
    val showDocumentVaultImagesScreen: Boolean,
    val documentVaultImagesScreenTitle: String,
    val documentVaultImagesScreenText: String,
    val showCustomerDocuments: Boolean,
    val customerDocumentsTitle: String,
    val showCompanyDocuments: Boolean,
    val companyDocumentsTitle: String,
    val showUpdateMeterDescription: Boolean,
    val tmsAvailable: Boolean,
    val voteNowButtonEnabled: Boolean,
    val voteNowIntegrationUrl: String?,
    val showUpdateUserPass: Boolean,
    val usePhysicalTimeOfUse: Boolean,
    val showPaymentHistory: Boolean,
    val showBillingHistory: Boolean,
    val showUpdateHintQuestions: Boolean,
    val hintQuestionsToPrompt: Int,
    val displayServiceLocationInfo: Boolean,
    val displayServiceLocationDescription: Boolean,
    val accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat,
    val displayTrendingComparison: Boolean,
    val costDisclaimer: String,
    val costIntervalDisclaimer: String,
    val twilioSmsEnabled: Boolean,
    val tollFreeNumber: String,
    val usageFetchLocationThreshold: Int,
    val mobileBidgelySettings: BidgelySettings,
    val mobileAnalyticsSettings: MobileAnalyticsSettings,
    val enableMyServicesMobile: Boolean,
    val showUsageExplorer: Boolean,
    val showBudgetBillingScreen: Boolean,
    val budgetBillingScreenTitle: String,
    val budgetBillingScreenDescription: String,
    val allowBudgetBillingEnrollment: Boolean,
    val allowBudgetBillingUnenrollment: Boolean,
    val defaultBudgetProgram: BudgetProgram,
    val enableFixedBudgetBillingProgram: Boolean,
    val fixedBudgetBillingProgramName: String,
    val fixedBudgetBillingCatchupMonth: CatchupMonth,
    val fixedBudgetBillingProgramDescription: String,
    val enableVariableBudgetBillingProgram: Boolean,
    val variableBudgetBillingProgramName: String,
    val variableBudgetBillingCatchupMonth: CatchupMonth,
    val variableBudgetBillingProgramDescription: String,
    val enableMixedBudgetBillingProgram: Boolean,
    val mixedBudgetBillingProgramName: String,
    val mixedBudgetBillingRecalculateMonth: RecalculateMonth,
    val mixedBudgetBillingProgramDescription: String,
    val largeOutageEvent: Boolean,
    val outageAlertMessage: String,
    val outageHistoryUnavailableMessage: String,
    val outageLimitedHistoryMessage: String,
    val showUpdateContactInfo: Boolean,
    val allowSeasonalAddressChange: Boolean,
    val allowHomePhoneChange: Boolean,
    val allowMobilePhoneChange: Boolean,
    val allowBusinessPhoneChange: Boolean,
    val allowEmployerNameChange: Boolean,
    val allowMaritalStatusChange: Boolean,
    val allowAdditionalNameChange: Boolean,
    val showManageAdditionalUsers: Boolean,
    val manageAdditionalUsersFrequentlyAskedQuestions: String,
    val programManagementScreenEnabled: Boolean,
    val programManagementScreenTitle: String
) : Parcelable {

    // Values below are kept out of parceling, and all but the four card flags and the demand rate
    // schedules out of serialization.

    @IgnoredOnParcel
    var acceptAmexCreditCard: Boolean = false

    // Like the Amex flag above, this is read with the co-op's settings but not parceled, so a copy
    // rebuilt from a Parcel reports false here until it is set again, even when the original held
    // true.
    @IgnoredOnParcel
    var acceptDiscoverCreditCard: Boolean = false

    // Nothing in this class links this flag to acceptCreditCard, so the two can disagree. Because
    // it is a var, it can change after construction.
    @IgnoredOnParcel
    var acceptMasterCardCreditCard: Boolean = false

    // Defaults to false like the other brand flags, so this brand counts as not accepted until the
    // flag is assigned after construction.
    @IgnoredOnParcel
    var acceptVisaCreditCard: Boolean = false

    // Read-only and initialized to null. @Transient marks its JVM field transient, so serializers
    // that honor that modifier skip it, and readers must treat null as a normal value.
    @Transient
    @IgnoredOnParcel
    val servicesToDisplayForUsage: List<String>? = null

    // Unlike the values around it, read with the co-op's settings (null when they do not name it);
    // not parceled, so empty after a Parcel round trip.
    @IgnoredOnParcel
    var rateSchedulesThatMayViewDemandUsageList: List<String> = emptyList()

    // Nullable, unlike the demand rate schedule list above, so null and an empty list are separate
    // states that a reader must both handle. It is transient and not parceled, so it starts as
    // null on any rebuilt copy.
    @Transient
    @IgnoredOnParcel
    var servicesToReportOutagesOnList: List<String>? = null

    // Starts at 0, and 0 is also its value after a Parcel round trip or a decode that skips
    // transient fields. Code that uses it as a limit therefore sees 0 unless it was assigned.
    @Transient
    @IgnoredOnParcel
    var usageHistoryLimit: Long = 0

    // Nullable set of UnitsOfMeasure that is neither parceled nor serialized. A HashSet keeps no
    // order, so the order of iteration over the units is not fixed.
    @Transient
    @IgnoredOnParcel
    var typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure>? = null

    // Maps each Industry to its set of UnitsOfMeasure. A key absent from the map makes get return
    // null, which is a separate case from the whole map being null.
    @Transient
    @IgnoredOnParcel
    var industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>>? = null

    // Nullable like the other transient lists, so it is null after construction or unparceling
    // until it is assigned.
    @Transient
    @IgnoredOnParcel
    var outageDescriptions: List<String>? = null

    // Java callers read these three flags in method form.
    fun allowPayBill(): Boolean = allowPayBill
    // Does not clash with the property, because the property's JVM getter is
    // getAcceptCreditCard(). Both forms return the same parceled constructor value.
    fun acceptCreditCard(): Boolean = acceptCreditCard
    // Same pattern as the line above: Java sees acceptCheckPayment() beside
    // getAcceptCheckPayment(), and both read the one field.
    fun acceptCheckPayment(): Boolean = acceptCheckPayment

    // A property whose name starts with "is" gets a JVM getter of that same name, so Java calls
    // isLargeOutageEvent(). It has no backing field and is recomputed on each read, so it always
    // equals largeOutageEvent, including after unparceling.
    val isLargeOutageEvent: Boolean get() = largeOutageEvent
}
