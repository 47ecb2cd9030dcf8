/*
 * Holds a flat record of configuration flags, limits, money amounts and display texts as private
 * mutable fields, each starting at false, 0 or null, and implements Parcelable so the whole record
 * can be flattened into an Android Parcel. writeToParcel is the only way out. It walks the fields
 * in one fixed sequence, turning booleans into 0/1 ints, BigDecimal amounts into serialized
 * objects, enums into their names and collections into a count followed by their elements.
 * Nullable enums and nullable nested settings objects get a leading 0/1 presence marker, while
 * non-null ones are written bare. A Parcel carries no field names, so this sequence is the format
 * itself, and whatever rebuilds the object must read the same types in the same order.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.CustomNotification.CustomPromptFrequency
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import java.math.BigDecimal

/**
 * The primary constructor takes no arguments, so a fresh instance carries only the defaults below;
 * flattening one gives a parcel of 0 ints and null strings or amounts.
 */
@Mockable
class CoopSettings() : Parcelable {
    /**
     * Every BigDecimal field here is nullable and goes out through writeSerializable rather than
     * as a double, so an amount such as 2.50 keeps its exact scale and digits in the parcel.
     */
    private var convenienceFee: BigDecimal? = null
    /**
     * Boolean fields default to false and are never written as booleans; writeToParcel turns each
     * into an int, 1 for true and 0 for false.
     */
    private var allowPayBill = false
    private var payBillOfflineReason: String? = null
    private var acceptCreditCard = false
    private var useCardCode = false
    /**
     * The card limits are a max/min pair of independent nullable values; nothing in this class
     * checks that min is below max, and either can stay null.
     */
    private var ccPaymentMax: BigDecimal? = null
    private var ccPaymentMin: BigDecimal? = null
    private var acceptCheckPayment = false
    private var checkPaymentMax: BigDecimal? = null
    private var checkPaymentMin: BigDecimal? = null
    /**
     * Plain int counters default to 0 and are written raw with writeInt, with no presence marker,
     * so 0 and "never set" look the same in the parcel.
     */
    private var nbrRetChecks = 0
    private var allowStoringAccountInfo = false
    private var allowOnlyBalancePaidInFull = false
    /**
     * The prepaid limits mirror the regular check and card limits as separate fields. They are
     * written at their own positions in the sequence, not next to their regular counterparts.
     */
    private var prepaidCheckPaymentMax: BigDecimal? = null
    private var prepaidCheckPaymentMin: BigDecimal? = null
    private var allowCCPaymentOnPrepaid = false
    private var prepaidCCPaymentMax: BigDecimal? = null
    private var prepaidCCPaymentMin: BigDecimal? = null
    private var prepaidNbrRetChecks = 0
    private var payBillSignUpRecurringCheck = false
    private var payBillSignUpRecurringCC = false
    private var recurringCCAddMessage: String? = null
    private var recurringCheckAddMessage: String? = null
    private var displayBillDetailLink = false
    private var displayByTypeSrvGrp = false
    private var coopMobileGoogleAccountId: String? = null
    private var niscMobileGoogleAccountId: String? = null
    private var usePdfImageServer = false
    private var reportAProblemDisclaimer: String? = null
    private var enableReportAProblemDisclaimer = false
    private var enableReportAProblemDisclaimerHelpInfo = false
    private var callBackEnabled = false
    private var scheduledPaymentDescription: String? = null
    private var outageRecentlyRestoredTimeout = 0
    private var enterMeterReadingsEnabled = false
    private var enterMeterReadingsUpdatePresentAllowed = false
    private var updateMyAutoPayAccountsContactTrackingReasonForPower: String? = null
    private var updateMyAutoPayAccountsContactTrackingReasonForCommunication: String? = null
    private var allowScheduledPayments = false
    private var maxDaysAdvanceSchedule = 0
    private var scheduledPaymentBeyondDueDateWarning: String? = null
    private var allowCheckPaymentOnPrepaid = false
    private var reportAProblemDisclaimerHelpInfo: String? = null
    private var includeCostOnGraph = false
    /**
     * Nullable enum, written as a 0/1 marker followed by the constant's name only when present, so
     * null and a real value stay distinguishable.
     */
    private var paperBillsPrompt: PaperBillsPrompt? = null
    private var paperBillsPromptMonths = 0
    private var paperBillsCustomMessage: String? = null
    private var paperBillsStopCC: String? = null
    private var paperBillsStartCC: String? = null
    private var netMeterRateSchedules: String? = null
    private var rateSchedulesToExcludeFromCost: String? = null
    private var additionalChargeCodesForCostCalculation: String? = null
    private var recurringTermsAndConditions: String? = null
    private var customReconnectMessage: String? = null
    private var nsfChargeAmount: BigDecimal? = null
    private var enableReconnects = false
    private var telecomUnknownReconnectFeeMessage: String? = null
    private var showBroadbandDetailUtilizationEnabled = false
    private var enterOutageCallbackNumber = false
    private var outageConfirmationMessage: String? = null
    private var outageContactSettingsMessage: String? = null
    private var ivrEnabledForAnnualAccounts = false
    private  var ivrEnabledForBudgetAccounts = false
    private  var ivrEnabledForPrepaidAccounts = false
    private  var ivrEnabledForNormalAccounts = false
    private var showEstimatedReadings = false
    private var showEditedReadings = false
    private var showEstimatedEditedReadingIndicator = false
    private var rateSchedulesToExcludeEstimatedEditedReadings: String? = null
    private var estimatedEditedReadingText: String? = null
    private var showUpdatePrintedBills = false
    private var showAddPhoneContact = false
    private var showPlaceOnDoNotCallList = false
    private var ivrEnabledForConsumers = false
    private var smsEnabled = false
    private var showNotifications = false
    private var showSmarthubFeedsPage = false
    private var showManageAccounts = false
    private var showPaymentExtensions = false
    private var paymentExtensionsTac: String? = null
    private var paymentExtensionsFaqs: String? = null
    private var allowPaymentExtensions = false
    private var showRecurringPayments = false
    private var showPrepaidAccounts = false
    private var enableCondensedNotifications = false
    private var forceCondensedNotifications = false
    private var labelToDisplayForAdvancedMode: String? = null
    private var advancedModeConfirmationText: String? = null
    private var labelToDisplayForCondensedMode: String? = null
    private var condensedModeConfirmationText: String? = null
    private var enableCustomPrompt = false
    /**
     * Nullable enum with the same marker-then-name encoding as paperBillsPrompt; customPromptDays,
     * written right after it, is a separate plain int.
     */
    private var customPromptFrequency: CustomPromptFrequency? = null
    private var customPromptDays = 0
    private var mobileCustomPromptText: String? = null
    /**
     * Int version value written raw; like the other ints it has no null state, so 0 is its unset
     * value.
     */
    private var mobileCustomPromptVersion = 0
    private var customPromptTitle: String? = null
    private var minimumNotificationBalance: BigDecimal? = null
    private var allowUpdatesToPrepaidNoticeBal = false
    private var helpPhoneNumber: String? = null
    private var helpEmail: String? = null
    private var paymentReminderDefaultDays = 0
    private var allowUnsubscribe = false
    private var showAdditionalContactsOnFile = false
    private var additionalContactsOnFileTitle: String? = null
    private var verifiedContactsOnFileTitle: String? = null
    private var additionalContactsOnFileUpdateMode: String? = null
    private var formReceivedMessage: String? = null
    private var showStoredPaymentAccountsScreen = false
    private var storedPaymentAccountsScreenText: String? = null
    private var chatType: String? = null
    private var chatSiteId: String? = null
    private var chatButtonText: String? = null
    private var twoFactorEnabled = false
    private var openMarketSMSReplyNumber: String? = null
    /**
     * Returning 0 declares that the flattened form holds no file descriptors, which fits
     * writeToParcel since it writes only ints, longs, strings, serializables and nested
     * parcelables.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order of the calls below is the parcel layout. Inserting, removing or reordering one
     * write shifts every later value, and a reader that expects the old order would then misread
     * ints as strings or the reverse, so any change must be mirrored exactly where the object is
     * rebuilt. The flags argument is passed unchanged to each nested writeToParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeSerializable(convenienceFee)
        // Boolean encoding example: allowPayBill = true writes the int 1, and false writes 0.
        parcel.writeInt(if (allowPayBill) 1 else 0)
        parcel.writeString(payBillOfflineReason)
        parcel.writeInt(if (acceptCreditCard) 1 else 0)
        parcel.writeInt(if (useCardCode) 1 else 0)
        parcel.writeSerializable(ccPaymentMax)
        parcel.writeSerializable(ccPaymentMin)
        parcel.writeInt(if (acceptCheckPayment) 1 else 0)
        parcel.writeSerializable(checkPaymentMax)
        parcel.writeSerializable(checkPaymentMin)
        parcel.writeInt(nbrRetChecks)
        parcel.writeInt(if (allowStoringAccountInfo) 1 else 0)
        parcel.writeInt(if (allowOnlyBalancePaidInFull) 1 else 0)
        parcel.writeSerializable(prepaidCheckPaymentMax)
        parcel.writeSerializable(prepaidCheckPaymentMin)
        parcel.writeInt(if (allowCCPaymentOnPrepaid) 1 else 0)
        parcel.writeSerializable(prepaidCCPaymentMax)
        parcel.writeSerializable(prepaidCCPaymentMin)
        parcel.writeInt(prepaidNbrRetChecks)
        parcel.writeInt(if (payBillSignUpRecurringCheck) 1 else 0)
        parcel.writeInt(if (payBillSignUpRecurringCC) 1 else 0)
        parcel.writeString(recurringCCAddMessage)
        parcel.writeString(recurringCheckAddMessage)
        parcel.writeInt(if (displayBillDetailLink) 1 else 0)
        parcel.writeInt(if (displayByTypeSrvGrp) 1 else 0)
        parcel.writeString(coopMobileGoogleAccountId)
        parcel.writeString(niscMobileGoogleAccountId)
        parcel.writeInt(if (usePdfImageServer) 1 else 0)
        parcel.writeString(reportAProblemDisclaimer)
        parcel.writeInt(if (enableReportAProblemDisclaimer) 1 else 0)
        parcel.writeInt(if (enableReportAProblemDisclaimerHelpInfo) 1 else 0)
        parcel.writeInt(if (callBackEnabled) 1 else 0)
        parcel.writeString(scheduledPaymentDescription)
        parcel.writeInt(outageRecentlyRestoredTimeout)
        parcel.writeInt(if (enterMeterReadingsEnabled) 1 else 0)
        parcel.writeInt(if (enterMeterReadingsUpdatePresentAllowed) 1 else 0)
        parcel.writeString(updateMyAutoPayAccountsContactTrackingReasonForPower)
        parcel.writeString(updateMyAutoPayAccountsContactTrackingReasonForCommunication)
        parcel.writeInt(if (allowScheduledPayments) 1 else 0)
        parcel.writeInt(maxDaysAdvanceSchedule)
        parcel.writeString(scheduledPaymentBeyondDueDateWarning)
        parcel.writeInt(if (allowCheckPaymentOnPrepaid) 1 else 0)
        parcel.writeString(reportAProblemDisclaimerHelpInfo)
        parcel.writeInt(if (includeCostOnGraph) 1 else 0)
        // let reads the var once into a stable local before the null test. Example: null writes
        // [0]; a present constant writes [1, its name]. Writing the name rather than the ordinal
        // keeps the stored text independent of where the constant sits in its enum.
        paperBillsPrompt.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(it.name)
            }
        }
        parcel.writeInt(paperBillsPromptMonths)
        parcel.writeString(paperBillsCustomMessage)
        parcel.writeString(paperBillsStopCC)
        parcel.writeString(paperBillsStartCC)
        parcel.writeString(netMeterRateSchedules)
        parcel.writeString(rateSchedulesToExcludeFromCost)
        parcel.writeString(additionalChargeCodesForCostCalculation)
        parcel.writeString(recurringTermsAndConditions)
        parcel.writeString(customReconnectMessage)
        parcel.writeSerializable(nsfChargeAmount)
        parcel.writeInt(if (enableReconnects) 1 else 0)
        parcel.writeString(telecomUnknownReconnectFeeMessage)
        parcel.writeInt(if (showBroadbandDetailUtilizationEnabled) 1 else 0)
        parcel.writeInt(if (enterOutageCallbackNumber) 1 else 0)
        parcel.writeString(outageConfirmationMessage)
        parcel.writeString(outageContactSettingsMessage)
        parcel.writeInt(if (ivrEnabledForAnnualAccounts) 1 else 0)
        parcel.writeInt(if (ivrEnabledForBudgetAccounts) 1 else 0)
        parcel.writeInt(if (ivrEnabledForPrepaidAccounts) 1 else 0)
        parcel.writeInt(if (ivrEnabledForNormalAccounts) 1 else 0)
        parcel.writeInt(if (showEstimatedReadings) 1 else 0)
        parcel.writeInt(if (showEditedReadings) 1 else 0)
        parcel.writeInt(if (showEstimatedEditedReadingIndicator) 1 else 0)
        parcel.writeString(rateSchedulesToExcludeEstimatedEditedReadings)
        parcel.writeString(estimatedEditedReadingText)
        parcel.writeInt(if (showUpdatePrintedBills) 1 else 0)
        parcel.writeInt(if (showAddPhoneContact) 1 else 0)
        parcel.writeInt(if (showPlaceOnDoNotCallList) 1 else 0)
        parcel.writeInt(if (ivrEnabledForConsumers) 1 else 0)
        parcel.writeInt(if (smsEnabled) 1 else 0)
        parcel.writeInt(if (showNotifications) 1 else 0)
        parcel.writeInt(if (showSmarthubFeedsPage) 1 else 0)
        parcel.writeInt(if (showManageAccounts) 1 else 0)
        parcel.writeInt(if (showPaymentExtensions) 1 else 0)
        parcel.writeString(paymentExtensionsTac)
        parcel.writeString(paymentExtensionsFaqs)
        parcel.writeInt(if (allowPaymentExtensions) 1 else 0)
        parcel.writeInt(if (showRecurringPayments) 1 else 0)
        parcel.writeInt(if (showPrepaidAccounts) 1 else 0)
        parcel.writeInt(if (enableCondensedNotifications) 1 else 0)
        parcel.writeInt(if (forceCondensedNotifications) 1 else 0)
        parcel.writeString(labelToDisplayForAdvancedMode)
        parcel.writeString(advancedModeConfirmationText)
        parcel.writeString(labelToDisplayForCondensedMode)
        parcel.writeString(condensedModeConfirmationText)
        parcel.writeInt(if (enableCustomPrompt) 1 else 0)
        // Same marker-then-name encoding as paperBillsPrompt, placed after enableCustomPrompt and
        // before customPromptDays.
        customPromptFrequency.let {
            if (it == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeString(it.name)
            }
        }
        parcel.writeInt(customPromptDays)
        parcel.writeString(mobileCustomPromptText)
        parcel.writeInt(mobileCustomPromptVersion)
        parcel.writeString(customPromptTitle)
        parcel.writeSerializable(minimumNotificationBalance)
        parcel.writeInt(if (allowUpdatesToPrepaidNoticeBal) 1 else 0)
        parcel.writeString(helpPhoneNumber)
        parcel.writeString(helpEmail)
        parcel.writeInt(paymentReminderDefaultDays)
        parcel.writeInt(if (allowUnsubscribe) 1 else 0)
        parcel.writeInt(if (showAdditionalContactsOnFile) 1 else 0)
        parcel.writeString(additionalContactsOnFileTitle)
        parcel.writeString(verifiedContactsOnFileTitle)
        parcel.writeString(additionalContactsOnFileUpdateMode)
        parcel.writeString(formReceivedMessage)
        parcel.writeInt(if (showStoredPaymentAccountsScreen) 1 else 0)
        parcel.writeString(storedPaymentAccountsScreenText)
        parcel.writeString(chatType)
        parcel.writeString(chatSiteId)
        parcel.writeString(chatButtonText)
        parcel.writeInt(if (twoFactorEnabled) 1 else 0)
        parcel.writeString(openMarketSMSReplyNumber)
        // The map is written as its size followed by alternating key and value strings. Example:
        // two entries A→x and B→y write [2, "A", "x", "B", "y"], with pairs in the map's own
        // iteration order.
        parcel.writeInt(serviceToIndustryMap.size)
        serviceToIndustryMap.entries.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }
        // Nested settings object: a 0/1 presence int first, then, only when present, its own
        // writeToParcel output inline in this same parcel. A null value therefore occupies exactly
        // one int.
        mobileRoundupSettings.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        parcel.writeString(outageButtonLabel)
        parcel.writeInt(if (showPayByCashScreen) 1 else 0)
        parcel.writeString(payByCashScreenDescription)
        parcel.writeString(payByCashIncommTermsAndConditions)
        parcel.writeString(payByCashIncommConvenienceFeeDisclosure)
        parcel.writeInt(if (pdfBillDisabledForPrepaid) 1 else 0)
        parcel.writeInt(if (showDocumentVaultImagesScreen) 1 else 0)
        parcel.writeString(documentVaultImagesScreenTitle)
        parcel.writeString(documentVaultImagesScreenText)
        parcel.writeInt(if (showCustomerDocuments) 1 else 0)
        parcel.writeString(customerDocumentsTitle)
        parcel.writeInt(if (showCompanyDocuments) 1 else 0)
        parcel.writeString(companyDocumentsTitle)
        parcel.writeInt(if (showUpdateMeterDescription) 1 else 0)
        // The booleans from here on keep the same 1/0 int encoding; their position, not their
        // name, is what identifies them in the parcel.
        parcel.writeInt(if (tmsAvailable) 1 else 0)
        parcel.writeInt(if (voteNowButtonEnabled) 1 else 0)
        parcel.writeString(voteNowIntegrationUrl)
        parcel.writeInt(if (showUpdateUserPass) 1 else 0)
        parcel.writeInt(if (usePhysicalTimeOfUse) 1 else 0)
        parcel.writeInt(if (showPaymentHistory) 1 else 0)
        parcel.writeInt(if (showBillingHistory) 1 else 0)
        parcel.writeInt(if (showUpdateHintQuestions) 1 else 0)
        // hintQuestionsToPrompt is a count written as a raw int, unlike the 1/0 booleans around
        // it.
        parcel.writeInt(hintQuestionsToPrompt)
        parcel.writeInt(if (displayServiceLocationInfo) 1 else 0)
        parcel.writeInt(if (displayServiceLocationDescription) 1 else 0)
        // This enum is read with .name and no null marker, so its type is non-null and the parcel
        // always holds a string at this position.
        parcel.writeString(accountServiceLocationDropdownFormat.name)
        parcel.writeInt(if (displayTrendingComparison) 1 else 0)
        parcel.writeString(costDisclaimer)
        parcel.writeString(costIntervalDisclaimer)
        parcel.writeInt(if (twilioSmsEnabled) 1 else 0)
        parcel.writeString(tollFreeNumber)
        // usageFetchLocationThreshold is written as a raw int with no presence marker.
        parcel.writeInt(usageFetchLocationThreshold)
        // Same presence-marker pattern as mobileRoundupSettings: 0 alone for null, or 1 followed
        // by the object's own fields.
        mobileBidgelySettings.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        // Unlike the nested objects around it, this one is written with no leading 0/1 marker, so
        // its first value follows the previous int directly and the reader must not expect a
        // marker here.
        mobileAnalyticsSettings.writeToParcel(parcel, flags)
        parcel.writeInt(if (enableMyServicesMobile) 1 else 0)
        parcel.writeInt(if (showUsageExplorer) 1 else 0)
        parcel.writeInt(if (showBudgetBillingScreen) 1 else 0)
        parcel.writeString(budgetBillingScreenTitle)
        parcel.writeString(budgetBillingScreenDescription)
        parcel.writeInt(if (allowBudgetBillingEnrollment) 1 else 0)
        parcel.writeInt(if (allowBudgetBillingUnenrollment) 1 else 0)
        // The budget program and each of the catch-up and recalculate months below use the
        // presence-marker pattern. Each name and description string is written between them, so
        // the markers and strings alternate in a fixed order.
        defaultBudgetProgram.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (enableFixedBudgetBillingProgram) 1 else 0)
        parcel.writeString(fixedBudgetBillingProgramName)
        fixedBudgetBillingCatchupMonth.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        parcel.writeString(fixedBudgetBillingProgramDescription)
        parcel.writeInt(if (enableVariableBudgetBillingProgram) 1 else 0)
        parcel.writeString(variableBudgetBillingProgramName)
        variableBudgetBillingCatchupMonth.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        parcel.writeString(variableBudgetBillingProgramDescription)
        parcel.writeInt(if (enableMixedBudgetBillingProgram) 1 else 0)
        parcel.writeString(mixedBudgetBillingProgramName)
        mixedBudgetBillingRecalculateMonth.let {
            parcel.writeInt(if (it == null) 0 else 1)
            it?.writeToParcel(parcel, flags)
        }
        parcel.writeString(mixedBudgetBillingProgramDescription)
        parcel.writeInt(if (largeOutageEvent) 1 else 0)
        parcel.writeString(outageAlertMessage)
        parcel.writeString(outageHistoryUnavailableMessage)
        parcel.writeString(outageLimitedHistoryMessage)
        parcel.writeInt(if (showUpdateContactInfo) 1 else 0)
        parcel.writeInt(if (allowSeasonalAddressChange) 1 else 0)
        parcel.writeInt(if (allowHomePhoneChange) 1 else 0)
        parcel.writeInt(if (allowMobilePhoneChange) 1 else 0)
        parcel.writeInt(if (allowBusinessPhoneChange) 1 else 0)
        parcel.writeInt(if (allowEmployerNameChange) 1 else 0)
        parcel.writeInt(if (allowMaritalStatusChange) 1 else 0)
        parcel.writeInt(if (allowAdditionalNameChange) 1 else 0)
        parcel.writeInt(if (showManageAdditionalUsers) 1 else 0)
        parcel.writeString(manageAdditionalUsersFrequentlyAskedQuestions)
        parcel.writeInt(if (programManagementScreenEnabled) 1 else 0)
        parcel.writeString(programManagementScreenTitle)
        parcel.writeInt(if (acceptAmexCreditCard) 1 else 0)
        parcel.writeInt(if (acceptDiscoverCreditCard) 1 else 0)
        parcel.writeInt(if (acceptMasterCardCreditCard) 1 else 0)
        parcel.writeInt(if (acceptVisaCreditCard) 1 else 0)

        // Each string list is written with writeStringList, which stores an element count followed
        // by the strings, so lists of different lengths stay separable in the stream.
        parcel.writeStringList(servicesToDisplayForUsage)
        parcel.writeStringList(rateSchedulesThatMayViewDemandUsageList)
        parcel.writeStringList(servicesToReportOutagesOnList)
        // usageHistoryLimit is written as a 64-bit long, so the reader must take a long here, not
        // an int.
        parcel.writeLong(usageHistoryLimit)

        // Enum set written as its size and then each constant's name. Example: a set of two
        // constants P and Q writes [2, "P", "Q"] in the set's iteration order.
        typesOfServiceToIncludeOnGraph.let { set ->
            parcel.writeInt(set.size)
            set.forEach { parcel.writeString(it.name) }
        }
        // Map from enum to a collection of enums, written as entry count, then for each entry the
        // key name, the count of its values and each value name. Example: one key K with units U1,
        // U2 writes [1, "K", 2, "U1", "U2"].
        industryUnitMap.let { map ->
            parcel.writeInt(map.size)
            map.forEach { (key, value) ->
                parcel.writeString(key.name)
                parcel.writeInt(value.size)
                value.forEach { parcel.writeString(it.name) }
            }
        }

        // outageDescriptions is the last value written, so any new value appended after it must
        // also be read last where the object is rebuilt.
        parcel.writeStringList(outageDescriptions)

    }
}
