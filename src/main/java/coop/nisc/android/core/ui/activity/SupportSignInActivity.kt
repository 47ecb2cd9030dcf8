/*
 * Signs in a support user through a web page. The activity marks itself logged out and loads the
 * authorize page. The web view hands back an auth code, and signIn then switches the auth source
 * to admin, trades the code for tokens, starts a new session and opens home. The order matters,
 * because tokens are kept per auth source. On a refused sign-in the auth source is cleared and the
 * page stays open.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.authsource.AuthSourceStorage
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.ui.webview.NiscSupportLoginWebView
import coop.nisc.android.core.util.UtilAuth
import kotlinx.coroutines.launch

/**
 * Shows the support (admin) sign-in page; the auth code it hands back is traded for support tokens,
 * then the session starts in admin mode and home opens.
 */
class SupportSignInActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity is marked logged out before the base onCreate runs.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_support_sign_in)
        val webView = findViewById<NiscSupportLoginWebView>(R.id.support_sign_in_web_view)
        webView.setOnAuthCodeReceivedListener(object : NiscSupportLoginWebView.OnAuthCodeReceivedListener {
            override fun onAuthCodeReceived(authCode: String) = signIn(authCode)
        })
        // The redirect URI is the custom scheme that the web view waits for to pull out the code.
        webView.loadUrl("${authorizeUrl()}?response_type=code&redirect_uri=$REDIRECT_URI")
    }

    /**
     * A system property of the same name overrides the address. Otherwise the address is built
     * from the current cloud's environment name.
     */
    private fun authorizeUrl(): String = System.getProperty(AUTHORIZE_URL_PROPERTY,
        "https://api.${injector.getInstance(ServiceProviderContext::class.java).currentCloud.niscCloudEnvironment}.coop/api/authserver/oauth/authorize")

    private fun signIn(authCode: String) {
        val authSource = injector.getInstance(AuthSourceStorage::class.java)
        showLoading()
        // Because it runs in lifecycleScope, the work is cancelled if the activity is destroyed
        // mid-sign-in.
        lifecycleScope.launch {
            try {
                // support tokens are stored and read under the support user, so admin mode comes first
                authSource.setAuthSource(UtilAuth.ADMIN_AUTH_SOURCE)
                injector.getInstance(OAuthRepository::class.java).initNiscSupportAuthorization(authCode)
                // The session is started only after the tokens are stored, so it starts with
                // support credentials.
                injector.getInstance(InitializeAppForNewSessionRule::class.java).invoke()
                removeLoading()
                startActivity(Intent(this@SupportSignInActivity, HomeActivity::class.java))
                finish()
            } catch (e: DataProviderException) {
                Logger.d(SupportSignInActivity::class.java, "Support sign-in refused: ${e.message}")
                // Clearing the auth source undoes the admin switch made above, so a failed attempt
                // does not leave admin mode set.
                authSource.clear()
                // The exception may name its own message; the invalid-credentials text is the
                // default.
                showMessage(getString(R.string.login_dialog_title_failed), getString(e.getErrorStringRes(R.string.login_dialog_msg_invalid_credentials)), false)
            } catch (e: DisplayableException) {
                authSource.clear()
                showMessage(getString(R.string.login_dialog_title_failed), getString(e.errorRes), false)
            }
        }
    }

    companion object {
        /** Setting for the sign-in page's address (runs and tests: the local server's /authserver/oauth/authorize). */
        const val AUTHORIZE_URL_PROPERTY = "niscsupport.authorizeUrl"
        private const val REDIRECT_URI = "smarthub-auth://oauth-callback"
    }
}
