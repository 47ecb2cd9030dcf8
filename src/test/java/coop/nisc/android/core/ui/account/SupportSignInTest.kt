package coop.nisc.android.core.ui.account

import android.net.Uri
import android.webkit.WebResourceRequest
import coop.nisc.android.core.repository.oauth.NiscSupportOAuthStorage
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.WebServiceNiscSupportLoginProvider
import coop.nisc.android.core.ui.webview.NiscSupportLoginWebView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer
import java.net.URL

/** Job 3.5: the support sign-in page's code, caught by the web view, is traded for tokens at this machine's server. */
@RunWith(RobolectricTestRunner::class)
class SupportSignInTest : AccountScreenTest() {

    @Before
    fun pointTokenAddressHere() {
        System.setProperty(WebServiceNiscSupportLoginProvider.TOKEN_URL_PROPERTY, StubServer.baseUrl() + "/authserver/oauth/token")
    }

    @After
    fun clearTokenAddress() {
        System.clearProperty(WebServiceNiscSupportLoginProvider.TOKEN_URL_PROPERTY)
    }

    @Test
    fun theCodeFromTheSignInPageGivesSupportTokens() {
        val page = URL(StubServer.baseUrl() + "/authserver/oauth/authorize?redirect_uri=smarthub-auth://oauth-callback").readText()
        val callback = Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1]
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val webView = NiscSupportLoginWebView(activity, Robolectric.buildAttributeSet().build())
        var code: String? = null
        webView.setOnAuthCodeReceivedListener(object : NiscSupportLoginWebView.OnAuthCodeReceivedListener {
            override fun onAuthCodeReceived(authCode: String) { code = authCode }
        })

        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(callback))
        assertEquals(callback.substringAfter("code="), code)
        kotlinx.coroutines.runBlocking { inject(OAuthRepository::class.java).initNiscSupportAuthorization(code!!) }

        assertNotNull(NiscSupportOAuthStorage.getOAuthTokenExpiration())
    }

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
