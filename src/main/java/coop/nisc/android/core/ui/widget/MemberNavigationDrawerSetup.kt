package coop.nisc.android.core.ui.widget

import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.model.CustomerRetrievalModel
import coop.nisc.android.core.model.retrievalmodel.PaymentExtensionRetrievalModel
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.ActivityHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Builds a signed-in screen's MemberNavigationDrawer from the member's accounts, customers and extensions as
 * already loaded (each is fetched only when nothing is held yet), so opening a screen does not load them again.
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
            onReady(MemberNavigationDrawer(
                activity,
                ArrayList(accounts.accounts.orEmpty()),
                customers,
                extensions,
                null,
                activity.configurationManager,
                injector.getInstance(ActivityHelper::class.java),
                activity.preferenceManager,
            ))
        }
    }
}
