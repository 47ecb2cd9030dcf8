/*
 * Shows the member's accounts, each with a paper-bill switch. Accounts are reloaded through
 * AccountViewModel. Otto events for one account or for all accounts start a save through the
 * matching model controller. A successful save reloads the accounts; a failure logs the error,
 * shows an error dialog and redraws the list so the switches show the stored choice again.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.squareup.otto.Subscribe
import coop.nisc.android.core.R
import coop.nisc.android.core.concurrent.task.BaseModelController
import coop.nisc.android.core.databinding.PaperlessBillSettingsBinding
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.event.paperbills.PaperlessBillsDoNotChangeEvent
import coop.nisc.android.core.event.paperbills.UpdateAllAccountsPaperlessBillsEvent
import coop.nisc.android.core.event.paperbills.UpdatePaperlessBillsEvent
import coop.nisc.android.core.extensions.preferences.registeredEmail
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.modelcontroller.SetAllAccountsPaperBillChoiceModelController
import coop.nisc.android.core.model.modelcontroller.SetPrintedBillOnModelController
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.ui.adapter.PaperBillSettingsAccountListAdapter
import coop.nisc.android.core.viewmodel.AccountViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

/** The member's accounts, each with a paperless switch; a confirmed change is saved and the accounts reloaded. */
class PaperBillSettingsFragment : BaseFragment() {

    /**
     * Assigned in onCreateView and used by the event handlers, so events must not arrive before
     * the view exists.
     */
    private lateinit var binding: PaperlessBillSettingsBinding
    /**
     * Created lazily on first use and scoped to the fragment.
     */
    private val accountViewModel by lazy { ViewModelProvider(this)[AccountViewModel::class.java] }
    /**
     * Holds the running saves so that onDestroy can dispose them.
     */
    private val disposables = CompositeDisposable()

    /**
     * No page name is reported for this screen.
     */
    override fun getPageName(): Nothing? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PaperlessBillSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountViewModel.liveAccounts.observe(viewLifecycleOwner, LoadableResourceObserver(
            { accounts ->
                binding.progressSwitcher.showContentView()
                // A null result is treated as an empty list, which shows the empty panel.
                val list = ArrayList(accounts.orEmpty())
                binding.emptyCont.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                binding.listCont.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE
                // The fragment is passed to the adapter along with a new list each time the
                // accounts load.
                binding.list.adapter = PaperBillSettingsAccountListAdapter(requireContext(), this, list)
            },
            { binding.progressSwitcher.showContentView(); showGenericErrorDialog(getString(R.string.account_text_unable_to_get_accounts)) },
            { binding.progressSwitcher.showProgressView() }
        ))
        // Called on every view creation; true is passed here and again after each save.
        accountViewModel.getAccounts(true)
    }

    override fun onDestroy() {
        // Disposes pending saves so that no callback touches the binding after the fragment is
        // destroyed.
        disposables.clear()
        super.onDestroy()
    }

    @Subscribe
    fun onUpdatePaperlessBills(event: UpdatePaperlessBillsEvent) {
        // A missing account number is sent as 0L.
        val id = event.account.summary.id
        save(SetPrintedBillOnModelController::class.java,
            SetPrintedBillOnModelController.Parameters(id.acctNbr ?: 0L, event.isPrintedBillOn, id.systemOfRecord))
    }

    @Subscribe
    fun onUpdateAllAccountsPaperlessBills(event: UpdateAllAccountsPaperlessBillsEvent) {
        // An empty string stands in for the e-mail when none is registered.
        val email = SmartHubToothpick.injector.getInstance(PreferenceManager::class.java).providerPreferences.registeredEmail ?: ""
        save(SetAllAccountsPaperBillChoiceModelController::class.java,
            SetAllAccountsPaperBillChoiceModelController.Parameters(email, event.isPrintedBillOn))
    }

    /** The switch the member turned goes back to the account's choice. */
    @Subscribe
    fun onPaperlessBillsDoNotChange(event: PaperlessBillsDoNotChangeEvent) {
        (binding.list.adapter as? PaperBillSettingsAccountListAdapter)?.notifyDataSetChanged()
    }

    /**
     * Gets the controller for the given class from the injector and runs it once with the
     * parameters; results come back on the main thread.
     */
    private fun <P : BaseModelController.Parameters> save(type: Class<out BaseModelController<P, Unit>>, parameters: P) {
        // The spinner stays up until the reload's observer or the error callback switches back to
        // content.
        binding.progressSwitcher.showProgressView()
        disposables.add(SmartHubToothpick.injector.getInstance(type).getFlowable(parameters)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ accountViewModel.getAccounts(true) }, { error ->
                Logger.e(PaperBillSettingsFragment::class.java, "Unable to save the paperless choice: ${error.message}")
                // The error path restores the content itself, because no reload starts to do it.
                binding.progressSwitcher.showContentView()
                // The list is redrawn afterwards, so the switch the member turned shows the
                // adapter's data again.
                showGenericErrorDialog(getString(R.string.paperless_bill_settings_failed))
                (binding.list.adapter as? PaperBillSettingsAccountListAdapter)?.notifyDataSetChanged()
            }))
    }
}
