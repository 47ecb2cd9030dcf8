/*
 * Gives a large settings object value equality and lets it cross Android Parcel boundaries as one
 * JSON string. Parcelize routes writing and reading through the companion Parceler. Writing turns
 * the whole object into JSON with Gson and stores that single string. Reading takes the string
 * back and has Gson build a fresh instance. Because the rebuilt object is a new instance, equals
 * compares the properties one by one so a round-tripped copy still matches the original, and
 * hashCode draws on a few of those same properties. Calls share no state, and each conversion
 * creates its own Gson.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import coop.nisc.android.core.annotation.Mockable

/**
 * Because the companion object implements Parceler<CoopSettings>, the writeToParcel and CREATOR
 * that Parcelize generates hand the work to its write and create, so the plugin never writes
 * properties itself.
 */
@Mockable
@Parcelize
class CoopSettings : Parcelable {

    /**
     * Returns 0 because the parcel carries only a JSON string. The one flag bit Parcelable defines
     * here marks file descriptors, and none are written.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares the two objects by content rather than identity. Each listed property goes through
     * Kotlin's !=, which calls equals on the left value, treats two nulls as equal and a null
     * against a non-null as unequal. The method returns false at the first mismatch, so the order
     * of the checks changes only how much work a mismatch costs, not the result. A property that
     * is not listed here never affects equality, even though it still travels through the parcel
     * as JSON.
     */
    override fun equals(other: Any?): Boolean {
        // The identity shortcut returns true without walking the long chain of checks. It also
        // keeps x.equals(x) true even if some property's own equals were not reflexive.
        if (this === other) return true
        // A null argument is not an instance of any type, so equals(null) returns false here. The
        // is-check also accepts subclasses, and the smart cast that follows lets the later lines
        // read other's properties directly.
        if (other !is CoopSettings) return false
        // Example: two objects that match everywhere except convenienceFee return false on this
        // line, and none of the remaining checks run.
        if (convenienceFee != other.convenienceFee) return false
        if (allowPayBill != other.allowPayBill) return false
        if (payBillOfflineReason != other.payBillOfflineReason) return false
        if (acceptCreditCard != other.acceptCreditCard) return false
        if (useCardCode != other.useCardCode) return false
        if (ccPaymentMax != other.ccPaymentMax) return false
        if (ccPaymentMin != other.ccPaymentMin) return false
        if (acceptCheckPayment != other.acceptCheckPayment) return false
        if (checkPaymentMax != other.checkPaymentMax) return false
        if (checkPaymentMin != other.checkPaymentMin) return false
        if (nbrRetChecks != other.nbrRetChecks) return false
        if (allowStoringAccountInfo != other.allowStoringAccountInfo) return false
        if (allowOnlyBalancePaidInFull != other.allowOnlyBalancePaidInFull) return false
        if (prepaidCheckPaymentMax != other.prepaidCheckPaymentMax) return false
        if (prepaidCheckPaymentMin != other.prepaidCheckPaymentMin) return false
        if (allowCCPaymentOnPrepaid != other.allowCCPaymentOnPrepaid) return false
        if (prepaidCCPaymentMax != other.prepaidCCPaymentMax) return false
        if (prepaidCCPaymentMin != other.prepaidCCPaymentMin) return false
        if (prepaidNbrRetChecks != other.prepaidNbrRetChecks) return false
        if (payBillSignUpRecurringCheck != other.payBillSignUpRecurringCheck) return false
        if (payBillSignUpRecurringCC != other.payBillSignUpRecurringCC) return false
        if (recurringCCAddMessage != other.recurringCCAddMessage) return false
        if (recurringCheckAddMessage != other.recurringCheckAddMessage) return false
        if (displayBillDetailLink != other.displayBillDetailLink) return false
        if (displayByTypeSrvGrp != other.displayByTypeSrvGrp) return false
        if (coopMobileGoogleAccountId != other.coopMobileGoogleAccountId) return false
        if (niscMobileGoogleAccountId != other.niscMobileGoogleAccountId) return false
        if (usePdfImageServer != other.usePdfImageServer) return false
        if (reportAProblemDisclaimer != other.reportAProblemDisclaimer) return false
        if (enableReportAProblemDisclaimer != other.enableReportAProblemDisclaimer) return false
        if (enableReportAProblemDisclaimerHelpInfo != other.enableReportAProblemDisclaimerHelpInfo) return false
        if (callBackEnabled != other.callBackEnabled) return false
        if (scheduledPaymentDescription != other.scheduledPaymentDescription) return false
        if (outageRecentlyRestoredTimeout != other.outageRecentlyRestoredTimeout) return false
        if (enterMeterReadingsEnabled != other.enterMeterReadingsEnabled) return false
        if (enterMeterReadingsUpdatePresentAllowed != other.enterMeterReadingsUpdatePresentAllowed) return false
        // The wrapped conditions here and further down behave exactly like the single-line ones;
        // they are split only for length.
        if (updateMyAutoPayAccountsContactTrackingReasonForPower !=
            other.updateMyAutoPayAccountsContactTrackingReasonForPower) return false
        if (updateMyAutoPayAccountsContactTrackingReasonForCommunication !=
            other.updateMyAutoPayAccountsContactTrackingReasonForCommunication) return false
        if (allowScheduledPayments != other.allowScheduledPayments) return false
        if (maxDaysAdvanceSchedule != other.maxDaysAdvanceSchedule) return false
        if (scheduledPaymentBeyondDueDateWarning != other.scheduledPaymentBeyondDueDateWarning) return false
        if (allowCheckPaymentOnPrepaid != other.allowCheckPaymentOnPrepaid) return false
        if (reportAProblemDisclaimerHelpInfo != other.reportAProblemDisclaimerHelpInfo) return false
        if (includeCostOnGraph != other.includeCostOnGraph) return false
        if (paperBillsPrompt != other.paperBillsPrompt) return false
        if (paperBillsPromptMonths != other.paperBillsPromptMonths) return false
        if (paperBillsCustomMessage != other.paperBillsCustomMessage) return false
        if (paperBillsStopCC != other.paperBillsStopCC) return false
        if (paperBillsStartCC != other.paperBillsStartCC) return false
        // If this property, or the similar ones below it, holds a standard Kotlin list, set or
        // map, the comparison is element by element. Two separately built collections with the
        // same entries then count as equal, and for lists the order of entries matters.
        if (netMeterRateSchedules != other.netMeterRateSchedules) return false
        if (rateSchedulesToExcludeFromCost != other.rateSchedulesToExcludeFromCost) return false
        if (additionalChargeCodesForCostCalculation != other.additionalChargeCodesForCostCalculation) return false
        if (recurringTermsAndConditions != other.recurringTermsAndConditions) return false
        if (customReconnectMessage != other.customReconnectMessage) return false
        if (nsfChargeAmount != other.nsfChargeAmount) return false
        if (enableReconnects != other.enableReconnects) return false
        if (telecomUnknownReconnectFeeMessage != other.telecomUnknownReconnectFeeMessage) return false
        if (showBroadbandDetailUtilizationEnabled != other.showBroadbandDetailUtilizationEnabled) return false
        if (enterOutageCallbackNumber != other.enterOutageCallbackNumber) return false
        if (outageConfirmationMessage != other.outageConfirmationMessage) return false
        if (outageContactSettingsMessage != other.outageContactSettingsMessage) return false
        if (ivrEnabledForAnnualAccounts != other.ivrEnabledForAnnualAccounts) return false
        if (ivrEnabledForBudgetAccounts != other.ivrEnabledForBudgetAccounts) return false
        if (ivrEnabledForPrepaidAccounts != other.ivrEnabledForPrepaidAccounts) return false
        if (ivrEnabledForNormalAccounts != other.ivrEnabledForNormalAccounts) return false
        if (showEstimatedReadings != other.showEstimatedReadings) return false
        if (showEditedReadings != other.showEditedReadings) return false
        if (showEstimatedEditedReadingIndicator != other.showEstimatedEditedReadingIndicator) return false
        if (rateSchedulesToExcludeEstimatedEditedReadings !=
            other.rateSchedulesToExcludeEstimatedEditedReadings) return false
        if (estimatedEditedReadingText != other.estimatedEditedReadingText) return false
        if (showUpdatePrintedBills != other.showUpdatePrintedBills) return false
        if (showAddPhoneContact != other.showAddPhoneContact) return false
        if (showPlaceOnDoNotCallList != other.showPlaceOnDoNotCallList) return false
        if (ivrEnabledForConsumers != other.ivrEnabledForConsumers) return false
        if (smsEnabled != other.smsEnabled) return false
        if (showNotifications != other.showNotifications) return false
        if (showSmarthubFeedsPage != other.showSmarthubFeedsPage) return false
        if (showManageAccounts != other.showManageAccounts) return false
        if (showPaymentExtensions != other.showPaymentExtensions) return false
        if (paymentExtensionsTac != other.paymentExtensionsTac) return false
        if (paymentExtensionsFaqs != other.paymentExtensionsFaqs) return false
        if (allowPaymentExtensions != other.allowPaymentExtensions) return false
        if (showRecurringPayments != other.showRecurringPayments) return false
        if (showPrepaidAccounts != other.showPrepaidAccounts) return false
        if (enableCondensedNotifications != other.enableCondensedNotifications) return false
        if (forceCondensedNotifications != other.forceCondensedNotifications) return false
        if (labelToDisplayForAdvancedMode != other.labelToDisplayForAdvancedMode) return false
        if (advancedModeConfirmationText != other.advancedModeConfirmationText) return false
        if (labelToDisplayForCondensedMode != other.labelToDisplayForCondensedMode) return false
        if (condensedModeConfirmationText != other.condensedModeConfirmationText) return false
        if (enableCustomPrompt != other.enableCustomPrompt) return false
        if (customPromptFrequency != other.customPromptFrequency) return false
        if (customPromptDays != other.customPromptDays) return false
        if (mobileCustomPromptText != other.mobileCustomPromptText) return false
        if (mobileCustomPromptVersion != other.mobileCustomPromptVersion) return false
        if (customPromptTitle != other.customPromptTitle) return false
        if (minimumNotificationBalance != other.minimumNotificationBalance) return false
        if (allowUpdatesToPrepaidNoticeBal != other.allowUpdatesToPrepaidNoticeBal) return false
        if (helpPhoneNumber != other.helpPhoneNumber) return false
        if (helpEmail != other.helpEmail) return false
        if (paymentReminderDefaultDays != other.paymentReminderDefaultDays) return false
        if (allowUnsubscribe != other.allowUnsubscribe) return false
        if (showAdditionalContactsOnFile != other.showAdditionalContactsOnFile) return false
        if (additionalContactsOnFileTitle != other.additionalContactsOnFileTitle) return false
        if (verifiedContactsOnFileTitle != other.verifiedContactsOnFileTitle) return false
        if (additionalContactsOnFileUpdateMode != other.additionalContactsOnFileUpdateMode) return false
        if (formReceivedMessage != other.formReceivedMessage) return false
        if (showStoredPaymentAccountsScreen != other.showStoredPaymentAccountsScreen) return false
        if (storedPaymentAccountsScreenText != other.storedPaymentAccountsScreenText) return false
        if (chatType != other.chatType) return false
        if (chatSiteId != other.chatSiteId) return false
        if (chatButtonText != other.chatButtonText) return false
        if (twoFactorEnabled != other.twoFactorEnabled) return false
        if (openMarketSMSReplyNumber != other.openMarketSMSReplyNumber) return false
        if (serviceToIndustryMap != other.serviceToIndustryMap) return false
        // Nested settings values such as this one are compared through their own type's equals. If
        // that type does not override equals, two copies parsed separately, for example after a
        // parcel round trip, compare by identity and make the whole result false.
        if (mobileRoundupSettings != other.mobileRoundupSettings) return false
        if (outageButtonLabel != other.outageButtonLabel) return false
        if (showPayByCashScreen != other.showPayByCashScreen) return false
        if (payByCashScreenDescription != other.payByCashScreenDescription) return false
        if (payByCashIncommTermsAndConditions != other.payByCashIncommTermsAndConditions) return false
        if (payByCashIncommConvenienceFeeDisclosure != other.payByCashIncommConvenienceFeeDisclosure) return false
        if (pdfBillDisabledForPrepaid != other.pdfBillDisabledForPrepaid) return false
        if (showDocumentVaultImagesScreen != other.showDocumentVaultImagesScreen) return false
        if (documentVaultImagesScreenTitle != other.documentVaultImagesScreenTitle) return false
        if (documentVaultImagesScreenText != other.documentVaultImagesScreenText) return false
        if (showCustomerDocuments != other.showCustomerDocuments) return false
        if (customerDocumentsTitle != other.customerDocumentsTitle) return false
        if (showCompanyDocuments != other.showCompanyDocuments) return false
        if (companyDocumentsTitle != other.companyDocumentsTitle) return false
        if (showUpdateMeterDescription != other.showUpdateMeterDescription) return false
        if (tmsAvailable != other.tmsAvailable) return false
        if (voteNowButtonEnabled != other.voteNowButtonEnabled) return false
        if (voteNowIntegrationUrl != other.voteNowIntegrationUrl) return false
        if (showUpdateUserPass != other.showUpdateUserPass) return false
        if (usePhysicalTimeOfUse != other.usePhysicalTimeOfUse) return false
        if (showPaymentHistory != other.showPaymentHistory) return false
        if (showBillingHistory != other.showBillingHistory) return false
        if (showUpdateHintQuestions != other.showUpdateHintQuestions) return false
        if (hintQuestionsToPrompt != other.hintQuestionsToPrompt) return false
        if (displayServiceLocationInfo != other.displayServiceLocationInfo) return false
        if (displayServiceLocationDescription != other.displayServiceLocationDescription) return false
        if (accountServiceLocationDropdownFormat != other.accountServiceLocationDropdownFormat) return false
        if (displayTrendingComparison != other.displayTrendingComparison) return false
        if (costDisclaimer != other.costDisclaimer) return false
        if (costIntervalDisclaimer != other.costIntervalDisclaimer) return false
        if (twilioSmsEnabled != other.twilioSmsEnabled) return false
        if (tollFreeNumber != other.tollFreeNumber) return false
        if (usageFetchLocationThreshold != other.usageFetchLocationThreshold) return false
        if (mobileBidgelySettings != other.mobileBidgelySettings) return false
        if (mobileAnalyticsSettings != other.mobileAnalyticsSettings) return false
        if (enableMyServicesMobile != other.enableMyServicesMobile) return false
        if (showUsageExplorer != other.showUsageExplorer) return false
        if (showBudgetBillingScreen != other.showBudgetBillingScreen) return false
        if (budgetBillingScreenTitle != other.budgetBillingScreenTitle) return false
        if (budgetBillingScreenDescription != other.budgetBillingScreenDescription) return false
        if (allowBudgetBillingEnrollment != other.allowBudgetBillingEnrollment) return false
        if (allowBudgetBillingUnenrollment != other.allowBudgetBillingUnenrollment) return false
        if (defaultBudgetProgram != other.defaultBudgetProgram) return false
        if (enableFixedBudgetBillingProgram != other.enableFixedBudgetBillingProgram) return false
        if (fixedBudgetBillingProgramName != other.fixedBudgetBillingProgramName) return false
        if (fixedBudgetBillingCatchupMonth != other.fixedBudgetBillingCatchupMonth) return false
        if (fixedBudgetBillingProgramDescription != other.fixedBudgetBillingProgramDescription) return false
        if (enableVariableBudgetBillingProgram != other.enableVariableBudgetBillingProgram) return false
        if (variableBudgetBillingProgramName != other.variableBudgetBillingProgramName) return false
        if (variableBudgetBillingCatchupMonth != other.variableBudgetBillingCatchupMonth) return false
        if (variableBudgetBillingProgramDescription != other.variableBudgetBillingProgramDescription) return false
        if (enableMixedBudgetBillingProgram != other.enableMixedBudgetBillingProgram) return false
        if (mixedBudgetBillingProgramName != other.mixedBudgetBillingProgramName) return false
        if (mixedBudgetBillingRecalculateMonth != other.mixedBudgetBillingRecalculateMonth) return false
        if (mixedBudgetBillingProgramDescription != other.mixedBudgetBillingProgramDescription) return false
        if (largeOutageEvent != other.largeOutageEvent) return false
        if (outageAlertMessage != other.outageAlertMessage) return false
        if (outageHistoryUnavailableMessage != other.outageHistoryUnavailableMessage) return false
        if (outageLimitedHistoryMessage != other.outageLimitedHistoryMessage) return false
        if (showUpdateContactInfo != other.showUpdateContactInfo) return false
        if (allowSeasonalAddressChange != other.allowSeasonalAddressChange) return false
        if (allowHomePhoneChange != other.allowHomePhoneChange) return false
        if (allowMobilePhoneChange != other.allowMobilePhoneChange) return false
        if (allowBusinessPhoneChange != other.allowBusinessPhoneChange) return false
        if (allowEmployerNameChange != other.allowEmployerNameChange) return false
        if (allowMaritalStatusChange != other.allowMaritalStatusChange) return false
        if (allowAdditionalNameChange != other.allowAdditionalNameChange) return false
        if (showManageAdditionalUsers != other.showManageAdditionalUsers) return false
        if (manageAdditionalUsersFrequentlyAskedQuestions !=
            other.manageAdditionalUsersFrequentlyAskedQuestions) return false
        if (programManagementScreenEnabled != other.programManagementScreenEnabled) return false
        if (programManagementScreenTitle != other.programManagementScreenTitle) return false
        if (acceptAmexCreditCard != other.acceptAmexCreditCard) return false
        if (acceptDiscoverCreditCard != other.acceptDiscoverCreditCard) return false
        if (acceptMasterCardCreditCard != other.acceptMasterCardCreditCard) return false
        if (acceptVisaCreditCard != other.acceptVisaCreditCard) return false
        if (servicesToDisplayForUsage != other.servicesToDisplayForUsage) return false
        if (rateSchedulesThatMayViewDemandUsageList != other.rateSchedulesThatMayViewDemandUsageList) return false
        if (servicesToReportOutagesOnList != other.servicesToReportOutagesOnList) return false
        if (usageHistoryLimit != other.usageHistoryLimit) return false
        if (typesOfServiceToIncludeOnGraph != other.typesOfServiceToIncludeOnGraph) return false
        if (industryUnitMap != other.industryUnitMap) return false
        if (outageDescriptions != other.outageDescriptions) return false
        // Reaching this line means every listed property matched. A property added to the class
        // later must also get a check above, or objects that differ only in it will still count as
        // equal.
        return true
    }

