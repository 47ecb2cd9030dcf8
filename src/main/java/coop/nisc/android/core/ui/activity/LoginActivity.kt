/*
 * The launch screen. Without a chosen co-op it hands over to the co-op search. Otherwise it takes
 * an e-mail and a password and calls the OAuth login off the main thread. It stores the tokens,
 * the usernames and the encrypted password, and optionally signs in to Wi-Fi. Back on the main
 * thread it starts the new session and opens home. A refused login, or any error the code catches,
 * leaves the member on the form with a dialog.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.application.NiscMobileApplication
import coop.nisc.android.core.domain.session.InitializeAppForNewSessionRule
import coop.nisc.android.core.extensions.preferences.getRegisteredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.repository.oauth.OAuthRepository
import coop.nisc.android.core.server.provider.AccountProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.server.service.OauthRefreshJobService
import coop.nisc.android.core.smarthubwifi.model.SubscriberRetrievalModel
import coop.nisc.android.core.smarthubwifi.pojo.MemberLoginPayload
import coop.nisc.android.core.smarthubwifi.server.provider.WIFISetupProvider
import coop.nisc.android.core.smarthubwifi.server.service.WIFILoginRefreshService
import coop.nisc.android.core.ui.DisplayableException
import coop.nisc.android.core.util.UtilAuth
import coop.nisc.android.core.util.UtilCrypto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The launcher: sends the user to the co-op search while no co-op is chosen, else signs the member
 * in, starts the new session and opens home.
 */
class LoginActivity : BaseActivity() {

    private lateinit var emailText: EditText
    private lateinit var passwordText: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate, so the base setup already runs with the signed-out flag.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
        if (!NiscMobileApplication.coopSelected()) {
            startActivity(Intent(this, AutomaticCoopSearchActivity::class.java))
            finish()
            return
        }
        setContentView(R.layout.activity_login)
        findViewById<TextView>(R.id.login_coop_name).text = getCoopDetail()?.name
        emailText = findViewById(R.id.login_email)
        passwordText = findViewById(R.id.login_password)
        // Pre-fills the e-mail stored by the last successful sign-in, which is the primary
        // username written below.
        emailText.setText(preferenceManager.providerPreferences.getString("email", ""))
        findViewById<Button>(R.id.login_button).setOnClickListener { signIn() }
        findViewById<Button>(R.id.login_register).setOnClickListener { startActivity(Intent(this, RegistrationActivity::class.java)) }
        findViewById<Button>(R.id.login_recover).setOnClickListener { startActivity(Intent(this, AccountRecoveryActivity::class.java)) }
        findViewById<Button>(R.id.login_support).setOnClickListener { startActivity(Intent(this, SupportSignInActivity::class.java)) }
    }

    private fun signIn() {
        val email = emailText.text.toString().trim()
        val password = passwordText.text.toString()
        // Only the e-mail is trimmed; the password is sent exactly as typed.
        if (email.isEmpty() || password.isEmpty()) {
            showMessage(getString(R.string.login_dialog_title_failed), getString(R.string.login_dialog_msg_missing_fields), false)
            return
        }
        showLoading()
        lifecycleScope.launch {
            try {
                // The login call, the preference writes and the Wi-Fi sign-in all run on the IO
                // dispatcher. The session start and navigation after this block run back on the
                // lifecycle scope's main dispatcher.
                withContext(Dispatchers.IO) {
                    val response = injector.getInstance(AccountProvider::class.java).oAuthLogin(email, password, null, true)
                    injector.getInstance(OAuthRepository::class.java).saveOAuthData(response)
                    // The refresh job is scheduled only after the OAuth data has been saved for
                    // it.
                    OauthRefreshJobService.createJob(applicationContext)
                    // Prefers the server's primary username, then its username, and only then the
                    // typed e-mail.
                    val primary = response.primaryUsername ?: response.username ?: email
                    // secondaryEmail is empty unless the server's username differs (ignoring case)
                    // from the primary one. For example, primary "a@x" with username "A@X" or a
                    // null username gives "", while username "b@x" is kept.
                    preferenceManager.providerPreferences.edit()
                        .putString("email", primary)
                        .putString("secondaryEmail", if (primary.equals(response.username ?: primary, true)) "" else response.username)
                        .apply()
                    // the password kept for the basic-auth calls and the password change, encrypted as UtilAuth2 reads it
                    val user = preferenceManager.providerPreferences.getRegisteredEmail() ?: email
                    // A fresh salt on every sign-in; it is stored beside the ciphertext so the
                    // password can be decrypted again with the same user and domain.
                    val salt = UtilCrypto.getSalt()
                    preferenceManager.providerPreferences.edit()
                        .putString("user", user)
                        .putString("passwordSalt", salt)
                        .putString("password", UtilCrypto.secureEncrypt(password, UtilAuth.generateKeyPassword(user, serviceProviderContext.currentDomain), salt))
                        .apply()
                    val token = response.authorizationToken
                    // Wi-Fi sign-in is attempted only when the co-op enables it and the login
                    // returned a token.
                    if (getCoopDetail()?.smarthubWifiEnabled == true && token != null) signInToWifi(token)
                }
                // Runs only after every IO step succeeded, so home never opens without stored
                // credentials.
                injector.getInstance(InitializeAppForNewSessionRule::class.java).invoke()
                removeLoading()
                startActivity(Intent(this@LoginActivity, HomeActivity::class.java))
                finish()
            } catch (e: DataProviderException) {
                Logger.d(LoginActivity::class.java, "Sign-in refused: ${e.message}")
                // a refused sign-in, unless the server could not be reached
                val message = e.getErrorStringRes(R.string.login_dialog_msg_invalid_credentials)
                showMessage(getString(R.string.login_dialog_title_failed), getString(message), false)
            } catch (e: DisplayableException) {
                showMessage(getString(R.string.login_dialog_title_failed), getString(e.errorRes), false)
            }
        }
    }

    /** A co-op with Wi-Fi: the member's token is traded for a Wi-Fi token, the member's routers are loaded and the token kept fresh. */
    private fun signInToWifi(token: String) {
        // Called from the IO block in signIn, so these network calls and the blocking commit stay
        // off the main thread.
        try {
            val wifi = injector.getInstance(WIFISetupProvider::class.java).memberLogin(MemberLoginPayload(token))
            // commit writes synchronously, so the Wi-Fi token is stored before the subscribers are
            // loaded.
            preferenceManager.providerPreferences.edit().putString("wifiToken", wifi.accessToken).commit()
            injector.getInstance(SubscriberRetrievalModel::class.java).initSubscribers()
            WIFILoginRefreshService.createJob(applicationContext)
        } catch (e: DataProviderException) {
            // no Wi-Fi service for this member: the sign-in goes on without it
            Logger.d(LoginActivity::class.java, "No Wi-Fi sign-in: ${e.message}")
        }
    }
}
