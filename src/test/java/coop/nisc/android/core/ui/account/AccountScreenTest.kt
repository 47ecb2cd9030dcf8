package coop.nisc.android.core.ui.account

import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.provider.CoopDetailProvider
import org.junit.Before

/** Account screens with the seed's co-op chosen, as the co-op confirmation leaves it. */
abstract class AccountScreenTest : StubServerTest() {

    @Before
    fun chooseCoop() {
        val coop = inject(CoopDetailProvider::class.java).getCoopDetailByDomain("cedarcreek")!!
        val context = inject(ServiceProviderContext::class.java)
        context.setCurrent(coop.domain)
        ConfigurationManagerImpl.saveCoopDetail(inject(PreferenceManager::class.java).providerPreferences, coop, Gson(), context)
    }

    /** The dialog fragments an activity shows. */
    protected fun dialogs(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>()

    protected fun user(email: String) = stubserver.StubServer.state().data.getAsJsonArray("users")
        .map { it.asJsonObject }.firstOrNull { it.get("username").asString.equals(email, true) }
}