    /**
     * Built only from properties that `equals` compares, so equal objects share a hash code.
     */
    override fun hashCode(): Int {
        // List.hashCode starts at 1 and, for each element in order, computes h = 31 * h + the
        // element's hash, using 0 for null. Example: if the first two values hash to 7 and 1231
        // and the other four are null, h goes 1, 38, 2409, and then is multiplied by 31 four more
        // times. That gives 2,224,762,089, which passes Int.MAX_VALUE and wraps to -2,070,205,207.
        // Objects that differ only in properties outside these six get the same hash, which the
        // equals/hashCode contract allows. If any of the six stops being compared in equals, it
        // has to be removed here as well. Each call allocates a new list.
        return listOf(convenienceFee, allowPayBill, acceptCreditCard, helpPhoneNumber, helpEmail, chatSiteId).hashCode()
    }

    /** The settings are body properties, which Parcelize leaves out, so they travel as JSON. */
    companion object : Parceler<CoopSettings> {
        /**
         * Gson reads the object's fields by reflection, including inherited ones, and skips static
         * and transient fields. By default it also leaves out fields whose value is null. The
         * whole object becomes exactly one string in the parcel, and flags is not used because
         * nothing else is written. create expects that single string, so any extra value written
         * here must be read back there in the same order.
         */
        override fun CoopSettings.write(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

        /**
         * Reads back the one string that write stored and lets Gson build a new instance
         * reflectively, setting each field whose name appears as a JSON key. A field with no
         * matching key, such as one that was null when written, is not set from the string. Both
         * sides use the same class's field names for the keys, so renaming a field changes the
         * JSON on both ends at once.
         */
        override fun create(parcel: Parcel): CoopSettings = Gson().fromJson(parcel.readString(), CoopSettings::class.java)
    }

}
