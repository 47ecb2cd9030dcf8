/*
 * Shows the bill history of the one account passed in the arguments under ARG_ACCOUNT.
 * BillHistoryViewModel loads the bills and keeps them across rotation. Its observer sets an
 * adapter on success, writes a failure text into the empty view on error, and shows the loading
 * dialog while pending. Tapping a row opens the PDF download dialog for that bill in the child
 * manager.
 */
package coop.nisc.android.core.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView

import androidx.lifecycle.ViewModelProvider

import coop.nisc.android.core.R
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.ui.adapter.BillHistoryOverviewAdapter
import coop.nisc.android.core.ui.dialog.BillPdfDownloadDialogFragment
import coop.nisc.android.core.util.UtilAccount
import coop.nisc.android.core.viewmodel.BillHistoryViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver

/** The bills of the account in the "coop.nisc.android.core.Account" argument; a bill opens its PDF actions. */
class BillHistoryFragment : BaseFragment() {

    private lateinit var listView: ListView
    private lateinit var emptyView: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val layout = inflater.inflate(R.layout.fragment_bill_history, container, false)
        listView = layout.findViewById(R.id.bill_history_list)
        emptyView = layout.findViewById(R.id.bill_history_empty)
        // The list shows this text view while its adapter is empty or absent, so the failure text
        // set later appears in the list's place.
        listView.emptyView = emptyView
        return layout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an account nothing loads, and the list stays on its empty view.
        val account = requireArguments().getParcelable<Account>(ARG_ACCOUNT) ?: return
        val viewModel = ViewModelProvider(this).get(BillHistoryViewModel::class.java)
        viewModel.liveBills.observe(viewLifecycleOwner, LoadableResourceObserver(
            { bills ->
                removeLoadingView()
                val adapter = BillHistoryOverviewAdapter(requireContext(), bills.orEmpty(),
                    UtilAccount.isAccountPrepaid(account), false, false)
                listView.adapter = adapter
                // The listener is replaced with each result, so it always reads from the current
                // adapter.
                listView.setOnItemClickListener { _, _, position, _ ->
                    BillPdfDownloadDialogFragment.newInstance(adapter.getItem(position), false)
                        .show(childFragmentManager, PDF_DIALOG_TAG)
                }
            },
            {
                removeLoadingView()
                emptyView.setText(R.string.bill_history_text_unable_to_load)
            },
            { showLoadingView() }
        ))
        // Loads on first creation. After a restore it loads only if the view model holds no value,
        // for example after a process restart, when the view model is new and empty.
        if (savedInstanceState == null || viewModel.liveBills.value == null) {
            viewModel.getBills(account)
        }
    }

    companion object {
        const val ARG_ACCOUNT = "coop.nisc.android.core.Account"
        private const val PDF_DIALOG_TAG = "billPdfDownload"
    }
}
