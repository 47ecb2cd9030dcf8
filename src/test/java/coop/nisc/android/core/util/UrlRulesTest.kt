package coop.nisc.android.core.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Which links the logged-in web view keeps and which it hands to other apps. */
@RunWith(RobolectricTestRunner::class)
class UrlRulesTest {

    private val start = "http://127.0.0.1:8080/ui/billing"

    @Test
    fun smartHubPagesAreRecognised() {
        assertTrue("https://mycoop.smarthub.coop/ui/#/login".isASmartHubUrl())
        assertTrue("http://test1.smartdev.coop".isASmartHubUrl())
        assertFalse("https://smarthub.coop.example.com".isASmartHubUrl())
    }

    @Test
    fun pagesOfTheStartingHostStayInTheWebView() {
        assertFalse(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "http://127.0.0.1:8080/ui/usage"))
        assertFalse(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "https://mycoop.smarthub.coop/ui/"))
    }

    @Test
    fun otherSitesAndAppLinksLeaveTheWebView() {
        assertTrue(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "https://www.example.com/help"))
        assertTrue(UtilUrl.shouldOverrideUrlLoadingForLoggedInShwaWebView(start, "mailto:help@example.com"))
    }

    @Test
    fun addressesWithoutSchemeGetHttp() {
        assertEquals("http://www.example.com", UtilString.fixUrl("www.example.com"))
        assertEquals("tel:5551234567", UtilString.fixUrl("tel:5551234567"))
    }
}
