package coop.nisc.android.core.server

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.OAuthLoginResponse
import coop.nisc.android.smarthub.NiscProdApplication
import org.junit.After
import org.junit.Before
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
