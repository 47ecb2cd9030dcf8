/*
 * Opens the support sign-in screen from the login link and fetches the page that its web view
 * loaded. It takes the first link on that page and passes it to the web view's client as if the
 * page had navigated there. The client is expected to catch the link, trade its code for support
 * tokens, store them in NiscSupportOAuthStorage, and start the home screen.
 */
package coop.nisc.android.core.ui.account

import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.authentication.UserIdentity
import coop.nisc.android.core.repository.oauth.NiscSupportOAuthStorage
import coop.nisc.android.core.ui.activity.HomeActivity
import coop.nisc.android.core.ui.activity.LoginActivity
import coop.nisc.android.core.ui.activity.SupportSignInActivity
import coop.nisc.android.core.ui.webview.NiscSupportLoginWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.URL

/** From the login's link, the support sign-in page's code, caught by the web view, is traded for tokens at the addresses the server's start sets, and the session starts on a device where no member has signed in (the calls name nobody). */
@RunWith(RobolectricTestRunner::class)
class SupportSignInTest : AccountScreenTest() {

    @Test
    fun theCodeFromTheSignInPageGivesSupportTokens() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.login_support).performClick()
        val screen = open(SupportSignInActivity::class.java, login)
        val webView = screen.findViewById<NiscSupportLoginWebView>(R.id.support_sign_in_web_view)
        // the page the screen loads, fetched here as the web view would
        val page = URL(shadowOf(webView).lastLoadedUrl).readText()
        // The first href on the page is taken as the callback. A page with no href makes the !!
        // throw.
        val callback = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]

        // A true result means the client handles the URL itself instead of letting the web view
        // load it.
        assertEquals(true, shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(callback)))
        // The wait also ends on any dialog other than the progress dialog, so an error shown by
        // the screen stops the wait and the assertions below report the failure.
        waitFor { shadowOf(screen).peekNextStartedActivity() != null || dialogs(screen).any { it.tag != "genericProgressDialog" } }

        assertNotNull(NiscSupportOAuthStorage.getOAuthTokenExpiration())
        assertNotNull(NiscSupportOAuthStorage.getOAuthToken(UserIdentity.NISC_SUPPORT_USER_ID))
        // the session started with the support token, acting for the member
        assertEquals(HomeActivity::class.java.name, shadowOf(screen).peekNextStartedActivity()?.component?.className)
    }

    /**
     * A minimal request for the callback: a main-frame GET with a user gesture and no headers.
     * Only the URL carries data.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
