package coop.nisc.android.core.ui.widget

import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.ActivityHelper
import coop.nisc.android.core.viewmodel.BaseActivityViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** Builds a signed-in screen's MemberNavigationDrawer once the member's accounts, customers and extensions are loaded. */
object MemberNavigationDrawerSetup {

    @JvmStatic
    fun setUp(activity: BaseActivity, onReady: (NavigationDrawer) -> Unit) {
        val email = activity.preferenceManager.providerPreferences.registeredEmail ?: ""
        ViewModelProvider(activity)[BaseActivityViewModel::class.java].getBillPayData(email, false)
            .observe(activity, LoadableResourceObserver({ data ->
                onReady(MemberNavigationDrawer(
                    activity,
                    ArrayList(data?.accountRetrievalResult?.accounts.orEmpty()),
                    data?.customers.orEmpty(),
                    data?.extensions.orEmpty(),
                    null,
                    activity.configurationManager,
                    SmartHubToothpick.getInjector().getInstance(ActivityHelper::class.java),
                    activity.preferenceManager,
                ))
            }, {}, {}))
    }
}
