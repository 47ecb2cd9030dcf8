/*
 * Checks the URL helpers and the server-address provider. The cases cover which hosts count as the
 * app's own, which links the logged-in web view keeps, how a bare address gets a scheme, and how
 * the server URL comes from a system property or from the chosen co-op domain. The property is
 * cleared after every test so that one test's override never reaches the next. The co-op choice
 * test resets the root scope's shared context itself.
 */
package coop.nisc.android.core.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import toothpick.Toothpick

/** Where the app sends its calls, and which links the logged-in web view keeps or hands to other apps. */
@RunWith(RobolectricTestRunner::class)
class UrlRulesTest {

    /**
     * This is the page the logged-in web view began at, which each override check compares
     * against.
     */
    private val start = "http://127.0.0.1:8080/ui/billing"

    @Test
    fun smartHubPagesAreRecognised() {
        assertTrue("https://mycoop.smarthub.coop/ui/#/login".isASmartHubUrl())
        assertTrue("http://test1.smartdev.coop".isASmartHubUrl())
        // A host that contains the name but sits under another domain is rejected.
        assertFalse("https://smarthub.coop.example.com".isASmartHubUrl())
    }

    @Test
    fun pagesOfTheStartingHostStayInTheWebView() {
        assertFalse(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "http://127.0.0.1:8080/ui/usage"))
        // A page on the app's own hosts also stays, even though its host differs from the start
        // page.
        assertFalse(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "https://mycoop.smarthub.coop/ui/"))
    }

    @Test
    fun otherSitesAndAppLinksLeaveTheWebView() {
        assertTrue(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "https://www.example.com/help"))
        // A mailto link, which has no web host, is handed out as well.
        assertTrue(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "mailto:help@example.com"))
    }

    @Test
    fun addressesWithoutSchemeGetHttp() {
        assertEquals("http://www.example.com", UtilString.fixUrl("www.example.com"))
        // An existing scheme, even a non-web one such as tel, is kept as it is.
        assertEquals("tel:5551234567", UtilString.fixUrl("tel:5551234567"))
    }

    @After
    fun clearServerSetting() {
        // System properties last for the whole JVM, so the override set in a test would otherwise
        // apply to every later test.
        System.clearProperty(UrlProvider.SERVER_URL_PROPERTY)
    }

    @Test
    fun theServerIsTheOneTheSettingNamesElseTheCoopsSite() {
        // Without the property, the URL is built from the current co-op domain and has no trailing
        // slash.
        val urls = UrlProvider(ServiceProviderContext(RuntimeEnvironment.getApplication()).apply { setCurrent("cedarcreek") })
        assertEquals("https://cedarcreek.smarthub.coop", urls.get())

        System.setProperty(UrlProvider.SERVER_URL_PROPERTY, "http://127.0.0.1:8765/")
        // The property takes precedence and its trailing slash is dropped. The wifi path is then
        // appended with its own slashes.
        assertEquals("http://127.0.0.1:8765", urls.get())
        assertEquals("http://127.0.0.1:8765/wifi/", urls.getWifiService())
    }

    @Test
    fun aCoopIsSelectedOnceChosenAndTheChoiceOutlivesTheProcess() {
        // The root scope outlives a test's application under Robolectric, so its choice is reset here.
        val chosen = Toothpick.openScope(Scopes.ROOT).getInstance(ServiceProviderContext::class.java)
        try {
            // Setting null clears the choice so that coopSelected reports false. The finally block
            // clears it again even when an assertion fails.
            chosen.setCurrent(null)
            assertFalse(NiscMobileApplication.coopSelected())
            chosen.setCurrent("cedarcreek")
            assertTrue(NiscMobileApplication.coopSelected())
        } finally {
            chosen.setCurrent(null)
        }

        val app = RuntimeEnvironment.getApplication()
        // A second ServiceProviderContext on the same application reads the domain the first one
        // stored, so the choice is held outside the instance.
        ServiceProviderContext(app).setCurrent("cedarcreek")
        assertEquals("cedarcreek", ServiceProviderContext(app).currentDomain)
    }
}
