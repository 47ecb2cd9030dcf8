/*
 * Shared shell for one-shot recovery calls. Subclasses supply retrieve, which starts a call on
 * AccountRecoveryViewModel, and resultText, which turns the answer into display text. The view
 * model's result LiveData drives the UI. Loading shows progress and disables the button, an error
 * re-enables it and shows a dialog, and success shows the text and rewires the same button to
 * finish. Subclasses may use binding and registration only after super.onCreate has set them.
 */
package coop.nisc.android.core.ui.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import coop.nisc.android.core.R
import coop.nisc.android.core.databinding.ActivityRetrieveAccountBinding
import coop.nisc.android.core.pojo.registration.Registration
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.viewmodel.AccountRecoveryViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** A recovery step after the account lookup: one button runs the call, the answer is shown, then "Done" closes. */
abstract class RetrieveAccountBaseActivity : BaseActivity() {

    protected lateinit var binding: ActivityRetrieveAccountBinding
    protected lateinit var registration: Registration
    protected lateinit var viewModel: AccountRecoveryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the base setup treats the screen as signed out.
        setLoggedIn(false)
        super.onCreate(savedInstanceState)
        binding = ActivityRetrieveAccountBinding.inflate(layoutInflater)
        setContentView(binding.root)
        title = intent.getStringExtra("coop.nisc.android.core.Title")
        // A missing extra yields an empty Registration rather than a failure.
        registration = intent.getParcelableExtra("coop.nisc.android.core.Registration") ?: Registration()
        viewModel = ViewModelProvider(this).get(AccountRecoveryViewModel::class.java)
        // Errors follow the registration rule: server text only for a non-403
        // DataProviderException, otherwise the generic error. Re-enabling the button allows a
        // retry.
        viewModel.result.observe(this, LoadableResourceObserver(
            onSuccess = { showResult(it.orEmpty()) },
            onError = {
                binding.retrieveProgress.visibility = View.GONE
                binding.retrieveButton.isEnabled = true
                val message = if (it is DataProviderException && it.resultCode != 403) it.message else null
                showGenericErrorMessageDialog(message ?: getString(R.string.generic_dialog_msg_error))
            },
            onLoading = {
                binding.retrieveProgress.visibility = View.VISIBLE
                binding.retrieveButton.isEnabled = false
            }
        ))
        // Until a success arrives, this button starts the call; showResult later replaces the
        // listener.
        binding.retrieveButton.setOnClickListener { retrieve() }
    }

    protected abstract fun retrieve()

    protected abstract fun resultText(result: String): String

    /**
     * A null answer arrives here as an empty string.
     */
    private fun showResult(result: String) {
        binding.retrieveProgress.visibility = View.GONE
        binding.retrieveResult.text = resultText(result)
        binding.retrieveButton.isEnabled = true
        binding.retrieveButton.setText(R.string.done)
        // Replacing the click listener is what turns the retrieve button into Done.
        binding.retrieveButton.setOnClickListener { finish() }
    }
}
