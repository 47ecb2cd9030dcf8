/*
 * Turns one settings object into a flat run of Parcel slots and back, so it can cross Android
 * component boundaries as a Parcelable. The object holds booleans, ints, a long, strings,
 * BigDecimal amounts, enums, collections and several nested Parcelable settings objects.
 * writeToParcel appends each property in constructor order. The nested Creator's createFromParcel
 * reads the same sequence into locals and passes them positionally to the constructor. The Parcel
 * is the only thing the two methods share, so their whole contract is the order and encoding of
 * every slot. Adding, removing or reordering a property means changing the writer, the reader and
 * the constructor call together.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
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
import java.math.BigDecimal
import java.util.HashMap
import java.util.HashSet
import java.util.LinkedHashSet

/**
 * Every property is a constructor parameter, so the data class's generated equals, hashCode,
 * toString and copy take all of them into account. catchupData is the only property declared var,
 * so it can be reassigned after construction; writeToParcel stores whatever it holds at the moment
 * of writing.
 */
@Mockable
data class CoopSettings constructor(
    val currentLowBalance: BigDecimal?,
    val canMakePayment: Boolean,
    val accountLookupsPerBase: String?,
    val displayConvenienceFee: Boolean,
    val canPayPartial: Boolean,
    val partialThreshold: BigDecimal?,
    val partialMinimum: BigDecimal?,
    val autoPayVisible: Boolean,
    val autoPayUpperThreshold: BigDecimal?,
    val autoPayLowerThreshold: BigDecimal?,
    val autoPayAmountCap: Int,
    val isPaperlessOn: Boolean,
    val paperlessByDefault: Boolean,
    val autoPayAmount: BigDecimal?,
    val minimumScheduledDate: BigDecimal?,
    val useTerritoryName: Boolean,
    val maximumScheduledDate: BigDecimal?,
    val maximumPaymentAmount: BigDecimal?,
    val serviceVersion: Int,
    val customPaymentAmountAllowed: Boolean,
    val remainderBilling: Boolean,
    val tempPassword: String?,
    val meteredRatchetType: String?,
    val autoPayEnabled: Boolean,
    val customAutoPay: Boolean,
    val hubId: String?,
    val negativeBalance: String?,
    val showDaysNotYetRead: Boolean,
    val raTab: String?,
    val disconnectNonPay: Boolean,
    val metricsSwitchEnabled: Boolean,
    val newsEnabled: Boolean,
    val startServiceUrl: String?,
    val goodRating: Int,
    val displayFeedback: Boolean,
    val displayRatings: Boolean,
    val feedbackLabel: String?,
    val ratingsLabel: String?,
    val displayStartService: Boolean,
    val consumptionRankingLimit: Int,
    val startServiceLabel: String?,
    val limitedFeatureTabVisible: Boolean,
    val limitedFeaturesMessage: String?,
    val limitedFeatures: Boolean,
    val paperBillsPrompt: PaperBillsPrompt?,
    val promptFrequency: Int,
    val areaLabel: String?,
    val editableGreenButton: String?,
    val kWhLabel: String?,
    val kWLabel: String?,
    val transformersLabel: String?,
    val metersLabel: String?,
    val outageTextLabel: String?,
    val rawTempPassword: String?,
    val minimumPaymentAmount: BigDecimal?,
    val customAutoPayBuffer: Boolean,
    val customField: String?,
    val autoPayRoundUp: Boolean,
    val autoPayDiscretionary: Boolean,
    val autoPayOtherContribution: String?,
    val patronPortalLabel: String?,
    val displayPdfBill: Boolean,
    val directPayAutoPayEnabled: Boolean,
    val directPayConfirmationRequired: Boolean,
    val directPayEditMask: Boolean,
    val directPayPaymentInfo: Boolean,
    val directPayServiceInfo: Boolean,
    val directPayVisible: Boolean,
    val cbEcpPublicId: String?,
    val cbCcPublicId: String?,
    val canPayCBCC: Boolean,
    val canPayCBECP: Boolean,
    val displayACHLegalText: Boolean,
    val displayCreditCardLegalText: Boolean,
    val paymentNotifications: Boolean,
    val roundUpContributionsEnabled: Boolean,
    val displayPaymentSubmitMessage: Boolean,
    val displayActionNeededCard: Boolean,
    val twoWayMessagingEnabled: Boolean,
    val html: String?,
    val groupBillingType: String?,
    val outageConnectionStatus: Boolean,
    val moduleInfo: Boolean,
    val condoBill: Boolean,
    val groupBilling: Boolean,
    val catchupItemizedHseholdDataExists: Boolean,
    val customPrivacyAgreement: String?,
    val customTermsAgreement: String?,
    val disconnectMonths: String?,
    val serviceId: String?,
    val displayBudgetIncreasePrompt: Boolean,
    val customNotificationsSettings: CustomPromptFrequency?,
    val popupRepeat: Int,
    val popupMessage: String?,
    val goodRatingThreshold: Int,
    val popupNoEnergyUsageMessage: String?,
    val budgetNotificationPaymentMinimum: BigDecimal?,
    val popupEnabled: Boolean,
    val usagePopupMessage: String?,
    val directPayRoute: String?,
    val fairRatingThreshold: Int,
    val allowExtraFees: Boolean,
    val displayCurrentBillBreakdown: Boolean,
    val directPayUrl: String?,
    val mobileAnalyticsAccountNumber: String?,
    val companyTime: String?,
    val companyTimezone: String?,
    val deactivateRaTabAfterAccountRequest: Boolean,
    val consumptionRankingDisplayName: String?,
    val consumptionRankingLabel: String?,
    val consumptionRankingUnit: String?,
    val consumptionRankingPeriod: String?,
    val showFinalizedCostsRta: Boolean,
    val customNotificationsTitle: String?,
    val customNotificationsMessage: MutableMap<String?, String?>,
    val roundUpSettings: RoundUpSettings?,
    val roundUpLabel: String?,
    val displaySubscribeFormForPaperless: Boolean,
    val extraFeesLabel: String?,
    val billBreakdownLabel: String?,
    val raTabLabel: String?,
    val catchupNotificationCatchupExists: Boolean,
    val catchupNotificationEnabled: Boolean,
    val paperlessFormTitle: String?,
    val paperlessFormMessage: String?,
    val directPayTwoButtons: Boolean,
    val levelPaymentLabel: String?,
    val newBankingWebView: Boolean,
    val catchupLabel: String?,
    val newCCWebView: Boolean,
    val displayArreasAmount: Boolean,
    val displayStatementBalanceTransactionView: Boolean,
    val itemizedPopupMessage: String?,
    val hideCurrentBalanceTransactionView: Boolean,
    val displayEnergyUsageColumn: Boolean,
    val displayRecalculateColumn: Boolean,
    val hasBudgetIncreaseForm: Boolean,
    val useBidgelySaveSimulator: Boolean,
    val energyUsageGraphDiffDaysLimit: Int,
    val showDepositAccountRta: Boolean,
    val forceEnableLocationServicesRta: Boolean,
    val serviceLocationDropdownFormat: AccountServiceLocationDropdownFormat,
    val budgetNotificationFormEnabled: Boolean,
    val paymentMethodsLabel: String?,
    val arrearsLabel: String?,
    val glassListFormEnabled: Boolean,
    val usageLabel: String?,
    val usageHistoryMonths: Int,
    val bidgelySettings: BidgelySettings?,
    val mobileAnalyticsSettings: MobileAnalyticsSettings,
    val recalculateCalendarEnabled: Boolean,
    val totalBudgetCostTransparency: Boolean,
    val onlyShowResidentialTarHours: Boolean,
    val galleryImagesPrefix: String?,
    val currentBillCSS: String?,
    val showDebitCardRta: Boolean,
    val secaDisabledRta: Boolean,
    var catchupData: BudgetProgram?,
    val phaseChange: Boolean,
    val catchupNotificationBankAccountWarningMessage: String?,
    val catchupNotificationData: CatchupMonth?,
    val catchupNotificationPopUpMessage: String?,
    val catchupNotificationPopUpVisible: Boolean,
    val catchupNotificationPopUpTitle: String?,
    val nextCatchupNotificationData: CatchupMonth?,
    val catchupNotificationPopUpFooter: String?,
    val catchupNotificationPopUpVisibleAutohide: Boolean,
    val budgetIncreasePopupTitle: String?,
    val budgetIncreaseRecalculateData: RecalculateMonth?,
    val budgetIncreasePopupMessage: String?,
    val budgetIncreasePopupVisible: Boolean,
    val budgetIncreaseContactInfo: String?,
    val budgetIncreaseFormElectric: String?,
    val budgetIncreaseFormGas: String?,
    val autoPayCatchupDefault: Boolean,
    val autopayLevelPaymentEnabled: Boolean,
    val autopayCatchupEnabled: Boolean,
    val itemizedPopupEnabled: Boolean,
    val taxPopupEnabled: Boolean,
    val customNotificationsEnabled: Boolean,
    val showScheduledDate: Boolean,
    val hideTransactionView: Boolean,
    val deviceHasPushPermission: Boolean,
    val mobileAnalyticsToken: String?,
    val mobileAnalyticsEnabled: Boolean,
    val accountSummaryURL: String?,
    val secondAnalyticsEnabled: Boolean,
    val secondAnalyticsEnabledAfter: Boolean,
    val displayBillDate: Boolean,
    val unpaidBillDisplay: Boolean,
    val directPayMethods: List<String>?,
    val galleryImages: MutableList<String>?,
    val tooltipsSeen: List<String>?,
    val consumptionWeeklyRestartDay: Long,
    val toggleableUnitOfMeasureSet: MutableSet<UnitsOfMeasure>,
    val industryUnitOfMeasureMap: MutableMap<Industry, LinkedHashSet<UnitsOfMeasure>>,
    val equivalentNominalUnitOfMeas: MutableList<String>?
) : Parcelable {

    // Returns 0 because no slot written below is a file descriptor, so no special-content flag
    // applies to this object.
    override fun describeContents(): Int {
        return 0
    }

    // Writes every field in the order and encoding the Creator below reads them.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // BigDecimal amounts go through Java serialization via writeSerializable, which can also
        // record null. Nullable amounts therefore need no separate presence flag, unlike the
        // nullable enums and nested Parcelables further down.
        parcel.writeSerializable(currentLowBalance)
        // Each Boolean takes one full int slot, 1 for true and 0 for false. The reader treats any
        // non-zero int as true, so only an exact 0 comes back as false.
        parcel.writeInt(if (canMakePayment) 1 else 0)
        // writeString accepts null and readString returns null for that slot, so nullable strings
        // are written directly with no presence flag.
        parcel.writeString(accountLookupsPerBase)
        parcel.writeInt(if (displayConvenienceFee) 1 else 0)
        parcel.writeInt(if (canPayPartial) 1 else 0)
        parcel.writeSerializable(partialThreshold)
        parcel.writeSerializable(partialMinimum)
        parcel.writeInt(if (autoPayVisible) 1 else 0)
        parcel.writeSerializable(autoPayUpperThreshold)
        parcel.writeSerializable(autoPayLowerThreshold)
        // Plain Int properties are copied unchanged. Neither side checks a range, so a negative or
        // very large cap survives the round trip as written.
        parcel.writeInt(autoPayAmountCap)
        parcel.writeInt(if (isPaperlessOn) 1 else 0)
        parcel.writeInt(if (paperlessByDefault) 1 else 0)
        parcel.writeSerializable(autoPayAmount)
        parcel.writeSerializable(minimumScheduledDate)
        parcel.writeInt(if (useTerritoryName) 1 else 0)
        parcel.writeSerializable(maximumScheduledDate)
        parcel.writeSerializable(maximumPaymentAmount)
        // serviceVersion is a bare int slot sitting between two nullable amounts and a boolean;
        // the reader must call readInt at exactly this position.
        parcel.writeInt(serviceVersion)
        parcel.writeInt(if (customPaymentAmountAllowed) 1 else 0)
        parcel.writeInt(if (remainderBilling) 1 else 0)
        parcel.writeString(tempPassword)
        parcel.writeString(meteredRatchetType)
        parcel.writeInt(if (autoPayEnabled) 1 else 0)
        parcel.writeInt(if (customAutoPay) 1 else 0)
        parcel.writeString(hubId)
        parcel.writeString(negativeBalance)
        parcel.writeInt(if (showDaysNotYetRead) 1 else 0)
        parcel.writeString(raTab)
        parcel.writeInt(if (disconnectNonPay) 1 else 0)
        parcel.writeInt(if (metricsSwitchEnabled) 1 else 0)
        parcel.writeInt(if (newsEnabled) 1 else 0)
        parcel.writeString(startServiceUrl)
        // goodRating, like the other rating and threshold ints, is stored raw with no relation
        // checked between it and goodRatingThreshold or fairRatingThreshold.
        parcel.writeInt(goodRating)
        parcel.writeInt(if (displayFeedback) 1 else 0)
        parcel.writeInt(if (displayRatings) 1 else 0)
        parcel.writeString(feedbackLabel)
        parcel.writeString(ratingsLabel)
        parcel.writeInt(if (displayStartService) 1 else 0)
        parcel.writeInt(consumptionRankingLimit)
        parcel.writeString(startServiceLabel)
        parcel.writeInt(if (limitedFeatureTabVisible) 1 else 0)
        parcel.writeString(limitedFeaturesMessage)
        parcel.writeInt(if (limitedFeatures) 1 else 0)
        // For a nullable enum the writer emits a 0/1 presence int, followed by the constant's name
        // only when present. A null prompt takes one slot (0); a set prompt takes two (1, then the
        // name). Storing the name rather than the ordinal means the reader needs a constant with
        // exactly that name, but reordering the enum's constants does not matter.
        parcel.writeInt(if (paperBillsPrompt == null) 0 else 1)
        paperBillsPrompt?.let { parcel.writeString(it.name) }
        // promptFrequency is an independent int that follows the optional enum slot(s). If the
        // presence flag and the name ever fell out of step, this readInt would consume the wrong
        // slot.
        parcel.writeInt(promptFrequency)
        parcel.writeString(areaLabel)
        parcel.writeString(editableGreenButton)
        parcel.writeString(kWhLabel)
        parcel.writeString(kWLabel)
        parcel.writeString(transformersLabel)
        parcel.writeString(metersLabel)
        parcel.writeString(outageTextLabel)
        parcel.writeString(rawTempPassword)
        // This amount sits between string and boolean slots. The reader uses readSerializable at
        // the same position, so moving it on one side only would misread everything after it.
        parcel.writeSerializable(minimumPaymentAmount)
        parcel.writeInt(if (customAutoPayBuffer) 1 else 0)
        parcel.writeString(customField)
        parcel.writeInt(if (autoPayRoundUp) 1 else 0)
        parcel.writeInt(if (autoPayDiscretionary) 1 else 0)
        parcel.writeString(autoPayOtherContribution)
        parcel.writeString(patronPortalLabel)
        parcel.writeInt(if (displayPdfBill) 1 else 0)
        parcel.writeInt(if (directPayAutoPayEnabled) 1 else 0)
        parcel.writeInt(if (directPayConfirmationRequired) 1 else 0)
        parcel.writeInt(if (directPayEditMask) 1 else 0)
        parcel.writeInt(if (directPayPaymentInfo) 1 else 0)
        parcel.writeInt(if (directPayServiceInfo) 1 else 0)
        parcel.writeInt(if (directPayVisible) 1 else 0)
        parcel.writeString(cbEcpPublicId)
        parcel.writeString(cbCcPublicId)
        parcel.writeInt(if (canPayCBCC) 1 else 0)
        parcel.writeInt(if (canPayCBECP) 1 else 0)
        parcel.writeInt(if (displayACHLegalText) 1 else 0)
        parcel.writeInt(if (displayCreditCardLegalText) 1 else 0)
        parcel.writeInt(if (paymentNotifications) 1 else 0)
        parcel.writeInt(if (roundUpContributionsEnabled) 1 else 0)
        parcel.writeInt(if (displayPaymentSubmitMessage) 1 else 0)
        parcel.writeInt(if (displayActionNeededCard) 1 else 0)
        parcel.writeInt(if (twoWayMessagingEnabled) 1 else 0)
        // html is stored as an ordinary string slot; its content is copied unchanged and not
        // inspected.
        parcel.writeString(html)
        parcel.writeString(groupBillingType)
        parcel.writeInt(if (outageConnectionStatus) 1 else 0)
        parcel.writeInt(if (moduleInfo) 1 else 0)
        parcel.writeInt(if (condoBill) 1 else 0)
        parcel.writeInt(if (groupBilling) 1 else 0)
        parcel.writeInt(if (catchupItemizedHseholdDataExists) 1 else 0)
        parcel.writeString(customPrivacyAgreement)
        parcel.writeString(customTermsAgreement)
        parcel.writeString(disconnectMonths)
        parcel.writeString(serviceId)
        parcel.writeInt(if (displayBudgetIncreasePrompt) 1 else 0)
        // Same flag-then-name scheme as paperBillsPrompt. The Creator rebuilds the value with
        // CustomPromptFrequency.valueOf, and only when the flag is non-zero.
        parcel.writeInt(if (customNotificationsSettings == null) 0 else 1)
        customNotificationsSettings?.let { parcel.writeString(it.name) }
        parcel.writeInt(popupRepeat)
        parcel.writeString(popupMessage)
        parcel.writeInt(goodRatingThreshold)
        parcel.writeString(popupNoEnergyUsageMessage)
        // budgetNotificationPaymentMinimum uses serialization like the other amounts, so a null
        // value needs no flag here either.
        parcel.writeSerializable(budgetNotificationPaymentMinimum)
        parcel.writeInt(if (popupEnabled) 1 else 0)
        parcel.writeString(usagePopupMessage)
        parcel.writeString(directPayRoute)
        parcel.writeInt(fairRatingThreshold)
        parcel.writeInt(if (allowExtraFees) 1 else 0)
        parcel.writeInt(if (displayCurrentBillBreakdown) 1 else 0)
        parcel.writeString(directPayUrl)
        parcel.writeString(mobileAnalyticsAccountNumber)
        parcel.writeString(companyTime)
        parcel.writeString(companyTimezone)
        parcel.writeInt(if (deactivateRaTabAfterAccountRequest) 1 else 0)
        parcel.writeString(consumptionRankingDisplayName)
        parcel.writeString(consumptionRankingLabel)
        parcel.writeString(consumptionRankingUnit)
        parcel.writeString(consumptionRankingPeriod)
        parcel.writeInt(if (showFinalizedCostsRta) 1 else 0)
        parcel.writeString(customNotificationsTitle)
        // A map is written as its entry count, then alternating key and value strings. Two entries
        // produce 2, key1, value1, key2, value2, which is five slots. Keys and values may be null
        // because the declared map type allows it and writeString handles null. The count must be
        // written first so the reader knows how many pairs to consume.
        parcel.writeInt(customNotificationsMessage.size)
        customNotificationsMessage.forEach { (key, value) ->
            parcel.writeString(key)
            parcel.writeString(value)
        }
        // A nested Parcelable gets a presence flag. When present, its own writeToParcel appends
        // its fields inline right here, so the reader has to call RoundUpSettings.CREATOR
        // immediately after reading the 1 and before reading roundUpLabel.
        parcel.writeInt(if (roundUpSettings == null) 0 else 1)
        roundUpSettings?.writeToParcel(parcel, flags)
        parcel.writeString(roundUpLabel)
        parcel.writeInt(if (displaySubscribeFormForPaperless) 1 else 0)
        parcel.writeString(extraFeesLabel)
        parcel.writeString(billBreakdownLabel)
        parcel.writeString(raTabLabel)
        parcel.writeInt(if (catchupNotificationCatchupExists) 1 else 0)
        parcel.writeInt(if (catchupNotificationEnabled) 1 else 0)
        parcel.writeString(paperlessFormTitle)
        parcel.writeString(paperlessFormMessage)
        parcel.writeInt(if (directPayTwoButtons) 1 else 0)
        parcel.writeString(levelPaymentLabel)
        parcel.writeInt(if (newBankingWebView) 1 else 0)
        parcel.writeString(catchupLabel)
        parcel.writeInt(if (newCCWebView) 1 else 0)
        parcel.writeInt(if (displayArreasAmount) 1 else 0)
        parcel.writeInt(if (displayStatementBalanceTransactionView) 1 else 0)
        parcel.writeString(itemizedPopupMessage)
        parcel.writeInt(if (hideCurrentBalanceTransactionView) 1 else 0)
        parcel.writeInt(if (displayEnergyUsageColumn) 1 else 0)
        parcel.writeInt(if (displayRecalculateColumn) 1 else 0)
        parcel.writeInt(if (hasBudgetIncreaseForm) 1 else 0)
        parcel.writeInt(if (useBidgelySaveSimulator) 1 else 0)
        parcel.writeInt(energyUsageGraphDiffDaysLimit)
        parcel.writeInt(if (showDepositAccountRta) 1 else 0)
        parcel.writeInt(if (forceEnableLocationServicesRta) 1 else 0)
        // serviceLocationDropdownFormat is non-nullable, so only its name is written, with no
        // presence flag. The reader applies !! and valueOf to this slot unconditionally.
        parcel.writeString(serviceLocationDropdownFormat.name)
        parcel.writeInt(if (budgetNotificationFormEnabled) 1 else 0)
        parcel.writeString(paymentMethodsLabel)
        parcel.writeString(arrearsLabel)
        parcel.writeInt(if (glassListFormEnabled) 1 else 0)
        parcel.writeString(usageLabel)
        // usageHistoryMonths is copied raw; any count, including 0 or a negative number, is stored
        // as given.
        parcel.writeInt(usageHistoryMonths)
        // The bidgelySettings flag and body follow the same optional nested-object pattern as
        // roundUpSettings.
        parcel.writeInt(if (bidgelySettings == null) 0 else 1)
        bidgelySettings?.writeToParcel(parcel, flags)
        // mobileAnalyticsSettings is non-nullable, so its fields follow directly with no flag, and
        // the Creator reads them unconditionally through MobileAnalyticsSettings.CREATOR.
        mobileAnalyticsSettings.writeToParcel(parcel, flags)
        parcel.writeInt(if (recalculateCalendarEnabled) 1 else 0)
        parcel.writeInt(if (totalBudgetCostTransparency) 1 else 0)
        parcel.writeInt(if (onlyShowResidentialTarHours) 1 else 0)
        parcel.writeString(galleryImagesPrefix)
        parcel.writeString(currentBillCSS)
        parcel.writeInt(if (showDebitCardRta) 1 else 0)
        parcel.writeInt(if (secaDisabledRta) 1 else 0)
        // catchupData is read at write time. Because it is a var, the value stored is whatever was
        // last assigned, not necessarily the one passed to the constructor.
        parcel.writeInt(if (catchupData == null) 0 else 1)
        catchupData?.writeToParcel(parcel, flags)
        parcel.writeInt(if (phaseChange) 1 else 0)
        parcel.writeString(catchupNotificationBankAccountWarningMessage)
        // catchupNotificationData and nextCatchupNotificationData have the same type and each
        // carries its own flag. Only their position in the stream tells them apart, so swapping
        // these blocks would silently exchange the two values.
        parcel.writeInt(if (catchupNotificationData == null) 0 else 1)
        catchupNotificationData?.writeToParcel(parcel, flags)
        parcel.writeString(catchupNotificationPopUpMessage)
        parcel.writeInt(if (catchupNotificationPopUpVisible) 1 else 0)
        parcel.writeString(catchupNotificationPopUpTitle)
        parcel.writeInt(if (nextCatchupNotificationData == null) 0 else 1)
        nextCatchupNotificationData?.writeToParcel(parcel, flags)
        parcel.writeString(catchupNotificationPopUpFooter)
        parcel.writeInt(if (catchupNotificationPopUpVisibleAutohide) 1 else 0)
        parcel.writeString(budgetIncreasePopupTitle)
        // Optional RecalculateMonth: a flag, then its own inline fields when present.
        parcel.writeInt(if (budgetIncreaseRecalculateData == null) 0 else 1)
        budgetIncreaseRecalculateData?.writeToParcel(parcel, flags)
        parcel.writeString(budgetIncreasePopupMessage)
        parcel.writeInt(if (budgetIncreasePopupVisible) 1 else 0)
        parcel.writeString(budgetIncreaseContactInfo)
        parcel.writeString(budgetIncreaseFormElectric)
        parcel.writeString(budgetIncreaseFormGas)
        parcel.writeInt(if (autoPayCatchupDefault) 1 else 0)
        parcel.writeInt(if (autopayLevelPaymentEnabled) 1 else 0)
        parcel.writeInt(if (autopayCatchupEnabled) 1 else 0)
        parcel.writeInt(if (itemizedPopupEnabled) 1 else 0)
        parcel.writeInt(if (taxPopupEnabled) 1 else 0)
        parcel.writeInt(if (customNotificationsEnabled) 1 else 0)
        parcel.writeInt(if (showScheduledDate) 1 else 0)
        parcel.writeInt(if (hideTransactionView) 1 else 0)
        parcel.writeInt(if (deviceHasPushPermission) 1 else 0)
        // mobileAnalyticsToken is a plain nullable string slot between two boolean ints.
        parcel.writeString(mobileAnalyticsToken)
        parcel.writeInt(if (mobileAnalyticsEnabled) 1 else 0)
        parcel.writeString(accountSummaryURL)
        parcel.writeInt(if (secondAnalyticsEnabled) 1 else 0)
        parcel.writeInt(if (secondAnalyticsEnabledAfter) 1 else 0)
        parcel.writeInt(if (displayBillDate) 1 else 0)
        parcel.writeInt(if (unpaidBillDisplay) 1 else 0)
        // writeStringList records a null list as a -1 length, which createStringArrayList turns
        // back into null. An empty list writes 0 and comes back empty, so null and empty stay
        // distinct after the trip.
        parcel.writeStringList(directPayMethods)
        parcel.writeStringList(galleryImages)
        parcel.writeStringList(tooltipsSeen)
        // consumptionWeeklyRestartDay is the only Long; it takes a readLong on the other side, not
        // a readInt.
        parcel.writeLong(consumptionWeeklyRestartDay)
        // A set is written as its size followed by each enum name, in the source set's iteration
        // order. A set of three units takes four slots.
        parcel.writeInt(toggleableUnitOfMeasureSet.size)
        toggleableUnitOfMeasureSet.forEach { parcel.writeString(it.name) }
        // The nested map is written as its size, then for each entry the industry name, that
        // industry's unit count and each unit name. One industry with two units writes 1, the
        // industry name, 2, and the two unit names, six slots in all. Each entry's unit count lets
        // the reader know where that entry ends and the next industry name begins.
        parcel.writeInt(industryUnitOfMeasureMap.size)
        industryUnitOfMeasureMap.forEach { (key, units) ->
            parcel.writeString(key.name)
            parcel.writeInt(units.size)
            units.forEach { parcel.writeString(it.name) }
        }
        // This is the final slot. The Creator's last read is the matching createStringArrayList,
        // so anything appended after it must also be read after it.
        parcel.writeStringList(equivalentNominalUnitOfMeas)
    }

    // Rebuilds a CoopSettings by consuming slots in exactly the order writeToParcel emitted them.
    // Each read takes the next slot whatever its type, so a single mismatched or missing read
    // shifts every later value onto the wrong property.
    class Creator : Parcelable.Creator<CoopSettings> {
        // Optional values are preceded by an int flag; 0 means the value is absent.
        override fun createFromParcel(parcel: Parcel): CoopSettings {
            // readSerializable returns a Serializable?. The cast accepts null, but it throws
            // ClassCastException if the slot holds some other serialized type.
            val currentLowBalance = parcel.readSerializable() as BigDecimal?
            val canMakePayment = parcel.readInt() != 0
            val accountLookupsPerBase = parcel.readString()
            // Any non-zero int reads as true. A stored 1 or 2 both give true; only 0 gives false.
            val displayConvenienceFee = parcel.readInt() != 0
            val canPayPartial = parcel.readInt() != 0
            // All nullable amounts are read with the same readSerializable-and-cast pattern, one
            // per slot written by writeSerializable.
            val partialThreshold = parcel.readSerializable() as BigDecimal?
            val partialMinimum = parcel.readSerializable() as BigDecimal?
            val autoPayVisible = parcel.readInt() != 0
            val autoPayUpperThreshold = parcel.readSerializable() as BigDecimal?
            val autoPayLowerThreshold = parcel.readSerializable() as BigDecimal?
            val autoPayAmountCap = parcel.readInt()
            // Booleans are decoded one int at a time; there is no packing into bits, so every flag
            // must be read individually and in order.
            val isPaperlessOn = parcel.readInt() != 0
            val paperlessByDefault = parcel.readInt() != 0
            val autoPayAmount = parcel.readSerializable() as BigDecimal?
            val minimumScheduledDate = parcel.readSerializable() as BigDecimal?
            val useTerritoryName = parcel.readInt() != 0
            val maximumScheduledDate = parcel.readSerializable() as BigDecimal?
            val maximumPaymentAmount = parcel.readSerializable() as BigDecimal?
            val serviceVersion = parcel.readInt()
            val customPaymentAmountAllowed = parcel.readInt() != 0
            val remainderBilling = parcel.readInt() != 0
            val tempPassword = parcel.readString()
            val meteredRatchetType = parcel.readString()
            val autoPayEnabled = parcel.readInt() != 0
            val customAutoPay = parcel.readInt() != 0
            val hubId = parcel.readString()
            val negativeBalance = parcel.readString()
            val showDaysNotYetRead = parcel.readInt() != 0
            val raTab = parcel.readString()
            val disconnectNonPay = parcel.readInt() != 0
            val metricsSwitchEnabled = parcel.readInt() != 0
            val newsEnabled = parcel.readInt() != 0
            val startServiceUrl = parcel.readString()
            val goodRating = parcel.readInt()
            val displayFeedback = parcel.readInt() != 0
            val displayRatings = parcel.readInt() != 0
            val feedbackLabel = parcel.readString()
            val ratingsLabel = parcel.readString()
            val displayStartService = parcel.readInt() != 0
            val consumptionRankingLimit = parcel.readInt()
            val startServiceLabel = parcel.readString()
            val limitedFeatureTabVisible = parcel.readInt() != 0
            val limitedFeaturesMessage = parcel.readString()
            val limitedFeatures = parcel.readInt() != 0
            // Reads the presence int first and reads the name string only when that int is
            // non-zero. valueOf throws IllegalArgumentException if the name matches no
            // PaperBillsPrompt constant, and readString()!! throws NullPointerException if a null
            // string sits in that slot.
            val paperBillsPrompt = if (parcel.readInt() == 0) null else PaperBillsPrompt.valueOf(parcel.readString()!!)
            val promptFrequency = parcel.readInt()
            val areaLabel = parcel.readString()
            val editableGreenButton = parcel.readString()
            val kWhLabel = parcel.readString()
            val kWLabel = parcel.readString()
            val transformersLabel = parcel.readString()
            val metersLabel = parcel.readString()
            val outageTextLabel = parcel.readString()
            val rawTempPassword = parcel.readString()
            // Matches the writeSerializable of minimumPaymentAmount. A null written there comes
            // back as null through the nullable cast.
            val minimumPaymentAmount = parcel.readSerializable() as BigDecimal?
            val customAutoPayBuffer = parcel.readInt() != 0
            val customField = parcel.readString()
            val autoPayRoundUp = parcel.readInt() != 0
            val autoPayDiscretionary = parcel.readInt() != 0
            val autoPayOtherContribution = parcel.readString()
            val patronPortalLabel = parcel.readString()
            val displayPdfBill = parcel.readInt() != 0
            val directPayAutoPayEnabled = parcel.readInt() != 0
            val directPayConfirmationRequired = parcel.readInt() != 0
            val directPayEditMask = parcel.readInt() != 0
            val directPayPaymentInfo = parcel.readInt() != 0
            val directPayServiceInfo = parcel.readInt() != 0
            val directPayVisible = parcel.readInt() != 0
            val cbEcpPublicId = parcel.readString()
            val cbCcPublicId = parcel.readString()
            val canPayCBCC = parcel.readInt() != 0
            val canPayCBECP = parcel.readInt() != 0
            val displayACHLegalText = parcel.readInt() != 0
            val displayCreditCardLegalText = parcel.readInt() != 0
            val paymentNotifications = parcel.readInt() != 0
            val roundUpContributionsEnabled = parcel.readInt() != 0
            val displayPaymentSubmitMessage = parcel.readInt() != 0
            val displayActionNeededCard = parcel.readInt() != 0
            val twoWayMessagingEnabled = parcel.readInt() != 0
            val html = parcel.readString()
            val groupBillingType = parcel.readString()
            val outageConnectionStatus = parcel.readInt() != 0
            val moduleInfo = parcel.readInt() != 0
            val condoBill = parcel.readInt() != 0
            val groupBilling = parcel.readInt() != 0
            val catchupItemizedHseholdDataExists = parcel.readInt() != 0
            val customPrivacyAgreement = parcel.readString()
            val customTermsAgreement = parcel.readString()
            val disconnectMonths = parcel.readString()
            val serviceId = parcel.readString()
            val displayBudgetIncreasePrompt = parcel.readInt() != 0
            // Same presence-then-name decoding as paperBillsPrompt. With a flag of 0 no string is
            // consumed, so the next read is popupRepeat's int.
            val customNotificationsSettings = if (parcel.readInt() == 0) null else CustomPromptFrequency.valueOf(parcel.readString()!!)
            val popupRepeat = parcel.readInt()
            val popupMessage = parcel.readString()
            val goodRatingThreshold = parcel.readInt()
            val popupNoEnergyUsageMessage = parcel.readString()
            // budgetNotificationPaymentMinimum is decoded like the earlier amounts and may be
            // null.
            val budgetNotificationPaymentMinimum = parcel.readSerializable() as BigDecimal?
            val popupEnabled = parcel.readInt() != 0
            val usagePopupMessage = parcel.readString()
            val directPayRoute = parcel.readString()
            val fairRatingThreshold = parcel.readInt()
            val allowExtraFees = parcel.readInt() != 0
            val displayCurrentBillBreakdown = parcel.readInt() != 0
            val directPayUrl = parcel.readString()
            val mobileAnalyticsAccountNumber = parcel.readString()
            val companyTime = parcel.readString()
            val companyTimezone = parcel.readString()
            val deactivateRaTabAfterAccountRequest = parcel.readInt() != 0
            val consumptionRankingDisplayName = parcel.readString()
            val consumptionRankingLabel = parcel.readString()
            val consumptionRankingUnit = parcel.readString()
            val consumptionRankingPeriod = parcel.readString()
            val showFinalizedCostsRta = parcel.readInt() != 0
            val customNotificationsTitle = parcel.readString()
            // The entry count must be read before any pair, because it bounds the loop below. A
            // count of 0 reads no further slots.
            val customNotificationsMessageSize = parcel.readInt()
            // Rebuilt as a HashMap with the count as its initial capacity. The entry order after
            // the trip therefore follows hashing, not the order of the map that was written.
            val customNotificationsMessage: MutableMap<String?, String?> = HashMap(customNotificationsMessageSize)
            for (i in 0 until customNotificationsMessageSize) {
                // Kotlin evaluates the index before the assigned value, so the key string is read
                // first and the value second, matching the writer's key-then-value order. A null
                // key is allowed by HashMap. If the same key appeared twice, the later value would
                // replace the earlier one.
                customNotificationsMessage[parcel.readString()] = parcel.readString()
            }
            // When the flag is non-zero, RoundUpSettings.CREATOR consumes that object's inline
            // fields. When it is 0, nothing else is read and the next slot is roundUpLabel.
            val roundUpSettings = if (parcel.readInt() == 0) null else RoundUpSettings.CREATOR.createFromParcel(parcel)
            val roundUpLabel = parcel.readString()
            val displaySubscribeFormForPaperless = parcel.readInt() != 0
            val extraFeesLabel = parcel.readString()
            val billBreakdownLabel = parcel.readString()
            val raTabLabel = parcel.readString()
            val catchupNotificationCatchupExists = parcel.readInt() != 0
            val catchupNotificationEnabled = parcel.readInt() != 0
            val paperlessFormTitle = parcel.readString()
            val paperlessFormMessage = parcel.readString()
            val directPayTwoButtons = parcel.readInt() != 0
            val levelPaymentLabel = parcel.readString()
            val newBankingWebView = parcel.readInt() != 0
            val catchupLabel = parcel.readString()
            val newCCWebView = parcel.readInt() != 0
            val displayArreasAmount = parcel.readInt() != 0
            val displayStatementBalanceTransactionView = parcel.readInt() != 0
            val itemizedPopupMessage = parcel.readString()
            val hideCurrentBalanceTransactionView = parcel.readInt() != 0
            val displayEnergyUsageColumn = parcel.readInt() != 0
            val displayRecalculateColumn = parcel.readInt() != 0
            val hasBudgetIncreaseForm = parcel.readInt() != 0
            val useBidgelySaveSimulator = parcel.readInt() != 0
            val energyUsageGraphDiffDaysLimit = parcel.readInt()
            val showDepositAccountRta = parcel.readInt() != 0
            val forceEnableLocationServicesRta = parcel.readInt() != 0
            // No flag precedes this enum. The writer always emits a name here, and the reader
            // applies !! and valueOf directly, throwing if the name is unknown.
            val serviceLocationDropdownFormat = AccountServiceLocationDropdownFormat.valueOf(parcel.readString()!!)
            val budgetNotificationFormEnabled = parcel.readInt() != 0
            val paymentMethodsLabel = parcel.readString()
            val arrearsLabel = parcel.readString()
            val glassListFormEnabled = parcel.readInt() != 0
            val usageLabel = parcel.readString()
            val usageHistoryMonths = parcel.readInt()
            // Optional bidgelySettings is decoded like roundUpSettings. mobileAnalyticsSettings on
            // the next line is always present and is read without a flag.
            val bidgelySettings = if (parcel.readInt() == 0) null else BidgelySettings.CREATOR.createFromParcel(parcel)
            val mobileAnalyticsSettings = MobileAnalyticsSettings.CREATOR.createFromParcel(parcel)
            val recalculateCalendarEnabled = parcel.readInt() != 0
            val totalBudgetCostTransparency = parcel.readInt() != 0
            val onlyShowResidentialTarHours = parcel.readInt() != 0
            val galleryImagesPrefix = parcel.readString()
            val currentBillCSS = parcel.readString()
            val showDebitCardRta = parcel.readInt() != 0
            val secaDisabledRta = parcel.readInt() != 0
            // The catchupData flag and body are read here. The result is passed to the
            // constructor, where it initialises the one var property.
            val catchupData = if (parcel.readInt() == 0) null else BudgetProgram.CREATOR.createFromParcel(parcel)
            val phaseChange = parcel.readInt() != 0
            val catchupNotificationBankAccountWarningMessage = parcel.readString()
            // Both CatchupMonth values use the same creator. Their order, current before next, is
            // what keeps them apart, and it must mirror the writer.
            val catchupNotificationData = if (parcel.readInt() == 0) null else CatchupMonth.CREATOR.createFromParcel(parcel)
            val catchupNotificationPopUpMessage = parcel.readString()
            val catchupNotificationPopUpVisible = parcel.readInt() != 0
            val catchupNotificationPopUpTitle = parcel.readString()
            val nextCatchupNotificationData = if (parcel.readInt() == 0) null else CatchupMonth.CREATOR.createFromParcel(parcel)
            val catchupNotificationPopUpFooter = parcel.readString()
            val catchupNotificationPopUpVisibleAutohide = parcel.readInt() != 0
            val budgetIncreasePopupTitle = parcel.readString()
            // Optional RecalculateMonth, decoded only when its flag is non-zero.
            val budgetIncreaseRecalculateData = if (parcel.readInt() == 0) null else RecalculateMonth.CREATOR.createFromParcel(parcel)
            val budgetIncreasePopupMessage = parcel.readString()
            val budgetIncreasePopupVisible = parcel.readInt() != 0
            val budgetIncreaseContactInfo = parcel.readString()
            val budgetIncreaseFormElectric = parcel.readString()
            val budgetIncreaseFormGas = parcel.readString()
            val autoPayCatchupDefault = parcel.readInt() != 0
            val autopayLevelPaymentEnabled = parcel.readInt() != 0
            val autopayCatchupEnabled = parcel.readInt() != 0
            val itemizedPopupEnabled = parcel.readInt() != 0
            val taxPopupEnabled = parcel.readInt() != 0
            val customNotificationsEnabled = parcel.readInt() != 0
            val showScheduledDate = parcel.readInt() != 0
            val hideTransactionView = parcel.readInt() != 0
            val deviceHasPushPermission = parcel.readInt() != 0
            val mobileAnalyticsToken = parcel.readString()
            val mobileAnalyticsEnabled = parcel.readInt() != 0
            val accountSummaryURL = parcel.readString()
            val secondAnalyticsEnabled = parcel.readInt() != 0
            val secondAnalyticsEnabledAfter = parcel.readInt() != 0
            val displayBillDate = parcel.readInt() != 0
            val unpaidBillDisplay = parcel.readInt() != 0
            // createStringArrayList returns an ArrayList, or null when the writer stored a null
            // list. That result suits both the read-only List and the MutableList properties.
            val directPayMethods = parcel.createStringArrayList()
            val galleryImages = parcel.createStringArrayList()
            val tooltipsSeen = parcel.createStringArrayList()
            val consumptionWeeklyRestartDay = parcel.readLong()
            val toggleableUnitOfMeasureSetSize = parcel.readInt()
            // The set is rebuilt as a HashSet, so the original iteration order is not kept. If a
            // name were repeated in the stream, the set would end up smaller than the count read
            // above.
            val toggleableUnitOfMeasureSet: MutableSet<UnitsOfMeasure> = HashSet(toggleableUnitOfMeasureSetSize)
            for (i in 0 until toggleableUnitOfMeasureSetSize) {
                // Each name goes through UnitsOfMeasure.valueOf, which throws on a name that
                // matches no constant.
                toggleableUnitOfMeasureSet.add(UnitsOfMeasure.valueOf(parcel.readString()!!))
            }
            val industryUnitOfMeasureMapSize = parcel.readInt()
            // The outer map is a HashMap, so industry order is not kept. Each inner set is a
            // LinkedHashSet, so units keep the order in which they were written.
            val industryUnitOfMeasureMap: MutableMap<Industry, LinkedHashSet<UnitsOfMeasure>> = HashMap(industryUnitOfMeasureMapSize)
            for (i in 0 until industryUnitOfMeasureMapSize) {
                // The industry name is read before its unit count, matching the writer's order
                // name, count, units.
                val key: Industry = Industry.valueOf(parcel.readString()!!)
                val relatedUnitsOfMeasureSetSize = parcel.readInt()
                val relatedUnitsOfMeasureSet: LinkedHashSet<UnitsOfMeasure> = LinkedHashSet(relatedUnitsOfMeasureSetSize)
                for (j in 0 until relatedUnitsOfMeasureSetSize) {
                    relatedUnitsOfMeasureSet.add(UnitsOfMeasure.valueOf(parcel.readString()!!))
                }
                // If an industry name repeated in the stream, this assignment would replace the
                // earlier entry's unit set.
                industryUnitOfMeasureMap[key] = relatedUnitsOfMeasureSet
            }
            // The last slot. It mirrors the writer's final writeStringList and may come back null.
            val equivalentNominalUnitOfMeas = parcel.createStringArrayList()
            // Arguments are passed by position, so their order must match the constructor's
            // parameter list exactly. Many neighbouring parameters share a type (Boolean, String?,
            // BigDecimal?), so a swapped pair still compiles and silently assigns values to the
            // wrong properties.
            return CoopSettings(
                    currentLowBalance,
                    canMakePayment,
                    accountLookupsPerBase,
                    displayConvenienceFee,
                    canPayPartial,
                    partialThreshold,
                    partialMinimum,
                    autoPayVisible,
                    autoPayUpperThreshold,
                    autoPayLowerThreshold,
                    autoPayAmountCap,
                    isPaperlessOn,
                    paperlessByDefault,
                    autoPayAmount,
                    minimumScheduledDate,
                    useTerritoryName,
                    maximumScheduledDate,
                    maximumPaymentAmount,
                    serviceVersion,
                    customPaymentAmountAllowed,
                    remainderBilling,
                    tempPassword,
                    meteredRatchetType,
                    autoPayEnabled,
                    customAutoPay,
                    hubId,
                    negativeBalance,
                    showDaysNotYetRead,
                    raTab,
                    disconnectNonPay,
                    metricsSwitchEnabled,
                    newsEnabled,
                    startServiceUrl,
                    goodRating,
                    displayFeedback,
                    displayRatings,
                    feedbackLabel,
                    ratingsLabel,
                    displayStartService,
                    consumptionRankingLimit,
                    startServiceLabel,
                    limitedFeatureTabVisible,
                    limitedFeaturesMessage,
                    limitedFeatures,
                    paperBillsPrompt,
                    promptFrequency,
                    areaLabel,
                    editableGreenButton,
                    kWhLabel,
                    kWLabel,
                    transformersLabel,
                    metersLabel,
                    outageTextLabel,
                    rawTempPassword,
                    minimumPaymentAmount,
                    customAutoPayBuffer,
                    customField,
                    autoPayRoundUp,
                    autoPayDiscretionary,
                    autoPayOtherContribution,
                    patronPortalLabel,
                    displayPdfBill,
                    directPayAutoPayEnabled,
                    directPayConfirmationRequired,
                    directPayEditMask,
                    directPayPaymentInfo,
                    directPayServiceInfo,
                    directPayVisible,
                    cbEcpPublicId,
                    cbCcPublicId,
                    canPayCBCC,
                    canPayCBECP,
                    displayACHLegalText,
                    displayCreditCardLegalText,
                    paymentNotifications,
                    roundUpContributionsEnabled,
                    displayPaymentSubmitMessage,
                    displayActionNeededCard,
                    twoWayMessagingEnabled,
                    html,
                    groupBillingType,
                    outageConnectionStatus,
                    moduleInfo,
                    condoBill,
                    groupBilling,
                    catchupItemizedHseholdDataExists,
                    customPrivacyAgreement,
                    customTermsAgreement,
                    disconnectMonths,
                    serviceId,
                    displayBudgetIncreasePrompt,
                    customNotificationsSettings,
                    popupRepeat,
                    popupMessage,
                    goodRatingThreshold,
                    popupNoEnergyUsageMessage,
                    budgetNotificationPaymentMinimum,
                    popupEnabled,
                    usagePopupMessage,
                    directPayRoute,
                    fairRatingThreshold,
                    allowExtraFees,
                    displayCurrentBillBreakdown,
                    directPayUrl,
                    mobileAnalyticsAccountNumber,
                    companyTime,
                    companyTimezone,
                    deactivateRaTabAfterAccountRequest,
                    consumptionRankingDisplayName,
                    consumptionRankingLabel,
                    consumptionRankingUnit,
                    consumptionRankingPeriod,
                    showFinalizedCostsRta,
                    customNotificationsTitle,
                    customNotificationsMessage,
                    roundUpSettings,
                    roundUpLabel,
                    displaySubscribeFormForPaperless,
                    extraFeesLabel,
                    billBreakdownLabel,
                    raTabLabel,
                    catchupNotificationCatchupExists,
                    catchupNotificationEnabled,
                    paperlessFormTitle,
                    paperlessFormMessage,
                    directPayTwoButtons,
                    levelPaymentLabel,
                    newBankingWebView,
                    catchupLabel,
                    newCCWebView,
                    displayArreasAmount,
                    displayStatementBalanceTransactionView,
                    itemizedPopupMessage,
                    hideCurrentBalanceTransactionView,
                    displayEnergyUsageColumn,
                    displayRecalculateColumn,
                    hasBudgetIncreaseForm,
                    useBidgelySaveSimulator,
                    energyUsageGraphDiffDaysLimit,
                    showDepositAccountRta,
                    forceEnableLocationServicesRta,
                    serviceLocationDropdownFormat,
                    budgetNotificationFormEnabled,
                    paymentMethodsLabel,
                    arrearsLabel,
                    glassListFormEnabled,
                    usageLabel,
                    usageHistoryMonths,
                    bidgelySettings,
                    mobileAnalyticsSettings,
                    recalculateCalendarEnabled,
                    totalBudgetCostTransparency,
                    onlyShowResidentialTarHours,
                    galleryImagesPrefix,
                    currentBillCSS,
                    showDebitCardRta,
                    secaDisabledRta,
                    catchupData,
                    phaseChange,
                    catchupNotificationBankAccountWarningMessage,
                    catchupNotificationData,
                    catchupNotificationPopUpMessage,
                    catchupNotificationPopUpVisible,
                    catchupNotificationPopUpTitle,
                    nextCatchupNotificationData,
                    catchupNotificationPopUpFooter,
                    catchupNotificationPopUpVisibleAutohide,
                    budgetIncreasePopupTitle,
                    budgetIncreaseRecalculateData,
                    budgetIncreasePopupMessage,
                    budgetIncreasePopupVisible,
                    budgetIncreaseContactInfo,
                    budgetIncreaseFormElectric,
                    budgetIncreaseFormGas,
                    autoPayCatchupDefault,
                    autopayLevelPaymentEnabled,
                    autopayCatchupEnabled,
                    itemizedPopupEnabled,
                    taxPopupEnabled,
                    customNotificationsEnabled,
                    showScheduledDate,
                    hideTransactionView,
                    deviceHasPushPermission,
                    mobileAnalyticsToken,
                    mobileAnalyticsEnabled,
                    accountSummaryURL,
                    secondAnalyticsEnabled,
                    secondAnalyticsEnabledAfter,
                    displayBillDate,
                    unpaidBillDisplay,
                    directPayMethods,
                    galleryImages,
                    tooltipsSeen,
                    consumptionWeeklyRestartDay,
                    toggleableUnitOfMeasureSet,
                    industryUnitOfMeasureMap,
                    equivalentNominalUnitOfMeas)
        }

        /**
         * Used when an array of these objects is unparcelled. Every slot starts as null and is
         * filled by separate createFromParcel calls.
         */
        override fun newArray(size: Int): Array<CoopSettings?> {
            return arrayOfNulls(size)
        }
    }

    // Holds the single Creator instance that serves all reads. The Creator keeps no state between
    // calls, so one shared instance is enough.
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CoopSettings> = Creator()
    }
}
