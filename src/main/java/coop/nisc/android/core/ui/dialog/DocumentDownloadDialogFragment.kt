/*
 * Presents a title-less dialog for one vault document with three actions: view, re-download and
 * delete. newInstance puts the VaultDocument into arguments. onCreateView binds the views, reads
 * the document back, then wires the listeners and shows its name. Each action calls
 * DocumentDownloadService, reports a button click to a parent DocumentVaultFragment when there is
 * one, and dismisses the dialog. Re-download also posts an event on the bus.
 */
package coop.nisc.android.core.ui.dialog

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.service.DocumentDownloadService
import coop.nisc.android.core.ui.fragment.DocumentVaultFragment
import coop.nisc.android.core.util.UtilIntent

class DocumentDownloadDialogFragment : BaseDialogFragment() {
    private lateinit var documentName: TextView
    private lateinit var viewView: TextView
    private lateinit var reDownloadView: TextView
    private lateinit var deleteView: TextView

    /**
     * Read from arguments in onCreateView before setupInitialState uses its name; the listeners
     * read it only when clicked.
     */
    private lateinit var vaultDocument: VaultDocument

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v = inflater.inflate(R.layout.dialog_document_download, container)

        documentName = v.findViewById(R.id.document_name)
        viewView = v.findViewById(R.id.view)
        reDownloadView = v.findViewById(R.id.re_download)
        deleteView = v.findViewById(R.id.delete)

        if (arguments != null) {
            vaultDocument = arguments!!.getParcelable(VAULT_DOCUMENT)!!
        }

        setupListeners()
        setupInitialState()

        return v
    }

    /**
     * Builds an intent carrying only a MIME type derived from the file extension and asks the
     * package manager whether any activity resolves it.
     */
    private fun canViewFile(vaultDocument: VaultDocument, context: Context): Boolean {
        val intent = Intent()
        // Takes everything after the last dot, so "report.final.pdf" gives "pdf"; a name
        // with no dot passes the whole name.
        val type = UtilIntent.getIntentTypeForFileExtension(vaultDocument.name.substringAfterLast("."))
        intent.type = type

        // The wildcard type counts as viewable even with no resolving activity, so the view
        // attempt still goes ahead and relies on the ActivityNotFoundException catch.
        return intent.resolveActivity(context.packageManager) != null || type == "*/*"
    }

    private fun setupInitialState() {
        documentName.text = vaultDocument.name
    }

    private fun setupListeners() {
        // Two paths lead to the no-application message: canViewFile returning false, or
        // viewDocument throwing ActivityNotFoundException. Tracking happens only after
        // viewDocument returns normally.
        viewView.setOnClickListener {
            val context = context
            // When the fragment has no context, all three listeners do nothing, not even dismiss.
            if (context != null) {
                if (canViewFile(vaultDocument, context)) {
                    try {
                        DocumentDownloadService.viewDocument(vaultDocument, context)
                        getParentTrackingFragment()?.trackButtonClickWithPageData("View Document")
                    } catch (e: ActivityNotFoundException) {
                        showNoApplicationMessage()
                    }
                } else {
                    showNoApplicationMessage()
                }
                // Runs on every path once a context exists, including right after the error
                // message has been shown.
                dismiss()
            }
        }

        reDownloadView.setOnClickListener {
            val context = context
            if (context != null) {
                DocumentDownloadService.redownloadDocument(vaultDocument, context)
                getParentTrackingFragment()?.trackButtonClickWithPageData("Re-Download Document")
                // Only re-download posts an event; subscribers get a GenericBusEvent carrying
                // DOCUMENT_DOWNLOADING.
                bus.post(GenericBusEvent(DOCUMENT_DOWNLOADING))
                dismiss()
            }
        }

        deleteView.setOnClickListener {
            val context = context
            if (context != null) {
                DocumentDownloadService.deleteDocument(context, vaultDocument)
                getParentTrackingFragment()?.trackButtonClickWithPageData("Delete Document")
                dismiss()
            }
        }
    }

    /**
     * Shared by both failure paths of the view action.
     */
    private fun showNoApplicationMessage() {
        showMessageView(
            getString(R.string.generic_dialog_title_error),
            getString(R.string.doc_vault_download_no_application),
            false, "DocumentDownloadDialogFragment"
        )
    }

    /**
     * Tracking only happens when this dialog is a child of a DocumentVaultFragment; otherwise the
     * cast gives null and every tracking call is skipped.
     */
    private fun getParentTrackingFragment(): DocumentVaultFragment? {
        return parentFragment as? DocumentVaultFragment
    }

    override fun getPageName(): Nothing? = null

    companion object {
        /**
         * Argument key written by newInstance and read back in onCreateView.
         */
        val VAULT_DOCUMENT = "vaultDocument"
        val CLICKED_DOCUMENT = "clickedDocument"
        val DOCUMENT_DOWNLOADING = "documentDownloading"

        fun newInstance(vaultDocument: VaultDocument): DocumentDownloadDialogFragment {
            val fragment = DocumentDownloadDialogFragment()
            val args = Bundle()
            args.putParcelable(VAULT_DOCUMENT, vaultDocument)
            fragment.arguments = args
            return fragment
        }
    }
}
