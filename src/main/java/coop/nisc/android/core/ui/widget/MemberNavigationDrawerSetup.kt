package coop.nisc.android.core.ui.widget

import androidx.lifecycle.lifecycleScope
import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.model.ContactUsOptionsModel
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.pojo.contactus.ContactUsCab
import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import coop.nisc.android.core.preference.ContactUsPreferences
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.ActivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds a signed-in screen's MemberNavigationDrawer from the member's accounts, customers, extensions and the
 * co-op's contact-us options as already loaded (each is fetched only when nothing is held yet), so opening a screen
 * does not load them again; the meter reads the member may enter are loaded where the co-op takes them.
 */
object MemberNavigationDrawerSetup {

    @JvmStatic
    fun setUp(activity: BaseActivity, onReady: (NavigationDrawer) -> Unit) {
        val email = activity.preferenceManager.providerPreferences.registeredEmail ?: ""
        val injector = SmartHubToothpick.getInjector()
        activity.lifecycleScope.launch {
            // as in BaseActivityViewModel: no accounts, no drawer; customers and extensions that fail are empty
            val accounts = withContext(Dispatchers.IO) {
                runCatching { injector.getInstance(AccountRetrievalModel::class.java).getAccounts(false, true, false, null, null) }.getOrNull()
            } ?: return@launch
            val customers = withContext(Dispatchers.IO) {
                runCatching { injector.getInstance(CustomerRetrievalModel::class.java).getCustomers(false, email) }.getOrDefault(emptyList())
            }
            val extensions = withContext(Dispatchers.IO) {
                runCatching { injector.getInstance(PaymentExtensionRetrievalModel::class.java).getPaymentExtensions(false) }.getOrDefault(ArrayList())
            }
            // the co-op's contact-us options, which the Contact Us entries are shown by, saved as ContactUsActivity does
            if (ContactUsPreferences.getCoopContactUsOptions(activity, activity.preferenceManager) == null) {
                withContext(Dispatchers.IO) {
                    runCatching { injector.getInstance(ContactUsOptionsModel::class.java).getAllCoopContactUsOptions(ContactUsCab.createFromCab(accounts.accounts.orEmpty())) }.getOrNull()
                }?.let { ContactUsPreferences.saveCoopContactUsOptions(activity, activity.preferenceManager, it) }
            }
            // each account's meter reads, at the address ReadMeterService sends an entered read to
            val summaries = if (!activity.coopSettings.enterMeterReadingsEnabled) null else withContext(Dispatchers.IO) {
                runCatching {
                    val url = injector.getInstance(UrlProvider::class.java).get() + "/secured/readings/meterReads?accountNumber="
                    val handler = SimpleResponseHandler(object : TypeToken<List<ConsumerReadMeterSummary>>() {}, injector.getInstance(Parser::class.java), emptyList())
                    accounts.accounts.orEmpty().flatMapTo(ArrayList()) {
                        injector.getInstance(RestClient::class.java, Secured::class.java).get(url + it.summary.id.acctNbr, handler)
                    }
                }.getOrNull()
            }
            onReady(MemberNavigationDrawer(
                activity,
                ArrayList(accounts.accounts.orEmpty()),
                customers,
                extensions,
                summaries,
                activity.configurationManager,
                injector.getInstance(ActivityHelper::class.java),
                activity.preferenceManager,
            ))
        }
    }
}
