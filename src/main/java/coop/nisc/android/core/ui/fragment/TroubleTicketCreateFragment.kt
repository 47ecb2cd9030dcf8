/*
 * Shows the account and service location from the arguments and loads the report codes off the
 * main thread. It offers them in two spinners: the services the account has, and the problems for
 * the chosen service behind a prompt entry. On continue it builds the next step from the chosen
 * service and problem and the trimmed comments, then swaps it into root_container on the back
 * stack. choices and reportCds are filled by the same load and share their indexes, so a spinner
 * position maps straight to a report code. Subclasses can replace both the load and the next step.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.pojo.servicelocation.ServiceLocation
import coop.nisc.android.core.pojo.trouble.SubscriberReportCd
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.databinding.FragmentTroubleTicketCreateBinding
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * First step of a communication-issue report: the service and the problem at the chosen service
 * location, with comments. The next step asks how to contact the member.
 */
open class TroubleTicketCreateFragment : BaseFragment() {

    /** One service to report on and the problems that can be reported for it. */
    protected class Choice(val label: String, val issues: List<String>)

    protected lateinit var binding: FragmentTroubleTicketCreateBinding
    protected lateinit var account: Account
    protected lateinit var serviceLocation: ServiceLocation
    protected val troubleTicketProvider: TroubleTicketProvider =
        SmartHubToothpick.injector.getInstance(TroubleTicketProvider::class.java)
    private var choices: List<Choice> = emptyList()
    private var reportCds: List<List<SubscriberReportCd>> = emptyList()
    private var shownChoice = 0

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentTroubleTicketCreateBinding.inflate(inflater, container, false)
        // Both arguments are required; the !! throws when the caller's bundle lacks either one.
        account = requireArguments().getParcelable(ACCOUNT)!!
        serviceLocation = requireArguments().getParcelable(SERVICE_LOCATION)!!
        binding.custName.text = account.detail.custName
        binding.accountNumber.text = getString(R.string.contact_trouble_account, account.summary.id.acctNbr.toString())
        val address = serviceLocation.address
        // Falls back to the location text when there is no address.
        binding.addr1.text = address?.addr1 ?: serviceLocation.location
        // Null parts are dropped before joining with spaces, so a city and zip with no state read
        // as two words.
        binding.addr2.text = listOfNotNull(address?.city, address?.state, address?.zip).joinToString(" ")
        binding.cancelBtn.setOnClickListener { activity?.finish() }
        binding.continueBtn.setOnClickListener { onContinue() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showLoadingView()
        lifecycleScope.launch {
            // runCatching turns any exception from the load into a failed result, so it reaches
            // the error dialog below instead of ending the coroutine.
            val loaded = withContext(Dispatchers.IO) { runCatching { loadChoices() } }
            removeLoadingView()
            loaded.onSuccess { showChoices(it) }.onFailure {
                Logger.e(TroubleTicketCreateFragment::class.java, "Could not load the problems to report: " + it.message)
                showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error))
            }
        }
    }

    /** The services of the account the co-op takes reports for, each with its report codes (runs off the main thread). */
    protected open fun loadChoices(): List<Choice> {
        val byService = troubleTicketProvider.getSubscriberReportCds()
        // The account's service field is a |-separated list; for example, " a | b" becomes the
        // keys A and B, which are looked up in the provider's map.
        val services = account.summary.service.split("|").map { it.trim().uppercase() }
        // Services with no codes, or with an empty list, are dropped, so every choice has at least
        // one problem and list[0] below always exists.
        val codes = services.mapNotNull { byService[it]?.takeIf { list -> list.isNotEmpty() } }
        reportCds = codes
        // A choice is labelled by its first code's service type, and each problem by its
        // description, else its code, else an empty string.
        return codes.map { list -> Choice(list[0].srvType ?: "", list.map { it.subRptDesc ?: it.subRptCd ?: "" }) }
    }

    /** The next step for the chosen service and problem. */
    protected open fun nextStep(choice: Int, issue: Int, comments: String): Fragment {
        // issue is already shifted past the prompt entry, so it indexes the codes in the same
        // order as the choice's issues list.
        val code = reportCds[choice][issue]
        val ticket = TroubleTicket(
            accountNbr = account.summary.id.acctNbr,
            agreement = serviceLocation.getServiceLocationId().serviceLocation,
            serviceType = code.srvType,
            subReportCd = code.subRptCd,
            customerComments = comments,
        )
        return TroubleTicketContactPreferencesFragment.newInstance(ticket, account.detail.custName)
    }

    private fun showChoices(loaded: List<Choice>) {
        choices = loaded
        if (loaded.isEmpty()) {
            showMessageView(null, getString(R.string.contact_trouble_no_services), true)
            return
        }
        binding.serviceType.adapter = spinnerAdapter(loaded.map { it.label })
        binding.serviceType.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The spinner reports its first selection once its adapter is set; with
                // shownChoice at 0 that call is skipped, because showChoices already set the
                // problem list for the first choice.
                if (position == shownChoice) return
                shownChoice = position
                // Choosing another service rebuilds the problem list, which puts the problem
                // spinner back on the prompt.
                binding.issue.adapter = spinnerAdapter(listOf(getString(R.string.contact_trouble_select_problem)) + loaded[position].issues)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        binding.issue.adapter = spinnerAdapter(listOf(getString(R.string.contact_trouble_select_problem)) + loaded[0].issues)
    }

    private fun spinnerAdapter(items: List<String>) =
        ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, items).apply {
            setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        }

    private fun onContinue() {
        // When nothing loaded, or the no-services message is shown instead, continue does nothing.
        if (choices.isEmpty()) return
        // the first entry of the problem list is the prompt: a problem must be chosen
        val issue = binding.issue.selectedItemPosition - 1
        // For example, the prompt at position 0 gives -1 and shows the error, while position 3
        // gives issue 2.
        if (issue < 0) {
            binding.problemLbl.error = getString(R.string.contact_trouble_problem_required)
            return
        }
        binding.problemLbl.error = null
        val next = nextStep(selected(binding.serviceType), issue, binding.comments.getText().trim())
        parentFragmentManager.beginTransaction()
            .replace(R.id.root_container, next, TroubleTicketContactPreferencesFragment.TAG)
            .addToBackStack(null)
            .commit()
    }

    /**
     * A spinner with no selection returns -1; this maps it to the first choice.
     */
    private fun selected(spinner: Spinner) = spinner.selectedItemPosition.coerceAtLeast(0)

    companion object {
        const val ACCOUNT = "coop.nisc.android.core.Account"
        const val SERVICE_LOCATION = "coop.nisc.android.core.ServiceLocation"

        @JvmStatic
        fun newInstance(arguments: Bundle): TroubleTicketCreateFragment =
            TroubleTicketCreateFragment().apply { this.arguments = arguments }
    }
}
