/*
 * Defines an immutable, parcelable bundle of settings: text values, on/off flags, a month count
 * and an optional PaperBillsPrompt, each with a default so a caller can supply only the values it
 * has. Parcelize generates the Parcel writing and reading from the primary constructor's
 * properties, and the data class supplies equals, copy, toString and componentN over those same
 * properties. hashCode is written by hand as one running 31-based fold over a long, fixed sequence
 * of the class's properties, so its result depends on both the values and the order of the lines
 * in that fold.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.bill.PaperBillsPrompt
import kotlinx.parcelize.Parcelize

/**
 * Every constructor parameter has a default, so CoopSettings() with no arguments yields blank
 * texts, false flags, 0 for paperBillsPromptMonths and null for paperBillsPrompt and
 * defaultBudgetProgram. To change one setting, build a new value with copy(name = value) rather
 * than mutating, since every property is a val.
 */
@Mockable
@Parcelize
data class CoopSettings(
    val convenienceFee: String = "",
    val acceptCreditCard: Boolean = false,
    val ccPaymentMax: String = "",
    val allowPayBill: Boolean = false,
    val payBillOfflineReason: String = "",
    val paperBillsPrompt: PaperBillsPrompt? = null,
    val paperBillsPromptMonths: Int = 0,
    val paperBillsCustomMessage: String = "",
    val paperBillsStopCC: String = "",
    val paperBillsStartCC: String = "",
    val checkPaymentMax: String = "",
    val payByCashScreenDescription: String = "",
    val payByCashIncommTermsAndConditions: String = "",
    val payByCashIncommConvenienceFeeDisclosure: String = "",
    val formReceivedMessage: String = "",
    val budgetBillingScreenTitle: String = "",
    val budgetBillingScreenDescription: String = "",
    val allowBudgetBillingEnrollment: Boolean = false,
    val allowBudgetBillingUnenrollment: Boolean = false,
    val defaultBudgetProgram: String? = null,
    val largeOutageEvent: Boolean = false,
    val outageAlertMessage: String = "",
    val outageHistoryUnavailableMessage: String = "",
    val outageLimitedHistoryMessage: String = "",
    val pdfBillDisabledForPrepaid: Boolean = false,
    val servicesToReportOutagesOnList: String = "",
    val allowPaymentExtensions: Boolean = false,
    val twoFactorEnabled: Boolean = false,
    val tollFreeNumber: String = "",
) : Parcelable {
    // Booleans contribute 1 or 0; nullable values contribute 0 when null.
    override fun hashCode(): Int {
        // The fold is seeded with convenienceFee's own hash rather than a constant. Each following
        // line multiplies the running value by 31 and adds the next property's contribution in Int
        // arithmetic, which wraps on overflow instead of throwing. For example, a running value of
        // 5 followed by allowPayBill = true gives 31 * 5 + 1 = 156.
        var result = convenienceFee.hashCode()
        // This sequence, not the constructor order, decides the result: allowPayBill is folded
        // before acceptCreditCard even though the constructor declares them the other way round.
        // Swapping two lines changes the hash. Starting from 0 with contributions 2 then 3 gives
        // 31 * 2 + 3 = 65, while 3 then 2 gives 95.
        result = 31 * result + (if (allowPayBill) 1 else 0)
        result = 31 * result + payBillOfflineReason.hashCode()
        result = 31 * result + (if (acceptCreditCard) 1 else 0)
        result = 31 * result + (if (useCardCode) 1 else 0)
        // Two strings with the same content give the same contribution here, so two settings
        // objects whose listed texts match feed identical values into the fold at this step.
        result = 31 * result + ccPaymentMax.hashCode()
        result = 31 * result + ccPaymentMin.hashCode()
        result = 31 * result + (if (acceptCheckPayment) 1 else 0)
        result = 31 * result + checkPaymentMax.hashCode()
        result = 31 * result + checkPaymentMin.hashCode()
        result = 31 * result + nbrRetChecks.hashCode()
        result = 31 * result + (if (allowStoringAccountInfo) 1 else 0)
        result = 31 * result + (if (allowOnlyBalancePaidInFull) 1 else 0)
        result = 31 * result + prepaidCheckPaymentMax.hashCode()
        result = 31 * result + prepaidCheckPaymentMin.hashCode()
        result = 31 * result + (if (allowCCPaymentOnPrepaid) 1 else 0)
        result = 31 * result + prepaidCCPaymentMax.hashCode()
        result = 31 * result + prepaidCCPaymentMin.hashCode()
        result = 31 * result + prepaidNbrRetChecks.hashCode()
        result = 31 * result + (if (payBillSignUpRecurringCheck) 1 else 0)
        result = 31 * result + (if (payBillSignUpRecurringCC) 1 else 0)
        result = 31 * result + recurringCCAddMessage.hashCode()
        result = 31 * result + recurringCheckAddMessage.hashCode()
        result = 31 * result + (if (displayBillDetailLink) 1 else 0)
        result = 31 * result + (if (displayByTypeSrvGrp) 1 else 0)
        result = 31 * result + coopMobileGoogleAccountId.hashCode()
        result = 31 * result + niscMobileGoogleAccountId.hashCode()
        result = 31 * result + (if (usePdfImageServer) 1 else 0)
        result = 31 * result + reportAProblemDisclaimer.hashCode()
        result = 31 * result + (if (enableReportAProblemDisclaimer) 1 else 0)
        result = 31 * result + (if (enableReportAProblemDisclaimerHelpInfo) 1 else 0)
        result = 31 * result + (if (callBackEnabled) 1 else 0)
        result = 31 * result + scheduledPaymentDescription.hashCode()
        result = 31 * result + outageRecentlyRestoredTimeout.hashCode()
        result = 31 * result + (if (enterMeterReadingsEnabled) 1 else 0)
        result = 31 * result + (if (enterMeterReadingsUpdatePresentAllowed) 1 else 0)
        result = 31 * result + updateMyAutoPayAccountsContactTrackingReasonForPower.hashCode()
        result = 31 * result + updateMyAutoPayAccountsContactTrackingReasonForCommunication.hashCode()
        result = 31 * result + (if (allowScheduledPayments) 1 else 0)
        result = 31 * result + maxDaysAdvanceSchedule.hashCode()
        result = 31 * result + scheduledPaymentBeyondDueDateWarning.hashCode()
        result = 31 * result + (if (allowCheckPaymentOnPrepaid) 1 else 0)
        result = 31 * result + reportAProblemDisclaimerHelpInfo.hashCode()
        result = 31 * result + (if (includeCostOnGraph) 1 else 0)
        // A null paperBillsPrompt contributes the same 0 as a prompt whose own hashCode happens to
        // be 0. Its contribution comes from PaperBillsPrompt's own hashCode implementation.
        result = 31 * result + (paperBillsPrompt?.hashCode() ?: 0)
        // An Int's hashCode is the value itself, so paperBillsPromptMonths = 6 with a running
        // value of 10 gives 31 * 10 + 6 = 316.
        result = 31 * result + paperBillsPromptMonths.hashCode()
        result = 31 * result + paperBillsCustomMessage.hashCode()
        result = 31 * result + paperBillsStopCC.hashCode()
        result = 31 * result + paperBillsStartCC.hashCode()
        result = 31 * result + netMeterRateSchedules.hashCode()
        result = 31 * result + rateSchedulesToExcludeFromCost.hashCode()
        result = 31 * result + additionalChargeCodesForCostCalculation.hashCode()
        result = 31 * result + recurringTermsAndConditions.hashCode()
        result = 31 * result + customReconnectMessage.hashCode()
        result = 31 * result + nsfChargeAmount.hashCode()
        result = 31 * result + (if (enableReconnects) 1 else 0)
        result = 31 * result + telecomUnknownReconnectFeeMessage.hashCode()
        result = 31 * result + (if (showBroadbandDetailUtilizationEnabled) 1 else 0)
        result = 31 * result + (if (enterOutageCallbackNumber) 1 else 0)
        result = 31 * result + outageConfirmationMessage.hashCode()
        result = 31 * result + outageContactSettingsMessage.hashCode()
        // Each of these four flags adds 0 or 1 at its own position. Flipping just one of them
        // changes the final result by 31 raised to the number of steps that follow it, taken
        // modulo 2^32, so the four flags stay distinguishable from one another.
        result = 31 * result + (if (ivrEnabledForAnnualAccounts) 1 else 0)
        result = 31 * result + (if (ivrEnabledForBudgetAccounts) 1 else 0)
        result = 31 * result + (if (ivrEnabledForPrepaidAccounts) 1 else 0)
        result = 31 * result + (if (ivrEnabledForNormalAccounts) 1 else 0)
        result = 31 * result + (if (showEstimatedReadings) 1 else 0)
        result = 31 * result + (if (showEditedReadings) 1 else 0)
        result = 31 * result + (if (showEstimatedEditedReadingIndicator) 1 else 0)
        result = 31 * result + rateSchedulesToExcludeEstimatedEditedReadings.hashCode()
        result = 31 * result + estimatedEditedReadingText.hashCode()
        result = 31 * result + (if (showUpdatePrintedBills) 1 else 0)
        result = 31 * result + (if (showAddPhoneContact) 1 else 0)
        result = 31 * result + (if (showPlaceOnDoNotCallList) 1 else 0)
        result = 31 * result + (if (ivrEnabledForConsumers) 1 else 0)
        result = 31 * result + (if (smsEnabled) 1 else 0)
        result = 31 * result + (if (showNotifications) 1 else 0)
        result = 31 * result + (if (showSmarthubFeedsPage) 1 else 0)
        result = 31 * result + (if (showManageAccounts) 1 else 0)
        result = 31 * result + (if (showPaymentExtensions) 1 else 0)
        result = 31 * result + paymentExtensionsTac.hashCode()
        result = 31 * result + paymentExtensionsFaqs.hashCode()
        // allowPaymentExtensions is a constructor property, yet it is folded here, far from its
        // neighbours in the constructor. Only a property that has a line somewhere in this chain
        // influences the result, so a new setting that should affect hashing needs its own line.
        result = 31 * result + (if (allowPaymentExtensions) 1 else 0)
        result = 31 * result + (if (showRecurringPayments) 1 else 0)
        result = 31 * result + (if (showPrepaidAccounts) 1 else 0)
        result = 31 * result + (if (enableCondensedNotifications) 1 else 0)
        result = 31 * result + (if (forceCondensedNotifications) 1 else 0)
        result = 31 * result + labelToDisplayForAdvancedMode.hashCode()
        result = 31 * result + advancedModeConfirmationText.hashCode()
        result = 31 * result + labelToDisplayForCondensedMode.hashCode()
        result = 31 * result + condensedModeConfirmationText.hashCode()
        result = 31 * result + (if (enableCustomPrompt) 1 else 0)
        // customPromptFrequency is handled with a safe call, like the other nullable values folded
        // in this chain, so a null here adds 0 instead of throwing.
        result = 31 * result + (customPromptFrequency?.hashCode() ?: 0)
        result = 31 * result + customPromptDays.hashCode()
        result = 31 * result + mobileCustomPromptText.hashCode()
        result = 31 * result + mobileCustomPromptVersion.hashCode()
        result = 31 * result + customPromptTitle.hashCode()
        result = 31 * result + minimumNotificationBalance.hashCode()
        result = 31 * result + (if (allowUpdatesToPrepaidNoticeBal) 1 else 0)
        result = 31 * result + helpPhoneNumber.hashCode()
        result = 31 * result + helpEmail.hashCode()
        result = 31 * result + paymentReminderDefaultDays.hashCode()
        result = 31 * result + (if (allowUnsubscribe) 1 else 0)
        result = 31 * result + (if (showAdditionalContactsOnFile) 1 else 0)
        result = 31 * result + additionalContactsOnFileTitle.hashCode()
        result = 31 * result + verifiedContactsOnFileTitle.hashCode()
        result = 31 * result + additionalContactsOnFileUpdateMode.hashCode()
        // formReceivedMessage sits among the contact and document texts rather than near the
        // payment texts it is declared beside. Moving this line would change every hash computed
        // from that point on.
        result = 31 * result + formReceivedMessage.hashCode()
        result = 31 * result + (if (showStoredPaymentAccountsScreen) 1 else 0)
        result = 31 * result + storedPaymentAccountsScreenText.hashCode()
        result = 31 * result + chatType.hashCode()
        result = 31 * result + chatSiteId.hashCode()
        result = 31 * result + chatButtonText.hashCode()
        // twoFactorEnabled adds 1 when on and 0 when off. With a running value of 100, the step
        // yields 3101 when on and 3100 when off.
        result = 31 * result + (if (twoFactorEnabled) 1 else 0)
        result = 31 * result + openMarketSMSReplyNumber.hashCode()
        result = 31 * result + serviceToIndustryMap.hashCode()
        // mobileRoundupSettings contributes through its own hashCode when present and 0 when null,
        // so its effect on the total depends on how that type hashes.
        result = 31 * result + (mobileRoundupSettings?.hashCode() ?: 0)
        result = 31 * result + outageButtonLabel.hashCode()
        result = 31 * result + (if (showPayByCashScreen) 1 else 0)
        // These three pay-by-cash texts are folded in the same relative order as they are declared
        // in the constructor, after the showPayByCashScreen flag on the line above.
        result = 31 * result + payByCashScreenDescription.hashCode()
        result = 31 * result + payByCashIncommTermsAndConditions.hashCode()
        result = 31 * result + payByCashIncommConvenienceFeeDisclosure.hashCode()
        result = 31 * result + (if (pdfBillDisabledForPrepaid) 1 else 0)
        result = 31 * result + (if (showDocumentVaultImagesScreen) 1 else 0)
        result = 31 * result + documentVaultImagesScreenTitle.hashCode()
        result = 31 * result + documentVaultImagesScreenText.hashCode()
        result = 31 * result + (if (showCustomerDocuments) 1 else 0)
        result = 31 * result + customerDocumentsTitle.hashCode()
        result = 31 * result + (if (showCompanyDocuments) 1 else 0)
        result = 31 * result + companyDocumentsTitle.hashCode()
        result = 31 * result + (if (showUpdateMeterDescription) 1 else 0)
        result = 31 * result + (if (tmsAvailable) 1 else 0)
        result = 31 * result + (if (voteNowButtonEnabled) 1 else 0)
        result = 31 * result + voteNowIntegrationUrl.hashCode()
        result = 31 * result + (if (showUpdateUserPass) 1 else 0)
        result = 31 * result + (if (usePhysicalTimeOfUse) 1 else 0)
        result = 31 * result + (if (showPaymentHistory) 1 else 0)
        result = 31 * result + (if (showBillingHistory) 1 else 0)
        result = 31 * result + (if (showUpdateHintQuestions) 1 else 0)
        result = 31 * result + hintQuestionsToPrompt.hashCode()
        result = 31 * result + (if (displayServiceLocationInfo) 1 else 0)
        result = 31 * result + (if (displayServiceLocationDescription) 1 else 0)
        result = 31 * result + accountServiceLocationDropdownFormat.hashCode()
        result = 31 * result + (if (displayTrendingComparison) 1 else 0)
        result = 31 * result + costDisclaimer.hashCode()
        result = 31 * result + costIntervalDisclaimer.hashCode()
        result = 31 * result + (if (twilioSmsEnabled) 1 else 0)
        // tollFreeNumber is the last constructor parameter, but many lines follow it, so its
        // contribution is still multiplied by 31 at each later step before the fold ends.
        result = 31 * result + tollFreeNumber.hashCode()
        result = 31 * result + usageFetchLocationThreshold.hashCode()
        result = 31 * result + (mobileBidgelySettings?.hashCode() ?: 0)
        result = 31 * result + mobileAnalyticsSettings.hashCode()
        result = 31 * result + (if (enableMyServicesMobile) 1 else 0)
        result = 31 * result + (if (showUsageExplorer) 1 else 0)
        result = 31 * result + (if (showBudgetBillingScreen) 1 else 0)
        result = 31 * result + budgetBillingScreenTitle.hashCode()
        result = 31 * result + budgetBillingScreenDescription.hashCode()
        // The enrollment and unenrollment flags are folded back to back. Enrollment on and
        // unenrollment off, from a running value r, gives 961r + 31, while the reverse gives 961r
        // + 1, so the two settings are not interchangeable in the hash.
        result = 31 * result + (if (allowBudgetBillingEnrollment) 1 else 0)
        result = 31 * result + (if (allowBudgetBillingUnenrollment) 1 else 0)
        // defaultBudgetProgram is nullable. A null program and a program text whose hash is 0 both
        // add 0 at this step.
        result = 31 * result + (defaultBudgetProgram?.hashCode() ?: 0)
        result = 31 * result + (if (enableFixedBudgetBillingProgram) 1 else 0)
        result = 31 * result + fixedBudgetBillingProgramName.hashCode()
        // Each budget-billing month value is nullable and folded with a null-to-0 guard, placed
        // between its program's name and its description.
        result = 31 * result + (fixedBudgetBillingCatchupMonth?.hashCode() ?: 0)
        result = 31 * result + fixedBudgetBillingProgramDescription.hashCode()
        result = 31 * result + (if (enableVariableBudgetBillingProgram) 1 else 0)
        result = 31 * result + variableBudgetBillingProgramName.hashCode()
        result = 31 * result + (variableBudgetBillingCatchupMonth?.hashCode() ?: 0)
        result = 31 * result + variableBudgetBillingProgramDescription.hashCode()
        result = 31 * result + (if (enableMixedBudgetBillingProgram) 1 else 0)
        result = 31 * result + mixedBudgetBillingProgramName.hashCode()
        result = 31 * result + (mixedBudgetBillingRecalculateMonth?.hashCode() ?: 0)
        result = 31 * result + mixedBudgetBillingProgramDescription.hashCode()
        // largeOutageEvent and the three outage messages after it are declared together in the
        // constructor and are also folded here as one consecutive group.
        result = 31 * result + (if (largeOutageEvent) 1 else 0)
        result = 31 * result + outageAlertMessage.hashCode()
        result = 31 * result + outageHistoryUnavailableMessage.hashCode()
        result = 31 * result + outageLimitedHistoryMessage.hashCode()
        result = 31 * result + (if (showUpdateContactInfo) 1 else 0)
        result = 31 * result + (if (allowSeasonalAddressChange) 1 else 0)
        result = 31 * result + (if (allowHomePhoneChange) 1 else 0)
        result = 31 * result + (if (allowMobilePhoneChange) 1 else 0)
        result = 31 * result + (if (allowBusinessPhoneChange) 1 else 0)
        result = 31 * result + (if (allowEmployerNameChange) 1 else 0)
        result = 31 * result + (if (allowMaritalStatusChange) 1 else 0)
        result = 31 * result + (if (allowAdditionalNameChange) 1 else 0)
        result = 31 * result + (if (showManageAdditionalUsers) 1 else 0)
        result = 31 * result + manageAdditionalUsersFrequentlyAskedQuestions.hashCode()
        result = 31 * result + (if (programManagementScreenEnabled) 1 else 0)
        result = 31 * result + programManagementScreenTitle.hashCode()
        result = 31 * result + (if (acceptAmexCreditCard) 1 else 0)
        result = 31 * result + (if (acceptDiscoverCreditCard) 1 else 0)
        result = 31 * result + (if (acceptMasterCardCreditCard) 1 else 0)
        result = 31 * result + (if (acceptVisaCreditCard) 1 else 0)
        result = 31 * result + servicesToDisplayForUsage.hashCode()
        result = 31 * result + rateSchedulesThatMayViewDemandUsageList.hashCode()
        // servicesToReportOutagesOnList is a constructor string folded among the usage and service
        // lists near the end of the chain.
        result = 31 * result + servicesToReportOutagesOnList.hashCode()
        result = 31 * result + usageHistoryLimit.hashCode()
        result = 31 * result + typesOfServiceToIncludeOnGraph.hashCode()
        result = 31 * result + industryUnitMap.hashCode()
        result = 31 * result + outageDescriptions.hashCode()
        // The returned value is whatever the last multiply-and-add left, and after wrapping it can
        // be negative. Code that turns it into an index has to allow for values below zero.
        return result
    }
}
