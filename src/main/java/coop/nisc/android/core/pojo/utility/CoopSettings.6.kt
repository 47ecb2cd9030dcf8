/*
 * Holds a cooperative's settings as flat mutable properties: feature toggles, screen titles and
 * texts, and some nested setting objects. Every property is declared in the class body and the
 * primary constructor is empty. A custom companion Parceler therefore sends the whole object
 * through a Parcel as one Gson JSON string, and rebuilds it from that string.
 */
package coop.nisc.android.core.pojo.utility

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize
import coop.nisc.android.core.annotation.Mockable
import coop.nisc.android.core.pojo.account.AccountServiceLocationDropdownFormat
import coop.nisc.android.core.pojo.analytics.MobileAnalyticsSettings
import coop.nisc.android.core.pojo.bill.RoundUpSettings
import coop.nisc.android.core.pojo.usage.BidgelySettings

@Mockable
@Parcelize
class CoopSettings() : Parcelable {

    /**
     * Contacts
     */

    var showAdditionalContactsOnFile = false
    var additionalContactsOnFileTitle = ""
    var verifiedContactsOnFileTitle = ""
    var additionalContactsOnFileUpdateMode = ""

    /**
     * ContactUs
     */

    var formReceivedMessage = ""

    var showStoredPaymentAccountsScreen = false
    var storedPaymentAccountsScreenText = ""
    var chatType = ""
    var chatSiteId = ""
    var chatButtonText = ""

    /**
     * SMS
     */

    var twoFactorEnabled = false
    var openMarketSMSReplyNumber = ""

    /**
     * Round Up
     */

    var serviceToIndustryMap: HashMap<String, String> = hashMapOf()
    /**
     * Stays null unless the JSON supplies a value, so readers must handle null.
     */
    var mobileRoundupSettings: RoundUpSettings? = null

    var outageButtonLabel: String = ""

    /**
     * PayByCash
     */

    var showPayByCashScreen = false
    var payByCashScreenDescription = ""
    var payByCashIncommTermsAndConditions = ""
    var payByCashIncommConvenienceFeeDisclosure = ""

    /**
     * Online Bill View & Pay
     *
     * settings relating to viewing and paying rendered bills online
     */
    var pdfBillDisabledForPrepaid = false

    /**
     * Self Service Image Upload
     */

    var showDocumentVaultImagesScreen = false
    var documentVaultImagesScreenTitle = ""
    var documentVaultImagesScreenText = ""
    var showCustomerDocuments = false
    var customerDocumentsTitle = ""
    var showCompanyDocuments = false
    var companyDocumentsTitle = ""

    var showUpdateMeterDescription = false

    var tmsAvailable = false

    var voteNowButtonEnabled = false
    var voteNowIntegrationUrl = ""

    var showUpdateUserPass = false

    var usePhysicalTimeOfUse = false
    var showPaymentHistory = false
    var showBillingHistory = false

    var showUpdateHintQuestions = false
    /**
     * An int count that defaults to 0.
     */
    var hintQuestionsToPrompt = 0

    var displayServiceLocationInfo = false

    var displayServiceLocationDescription = false
    var accountServiceLocationDropdownFormat: AccountServiceLocationDropdownFormat = AccountServiceLocationDropdownFormat()

    var displayTrendingComparison = false

    var costDisclaimer: String = ""
    var costIntervalDisclaimer: String = ""

    var twilioSmsEnabled = false
    var tollFreeNumber = ""
    var usageFetchLocationThreshold = 0

    /**
     * Like mobileRoundupSettings, this stays null when the JSON has no value for it.
     */
    var mobileBidgelySettings: BidgelySettings? = null

    var mobileAnalyticsSettings: MobileAnalyticsSettings = MobileAnalyticsSettings()

    var enableMyServicesMobile = false

    var showUsageExplorer = false

    var showBudgetBillingScreen = false
    var budgetBillingScreenTitle = ""

    /** The settings are body properties, which Parcelize leaves out, so they travel as JSON. */
    companion object : Parceler<CoopSettings> {
        /**
         * Serializes this instance, nested settings included, into a single string and ignores
         * flags.
         */
        override fun CoopSettings.write(parcel: Parcel, flags: Int) = parcel.writeString(Gson().toJson(this))

        /**
         * Reads back exactly one string, so the parcel must be at the string that write produced.
         */
        override fun create(parcel: Parcel): CoopSettings = Gson().fromJson(parcel.readString(), CoopSettings::class.java)
    }

}
