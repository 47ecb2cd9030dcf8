/*
 * Holds one cooperative's configuration as a single mutable, parcelable value object. It covers
 * display text, feature toggles, budget billing program setup, permissions for contact changes,
 * accepted card brands, and usage and outage lists. Every property is a constructor parameter with
 * a default, so an instance can be built with no arguments and then filled in field by field.
 * Parcelize generates the Parcel writing and reading from the constructor properties, which lets
 * the object be passed in Intents and Bundles. The data class also generates equals, hashCode,
 * toString and copy over all of these properties.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcelable
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.bill.BudgetProgram
import coop.nisc.android.core.pojo.bill.CatchupMonth
import coop.nisc.android.core.pojo.bill.RecalculateMonth
import coop.nisc.android.core.pojo.reading.Industry
import coop.nisc.android.core.pojo.reading.UnitsOfMeasure
import kotlinx.parcelize.Parcelize
import java.util.HashMap
import java.util.HashSet

@Mockable
@Parcelize
data class CoopSettings constructor(
    var globalStandardDisconnect: String = "",
    var netMeteringUtilityIndicatorExists: Boolean = false,
    var outageAlertEnabled: Boolean = false,
    var invertCommentary: Boolean = false,
    var defaultLanguage: String = "",
    var cutOffText: String = "",
    var isStandardDisconnect: Boolean = false,
    var seniorCitizenAuthCutoff: Int = 0,
    var budgetBillingDescription: String = "",
    var alertEnrollmentEnabledForCoop: Boolean = false,
    var allowLandingPageEnrollment: Boolean = false,
    var allowUpdateNotificationPreferenceSettings: Boolean = false,
    var enablePhoneTypeSelection: Boolean? = null,
    var enrollmentTitle: String? = null,
    var enrollmentIntroduction: String? = null,
    var hasPushCondition: Boolean = false,
    var buildNumber: String = "",
    var departmentNumber: Int = 0,
    var deferDueDateExemptionList: String? = null,
    var outageDescriptionDefaultId: String = "",
    var outageDescriptionDontKnowId: String = "",
    var showMuliUserBudgetBilling: Boolean = false,
    var budgetProgramMessage: String = "",
    var allowBudgetBillingEnrollmentAndUnenrollementUnification: Boolean = false,
    var isCoopCapitalCreditEnabled: Boolean? = null,
    var showMobileNumberTextOptIn: Boolean = false,
    var termsAndConditions: String = "",
    var projectId: String? = null,
    var notificationPedestal: Boolean = false,
    var updateDemandUsage: Boolean = false,
    var showEnrolledProgramInformation: Boolean = false,
    var currentTokenId: String? = null,
    var budgetBillingScreenDescription: String = "",
    var allowBudgetBillingEnrollment: Boolean = false,
    var allowBudgetBillingUnenrollment: Boolean = false,
    var defaultBudgetProgram: BudgetProgram? = null,
    var enableFixedBudgetBillingProgram: Boolean = false,
    var fixedBudgetBillingProgramName: String = "",
    var fixedBudgetBillingCatchupMonth: CatchupMonth? = null,
    var fixedBudgetBillingProgramDescription: String = "",
    var enableVariableBudgetBillingProgram: Boolean = false,
    var variableBudgetBillingProgramName: String = "",
    var variableBudgetBillingCatchupMonth: CatchupMonth? = null,
    var variableBudgetBillingProgramDescription: String = "",
    var enableMixedBudgetBillingProgram: Boolean = false,
    var mixedBudgetBillingProgramName: String = "",
    var mixedBudgetBillingRecalculateMonth: RecalculateMonth? = null,
    var mixedBudgetBillingProgramDescription: String = "",
    var largeOutageEvent: Boolean = false,
    var outageAlertMessage: String = "",
    var outageHistoryUnavailableMessage: String = "",
    var outageLimitedHistoryMessage: String = "",
    var showUpdateContactInfo: Boolean = false,
    var allowSeasonalAddressChange: Boolean = false,
    var allowHomePhoneChange: Boolean = false,
    var allowMobilePhoneChange: Boolean = false,
    var allowBusinessPhoneChange: Boolean = false,
    var allowEmployerNameChange: Boolean = false,
    var allowMaritalStatusChange: Boolean = false,
    var allowAdditionalNameChange: Boolean = false,
    var showManageAdditionalUsers: Boolean = false,
    var manageAdditionalUsersFrequentlyAskedQuestions: String = "",
    var programManagementScreenEnabled: Boolean = false,
    var programManagementScreenTitle: String = "",
    /**
     * Credit Card
     */
    @Transient
    var acceptAmexCreditCard : Boolean = false,
    @Transient
    var acceptDiscoverCreditCard: Boolean = false,
    @Transient
    var acceptMasterCardCreditCard: Boolean = false,
    @Transient
    var acceptVisaCreditCard: Boolean = false,
    @Transient
    var servicesToDisplayForUsage: List<String> = emptyList(),
    @Transient
    var rateSchedulesThatMayViewDemandUsageList: List<String> = emptyList(),
    @Transient
    var servicesToReportOutagesOnList: List<String> = emptyList(),
    @Transient
    var usageHistoryLimit: Long = 0L,
    @Transient
    var typesOfServiceToIncludeOnGraph: HashSet<UnitsOfMeasure> = HashSet(),
    @Transient
    var industryUnitMap: HashMap<Industry, Set<UnitsOfMeasure>> = HashMap(),
    // Contains the user descriptions of the different outage causes
    @Transient
    var outageDescriptions: List<String> = emptyList(),
): Parcelable
