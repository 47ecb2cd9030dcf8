package coop.nisc.android.core.server

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.JobIntentService
import com.google.gson.Gson
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.utility.ConfigurationManagerImpl
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.provider.CoopDetailProvider
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.smarthub.NiscProdApplication
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubserver.StubServer
import toothpick.Toothpick

/**
 * Runs each test against a freshly seeded stand-in web service and reaches the app's objects
 * through its own injector.
 */
abstract class StubServerTest {

    @Before
    fun startServer() {
        // the root scope outlives Robolectric's per-test Application: bind this test's one, as a new process would
        Toothpick.reset()
        (RuntimeEnvironment.getApplication() as NiscProdApplication).initToothpick(Toothpick.openScope(Scopes.ROOT))
        connectToInternet()
        // also sets stubserver.url, the address setting UrlProvider reads
        StubServer.start(0)
    }

    @After
    fun stopServer() {
        // answers to calls still running would reach the next test's main looper: they come in here first,
        // until the looper has had nothing to do for a few rounds
        val looper = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 1_000
        var quiet = 0
        while (quiet < 5 && System.currentTimeMillis() < end) {
            quiet = if (looper.isIdle) quiet + 1 else 0
            looper.idle()
            Thread.sleep(20)
        }
        StubServer.stop()
    }

    /** Robolectric's default network lacks the internet capability the client checks for. */
    private fun connectToInternet() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    protected fun <T> inject(type: Class<T>): T = SmartHubToothpick.getInjector().getInstance(type)

    protected fun next(activity: Activity): Intent = shadowOf(activity).nextStartedActivity!!

    /** The screen [from] started last, built from its intent as the system would. */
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

    protected fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

    protected fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }

    protected fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The seed's co-op held as the co-op search leaves it (its detail saved for the current co-op). */
    protected fun holdTheSeedsCoop() {
        val coop = inject(CoopDetailProvider::class.java).getCoopDetailByDomain("cedarcreek")!!
        ConfigurationManagerImpl.saveCoopDetail(inject(PreferenceManager::class.java).providerPreferences, coop, Gson(), inject(ServiceProviderContext::class.java))
    }

    /** Signs the seed's member in the way the login screen does, so secured calls carry the token. */
    protected fun signIn(): OAuthLoginResponse {
        inject(PreferenceManager::class.java).providerPreferences.edit().putString("email", MEMBER).commit()
        val response = inject(AccountProvider::class.java).oAuthLogin(MEMBER, PASSWORD, null, true)
        inject(OAuthRepository::class.java).saveOAuthData(response)
        return response
    }

    companion object {
        const val MEMBER = "member@example.com"
        const val PASSWORD = "Password1"
        const val ACCOUNT = 100101L
    }
}

/** Runs [work] through the service's onHandleWork on the calling thread, as the system does on its worker thread. */
fun handleWork(service: Service, work: Intent) {
    JobIntentService::class.java.getDeclaredMethod("onHandleWork", Intent::class.java).apply { isAccessible = true }.invoke(service, work)
}
