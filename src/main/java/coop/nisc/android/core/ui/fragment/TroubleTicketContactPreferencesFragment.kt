/*
 * Collects who reported the problem, an optional callback number and whether a callback is wanted,
 * then creates the ticket on a background thread. It shows either the created result in a success
 * message or a generic server error. The arguments hold one of two request kinds, stored by the
 * matching newInstance overload, and submit picks the provider call by which one is present. The
 * loading view shows before the IO work and is removed once it ends, on either outcome.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.pojo.trouble.TmsTroubleTicketRequest
import coop.nisc.android.core.pojo.trouble.TroubleTicket
import coop.nisc.android.core.server.provider.TroubleTicketProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.ui.widget.FloatingEditText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Last step of a communication-issue report: who reported it and how to call back, then the ticket is created. */
class TroubleTicketContactPreferencesFragment : BaseFragment() {

    override fun getPageName(): String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_trouble_ticket_contact_preferences, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val reportedBy = view.findViewById<FloatingEditText>(R.id.reported_by)
        // Prefills only on first creation, so text the user typed is kept when the view is
        // restored; the name comes from the factory's reportedBy argument, which may be null.
        if (savedInstanceState == null) reportedBy.setText(requireArguments().getString(REPORTED_BY))
        view.findViewById<View>(R.id.submit_btn).setOnClickListener {
            // Both fields are trimmed, so a number typed as only spaces is sent as empty.
            submit(reportedBy.getText().trim(), view.findViewById<FloatingEditText>(R.id.contact_number).getText().trim(),
                view.findViewById<CheckBox>(R.id.call_back).isChecked)
        }
    }

    private fun submit(reportedBy: String, contactNumber: String, callBack: Boolean) {
        val provider = SmartHubToothpick.injector.getInstance(TroubleTicketProvider::class.java)
        val ticket = requireArguments().getParcelable<TroubleTicket>(TICKET)
        val tmsTicket = requireArguments().getParcelable<TmsTroubleTicketRequest>(TMS_TICKET)
        showLoadingView()
        lifecycleScope.launch {
            val created = withContext(Dispatchers.IO) {
                try {
                    if (tmsTicket != null) {
                        tmsTicket.reportedBy = reportedBy
                        // An empty number is sent as null for this request kind, while the other
                        // kind below keeps it as an empty string.
                        tmsTicket.alternateCallbackNumber = contactNumber.ifEmpty { null }
                        tmsTicket.callbackRequested = callBack
                        provider.createTmsTicket(tmsTicket)
                    } else {
                        // Relies on the other factory having stored a ticket; the form's values go
                        // into a copy made here, not into the stored ticket.
                        provider.createTicket(ticket!!.copy(reportByName = reportedBy, reportByContactNumber = contactNumber, requestCallBack = callBack))
                    }
                } catch (e: DataProviderException) {
                    Logger.e(TroubleTicketContactPreferencesFragment::class.java, "Creating the ticket failed: " + e.message)
                    // A provider failure becomes null, which the main-thread code below turns into
                    // the error dialog.
                    null
                }
            }
            removeLoadingView()
            if (created == null) {
                showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error))
            } else {
                // The created result's toString fills the placeholder of the success text, and the
                // message carries REPORT_SUCCESS.
                showMessageView(getString(R.string.contact_trouble_success_title), getString(R.string.contact_trouble_success, created.toString()), false, REPORT_SUCCESS)
            }
        }
    }

    companion object {
        const val REPORT_SUCCESS = "reportSuccess"
        const val TAG = "troubleTicketContactPreferences"
        private const val TICKET = "ticket"
        private const val TMS_TICKET = "tmsTicket"
        private const val REPORTED_BY = "reportedBy"

        fun newInstance(ticket: TroubleTicket, reportedBy: String?) =
            TroubleTicketContactPreferencesFragment().apply { arguments = bundleOf(TICKET to ticket, REPORTED_BY to reportedBy) }

        fun newInstance(ticket: TmsTroubleTicketRequest) =
            TroubleTicketContactPreferencesFragment().apply { arguments = bundleOf(TMS_TICKET to ticket, REPORTED_BY to ticket.reportedBy) }
    }
}
