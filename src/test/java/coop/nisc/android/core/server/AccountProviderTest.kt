/*
 * Exercises AccountProvider's OAuth calls against the stub server. It also checks that the client
 * injected under the Secured qualifier sends the signed-in token.
 */
package coop.nisc.android.core.server

import com.google.gson.reflect.TypeToken
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.DataProviderException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

@RunWith(RobolectricTestRunner::class)
class AccountProviderTest : StubServerTest() {

    private val accounts get() = inject(AccountProvider::class.java)

    @Test
    fun signInGivesATokenForTheMember() {
        val response = signIn()

        assertTrue(response.authorizationToken!!.isNotBlank())
        assertEquals(MEMBER, response.username)
        // Expiration is in seconds, hence the ×1000 before comparing with the clock in
        // milliseconds.
        assertTrue(response.expiration * 1000 > System.currentTimeMillis())
    }

    @Test
    fun wrongPasswordIsRefused() {
        assertThrows(DataProviderException::class.java) { accounts.oAuthLogin(MEMBER, "wrong", null, true) }
    }

    @Test
    fun refreshReplacesTheToken() {
        val old = signIn().authorizationToken

        val refreshed = accounts.oAuthRefreshToken(old)

        assertNotEquals(old, refreshed.authorizationToken)
        // Refreshing with the old token a second time fails, so a refresh invalidates the token it
        // replaced.
        assertThrows(DataProviderException::class.java) { accounts.oAuthRefreshToken(old) }
    }

    @Test
    fun securedClientSendsTheSignedInToken() {
        signIn()
        // The Secured annotation selects the client that sends the stored token; the plain
        // RestClient is refused on secured paths.
        val secured = SmartHubToothpick.getInjector().getInstance(RestClient::class.java, Secured::class.java)
        val handler = SimpleResponseHandler(object : TypeToken<List<String>>() {}, inject(Parser::class.java), emptyList())

        // Reads the secured permission list as a list of strings through the Parser-backed
        // handler.
        val permissions = secured.get(StubServer.baseUrl() + "/secured/userPermissions", handler)

        assertTrue(permissions.contains("paymentExtensionsAccess"))
    }
}
