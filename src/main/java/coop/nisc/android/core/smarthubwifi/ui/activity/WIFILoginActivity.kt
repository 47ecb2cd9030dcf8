/*
 * Signs a non-member into the chosen provider's Wi-Fi service and then loads the subscribers. Two
 * view-model streams form a chain. A successful login asks for the subscribers, and the subscriber
 * result is handed to the activity helper before the screen closes. Each stream shows loading
 * while pending and a dialog on failure. The button checks the fields before the chain starts.
 */
package coop.nisc.android.core.smarthubwifi.ui.activity

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.utility.CoopDetail
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.smarthubwifi.viewmodel.WIFISetupViewModel
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.util.ActivityHelper
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/**
 * Non-member sign-in to the chosen provider's Wi-Fi service; on success the subscribers' routers
 * are loaded and the managed router (or the router list) opens.
 */
class WIFILoginActivity : BaseActivity() {

    private lateinit var viewModel: WIFISetupViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // It is set before super.onCreate runs, so it is false throughout the base class's
        // creation.
        isLoggedIn = false
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The provider passed in the intent wins over the activity's coopDetail. With neither, the
        // name field stays empty.
        val provider = intent.getParcelableExtra<CoopDetail>("coop.nisc.android.core.CoopDetail") ?: coopDetail
        findViewById<TextView>(R.id.login_coop_name).text = provider?.name
        val email = findViewById<EditText>(R.id.login_email)
        val password = findViewById<EditText>(R.id.login_password)
        // the member sign-in's links (register, account recovery, support) do not serve a non-member
        for (link in listOf(R.id.login_register, R.id.login_recover, R.id.login_support)) findViewById<View>(link).visibility = View.GONE

        viewModel = ViewModelProvider(this).get(WIFISetupViewModel::class.java)
        // The three lambdas are success, failure and loading, in that order, in both observers. A
        // successful login starts the subscriber load with true.
        viewModel.liveLogin.observe(this, LoadableResourceObserver({ viewModel.getSubscribers(true) }, { e ->
            // a refused sign-in, unless the service could not be reached
            val message = (e as? DataProviderException)?.getErrorStringRes(R.string.login_dialog_msg_invalid_credentials)
                ?: R.string.login_dialog_msg_invalid_credentials
            // The error string comes from the exception when it is a DataProviderException, with
            // invalid credentials as the default. Any other exception shows invalid credentials.
            showMessage(getString(R.string.login_dialog_title_failed), getString(message), false)
        }, { showLoading() }))
        viewModel.liveSubscribers.observe(this, LoadableResourceObserver({ subscribers ->
            removeLoading()
            // A null subscriber list is passed as empty. Finishing right after leaves whatever the
            // helper opened in front.
            injector.getInstance(ActivityHelper::class.java).wifiNonMemberLogin(subscribers.orEmpty())
            finish()
        }, { e ->
            showGenericErrorDialog(e?.message ?: getString(R.string.welcome_btn_server_not_available))
        }, { showLoading() }))

        findViewById<Button>(R.id.login_button).setOnClickListener {
            // The email must contain a non-blank character and the password at least one
            // character. The email is trimmed before it is sent, but the password is sent exactly
            // as typed.
            if (email.text.isBlank() || password.text.isEmpty()) {
                showMessage(getString(R.string.login_dialog_title_failed), getString(R.string.login_dialog_msg_missing_fields), false)
            } else {
                viewModel.nonMemberLogin(email.text.toString().trim(), password.text.toString())
            }
        }
    }
}
