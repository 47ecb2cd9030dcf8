package coop.nisc.android.core.ui.account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.StubServerTest
import coop.nisc.android.core.server.provider.CoopDetailProvider
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Account screens with the seed's co-op chosen, as the co-op confirmation leaves it. */
abstract class AccountScreenTest : StubServerTest() {

    @Before
    fun chooseCoop() {
        val coop = inject(CoopDetailProvider::class.java).getCoopDetailByDomain("cedarcreek")!!
        val context = inject(ServiceProviderContext::class.java)
        context.setCurrent(coop.domain)
        ConfigurationManagerImpl.saveCoopDetail(inject(PreferenceManager::class.java).providerPreferences, coop, Gson(), context)
    }

    protected fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity!!

    protected fun <T : Activity> open(type: Class<T>, from: Activity): T {
        val intent = next(from)
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    protected fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    protected fun texts(activity: Activity): List<String> =
        views(activity.window.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    protected fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The dialog fragments an activity shows. */
    protected fun dialogs(activity: androidx.fragment.app.FragmentActivity) =
        activity.supportFragmentManager.fragments.filterIsInstance<androidx.fragment.app.DialogFragment>()

    protected fun user(email: String) = stubserver.StubServer.state().data.getAsJsonArray("users")
        .map { it.asJsonObject }.firstOrNull { it.get("username").asString.equals(email, true) }
}
