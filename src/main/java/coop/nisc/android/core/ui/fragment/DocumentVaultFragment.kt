/*
 * Lists document-vault documents: the selected account's documents if an account is in the
 * arguments, otherwise the company's. A view model supplies the list, and each change replaces the
 * adapter. Tapping a row either starts a download or, if the file is already on the device, opens
 * a dialog with more actions. Each row loads its thumbnail on an IO thread and shows a spinner
 * until the load finishes or fails.
 */
package coop.nisc.android.core.ui.fragment

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import coop.nisc.android.core.R
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.pojo.account.Account
import coop.nisc.android.core.server.provider.DocVaultProvider
import coop.nisc.android.core.server.service.DocumentDownloadService
import coop.nisc.android.core.ui.adapter.DocVaultViewHolder
import coop.nisc.android.core.ui.dialog.DocumentDownloadDialogFragment
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.viewmodel.DocVaultViewModel
import coop.nisc.android.core.viewmodel.LoadableResourceObserver
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/** Lists vault documents; a tap downloads one, or offers view / download again / delete once it is here. */
class DocumentVaultFragment : BaseFragment() {

    private lateinit var list: RecyclerView
    private lateinit var emptyText: TextView

    /**
     * Page name used by the analytics helpers, such as the download click.
     */
    override fun getPageName() = "documents"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.recycler_list_with_empty_text, container, false)
        list = view.findViewById(R.id.list)
        emptyText = view.findViewById(R.id.empty_text)
        list.layoutManager = LinearLayoutManager(context)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewModel = ViewModelProvider(this).get(DocVaultViewModel::class.java)
        val account = arguments?.getParcelable<Account>("selectedAccount")
        // The account's customer and account numbers are sent as strings; the false argument is
        // passed to both loaders alike.
        val live = if (account == null) viewModel.getCompanyDocuments(false)
        else viewModel.getAccountDocuments(account.summary.id.custNbr.toString(), account.summary.id.acctNbr.toString(), false)
        // Observed with viewLifecycleOwner, so updates stop when the view is destroyed while the
        // fragment lives on.
        live.observe(viewLifecycleOwner, LoadableResourceObserver(
            onSuccess = { documents ->
                removeLoadingView()
                val docs = documents ?: ArrayList()
                emptyText.setText(R.string.doc_vault_no_documents)
                emptyText.visibility = if (docs.isEmpty()) View.VISIBLE else View.GONE
                list.adapter = DocumentAdapter(docs)
            },
            onError = {
                removeLoadingView()
                if (!maybeHandleException(it)) showGenericErrorDialog(getString(R.string.contact_dialog_msg_server_error))
            },
            onLoading = { showLoadingView() }
        ))
    }

    /**
     * Returns early once the fragment is detached, so no download starts without a context.
     */
    private fun onDocumentClicked(document: VaultDocument) {
        val context = context ?: return
        // Only a document not yet downloaded records the analytics click; the dialog path records
        // nothing here.
        if (DocumentDownloadService.isDocumentDownloaded(context, document)) {
            DocumentDownloadDialogFragment.newInstance(document).show(childFragmentManager, "documentDownload")
        } else {
            trackButtonClickWithPageData("Download Document")
            DocumentDownloadService.downloadDocument(context, document)
        }
    }

    /**
     * An inner class, so clicks can reach onDocumentClicked on the enclosing fragment.
     */
    private inner class DocumentAdapter(val documents: ArrayList<VaultDocument>) : RecyclerView.Adapter<DocVaultViewHolder>() {
        /**
         * Resolved once per adapter, and a new adapter is made on each list update.
         */
        private val provider = SmartHubToothpick.injector.getInstance(DocVaultProvider::class.java)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            DocVaultViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.doc_vault_item, parent, false))

        override fun getItemCount() = documents.size

        override fun onBindViewHolder(holder: DocVaultViewHolder, position: Int) {
            val document = documents[position]
            holder.name.text = document.name
            holder.date.text = UtilDate.getDateFromMillis(document.date, UtilDate.getDefaultDateInstance())
            holder.allAccounts.visibility = if (document.global) View.VISIBLE else View.GONE
            holder.root.setOnClickListener { onDocumentClicked(document) }
            // Clears the bitmap left over from the row this holder showed before, so a reused
            // holder does not flash an old thumbnail.
            holder.thumbnail.setImageBitmap(null)
            holder.imageLoading.showProgressView()
            // Wrapping the result in listOfNotNull lets a null thumbnail reach subscribe as an
            // empty list, since a null value cannot pass through a Single; firstOrNull then clears
            // the image.
            Single.fromCallable { listOfNotNull<Bitmap>(provider.getThumbNail(document)) }
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bitmaps ->
                    if (holder.bindingAdapterPosition == position) holder.thumbnail.setImageBitmap(bitmaps.firstOrNull())
                    // The spinner is hidden even when the holder has been rebound, and on error
                    // too, so no row keeps spinning.
                    holder.imageLoading.showContentView()
                }, { holder.imageLoading.showContentView() })
        }
    }
}
