/*
 * Lets the user pick one active account from a spinner and loads one program group's forms for
 * that account's primary service location. A chosen form opens in an external viewer once the
 * server says the location may still submit it. Accounts come from AccountViewModel. Each spinner
 * selection runs loadForms, which records the account that later form clicks use. Both network
 * steps run in lifecycleScope coroutines, so they stop with the activity; cancellation is
 * rethrown, and any other failure becomes an error dialog.
 */
package coop.nisc.android.core.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.domain.programmanagement.GetFormsForGroupRule
import coop.nisc.android.core.domain.programmanagement.GetPreFilledFormUrlRule
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.FormSubmissionEligibility
import coop.nisc.android.core.pojo.ProgramManagementForm
import coop.nisc.android.core.pojo.ProgramManagementFormGroup
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.exceptions.FormSelectScreenInitException
import coop.nisc.android.core.server.provider.ProgramManagementFormsProvider
import coop.nisc.android.core.ui.adapter.ProgramFormAdapter
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The forms of the program group in the "programGroup" extra for the chosen account's service
 * location; a form still open to the location opens, pre-filled, in the browser.
 */
class ProgramFormActivity : BaseActivity() {

    /**
     * Read from the intent in onCreate. Its name is both the screen title and the group key sent
     * to GetFormsForGroupRule.
     */
    private lateinit var group: ProgramManagementFormGroup
    private lateinit var emptyText: TextView
    /**
     * Built at construction, so the list can be attached at once; form clicks route to openForm.
     */
    private val adapter = ProgramFormAdapter(actionFormClicked = ::openForm)
    /**
     * The account whose forms are on screen. It stays null until the first spinner selection, and
     * openForm ignores clicks while it is null.
     */
    private var account: Account? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_program_form)
        // The non-null assertion means a launch without the programGroup extra fails here with a
        // NullPointerException.
        group = intent.getParcelableExtra("programGroup")!!
        title = group.name
        emptyText = findViewById(R.id.empty_text)
        findViewById<RecyclerView>(R.id.list).also {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        val spinner = findViewById<Spinner>(R.id.location_spinner)
        val viewModel = ViewModelProvider(this)[AccountViewModel::class.java]
        viewModel.liveAccounts.observe(this, LoadableResourceObserver(
            onSuccess = { all ->
                removeLoading()
                val accounts = UtilAccount.getActiveAccountsWithoutBalanceCheck(all)
                spinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item,
                    accounts.map { UtilAccount.buildAccountNumber(it) + " " + UtilAccount.buildAddress(it) })
                spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                    // Indexes the filtered list captured when the adapter was built, keeping label
                    // and account aligned.
                    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = loadForms(accounts[position])
                    override fun onNothingSelected(parent: AdapterView<*>?) {}
                }
            },
            onError = { removeLoading(); showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            onLoading = { showLoading() }
        ))
        viewModel.getAccounts(false)
    }

    /**
     * The account is stored before the request starts. A form clicked after this point therefore
     * uses the newly chosen account.
     */
    private fun loadForms(chosen: Account) {
        account = chosen
        lifecycleScope.launch {
            try {
                // The rule instance is called directly with the group name, customer number,
                // account number and primary service location.
                val forms = SmartHubToothpick.injector.getInstance(GetFormsForGroupRule::class.java)(
                    group.name, chosen.summary.id.custNbr, chosen.summary.id.acctNbr, chosen.summary.primaryServiceLocation)
                // The no-forms message is always assigned, but it is visible only when the
                // returned list is empty.
                emptyText.text = group.noAvailableFormsMessage
                emptyText.visibility = if (forms.isEmpty()) View.VISIBLE else View.GONE
                // A null screen text is passed as an empty string.
                adapter.submitData(group.screenText ?: "", forms)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A FormSelectScreenInitException carries its own message resource; any other
                // failure shows the generic error text.
                showGenericErrorDialog(getString((e as? FormSelectScreenInitException)?.stringRes ?: R.string.generic_dialog_msg_error))
            }
        }
    }

    private fun openForm(form: ProgramManagementForm) {
        // With no account chosen there is no customer or location to check against, so the click
        // does nothing.
        val chosen = account ?: return
        // Id and location are captured before launching, so the coroutine works with the account
        // as it was at click time even if the spinner changes meanwhile.
        val id = chosen.summary.id
        val location = chosen.summary.primaryServiceLocation
        lifecycleScope.launch {
            try {
                val provider = SmartHubToothpick.injector.getInstance(ProgramManagementFormsProvider::class.java)
                // Eligibility, prefill and URL building all run on Dispatchers.IO. The block
                // yields either the URL or null for a location that may not submit.
                val url = withContext(Dispatchers.IO) {
                    // Only ELIGIBLE proceeds. A form without an id or url throws a
                    // NullPointerException here or below, and the generic catch turns it into the
                    // error dialog.
                    if (provider.getFormSubmissionEligibility(form.id!!, id.acctNbr.toString(), location) == FormSubmissionEligibility.ELIGIBLE) {
                        val preFill = provider.getPrefillData(id.custNbr.toString(), id.acctNbr.toString(), location)
                        // The prefill data and the form's base URL go to GetPreFilledFormUrlRule,
                        // whose string result is the address to open.
                        SmartHubToothpick.injector.getInstance(GetPreFilledFormUrlRule::class.java)(form.url!!, preFill)
                    } else null
                }
                // Null means the eligibility check failed, so the form's submission-limit message
                // is shown instead.
                if (url == null) {
                    AlertDialog.Builder(this@ProgramFormActivity).setMessage(form.submissionLimitMessage)
                        .setPositiveButton(android.R.string.ok, null).show()
                } else {
                    // Hands the URL to whatever app handles ACTION_VIEW for it.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // Logs the form id and the exception before the user sees only the generic
                // message.
                Logger.e(ProgramFormActivity::class.java, "Form ${form.id} could not be opened", e)
                showGenericErrorDialog(getString(R.string.generic_dialog_msg_error))
            }
        }
    }
}
