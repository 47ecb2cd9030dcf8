package coop.nisc.android.core.ui.dialog

import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import coop.nisc.android.core.R
import coop.nisc.android.core.event.generic.GenericBusEvent
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.server.service.BillPDFDownloadService
import coop.nisc.android.core.ui.activity.BaseActivity
import coop.nisc.android.core.ui.fragment.BillHistoryFragment
import coop.nisc.android.core.util.FragmentTags
import coop.nisc.android.core.util.UtilBillHistory
import coop.nisc.android.core.util.UtilDate
import coop.nisc.android.core.util.UtilPermission

/**
 * Component for displaying and managing user interactions for viewing and downloading bill pdfs/inserts.
 */
class BillPdfDownloadDialogFragment : BaseDialogFragment() {
    companion object {
        /**
         * Also used as the argument key; renaming it changes what older saved arguments read back.
         */
        val ALWAYS_SHOW_PDF = "alwaysShowPdf"
        /**
         * Listeners on the bus match on this string to learn a bill or insert download has
         * started.
         */
        val DOWNLOADING_INSERT_OR_BILL =  "downloadingInsertOrBill"

        /**
         * Instantiate a new instance of this fragment.
         *
         * @param overview A BillingHistoryOverview.
         * @param alwaysShowPdfAvailable Determines if the pdf download button should always show.
         */
        fun newInstance(overview: BillingHistoryOverview, alwaysShowPdfAvailable: Boolean): BillPdfDownloadDialogFragment {
            val fragment = BillPdfDownloadDialogFragment()

            val args = Bundle()
            args.putParcelable("billingHistoryOverview", overview)
            args.putBoolean(ALWAYS_SHOW_PDF, alwaysShowPdfAvailable)

            fragment.arguments = args
            return fragment
        }
    }

    /* Views */
    lateinit var date: TextView
    lateinit var insertIncluded: TextView
    lateinit var downloadBillView: TextView
    lateinit var viewBillView: TextView
    lateinit var reDownloadBillView: TextView
    lateinit var deleteBillView: TextView
    lateinit var downloadInsertView: TextView
    lateinit var viewInsertView: TextView
    lateinit var reDownloadInsertView: TextView
    lateinit var deleteInsertView: TextView
    lateinit var viewAdjustmentsView: TextView

    /* Fields */
    lateinit var overview: BillingHistoryOverview
    private var alwaysShowPdfAvailable: Boolean = false

    /**
     * Explicit getter and setter pair kept as functions rather than a Kotlin property, so callers
     * use method syntax.
     */
    fun getAlwaysShowPdfAvailable(): Boolean {
        return alwaysShowPdfAvailable
    }

    fun setAlwaysShowPdfAvailable(alwaysShowPdfAvailable: Boolean) {
        this.alwaysShowPdfAvailable = alwaysShowPdfAvailable
    }

    // No Fragment Analytics.
    override fun getPageName(): Nothing? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The no-title style and minimum width theme keep the dialog from showing a title bar and
        // from shrinking to its content width.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_Dialog_NoActionBar_MinWidth)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                                       savedInstanceState: Bundle?): View {
        // Inflating into the container without attachToRoot false only works because
        // DialogFragment passes a null container when shown as a dialog.
        val view = inflater.inflate(R.layout.dialog_bill_pdf_download, container)

        /* Bind views */
        date = view.findViewById(R.id.date)
        insertIncluded = view.findViewById(R.id.insert_included)
        downloadBillView = view.findViewById(R.id.download_bill)
        viewBillView = view.findViewById(R.id.view_bill)
        reDownloadBillView = view.findViewById(R.id.re_download_bill)
        deleteBillView = view.findViewById(R.id.delete_bill)
        downloadInsertView = view.findViewById(R.id.download_insert)
        viewInsertView = view.findViewById(R.id.view_insert)
        reDownloadInsertView = view.findViewById(R.id.re_download_insert)
        deleteInsertView = view.findViewById(R.id.delete_insert)
        viewAdjustmentsView = view.findViewById(R.id.view_adjustments)

        /* Extract data from arguments */
        val args = arguments
        // If arguments are absent, overview stays uninitialised and setupListeners and
        // setupInitialState throw on first use of it.
        if (args != null) {
            // The non-null assertion makes a missing overview argument crash here rather than
            // later; newInstance always puts it, so this only fails if the fragment is built
            // another way.
            overview = args.getParcelable<BillingHistoryOverview>("billingHistoryOverview")!!
            // The argument overwrites any value set earlier through setAlwaysShowPdfAvailable, so
            // the setter only matters after the view is created.
            alwaysShowPdfAvailable = args.getBoolean(ALWAYS_SHOW_PDF)
        }

        /* Setup listeners and initial state */
        setupListeners()
        setupInitialState()

        return view
    }

    private fun setupListeners() {
        downloadBillView.setOnClickListener {
            // The cast throws if the host is not a BaseActivity; validatePdfAction and
            // showNoApplicationMessage both need BaseActivity.
            val activity = activity as BaseActivity
            if (validatePdfAction(activity)) {
                BillPDFDownloadService.downloadBillPdf(getContext(), overview)
                // The event is posted after the service call starts so listeners can react to a
                // download in progress; delete and view actions do not post it.
                bus.post(GenericBusEvent(DOWNLOADING_INSERT_OR_BILL))
                // Dismissing before tracking is fine because fragmentTracking reads
                // parentFragment, which stays set until the fragment is detached.
                dismiss()
                val tracking = fragmentTracking
                tracking?.trackButtonClickWithPageData("Download PDF")
            }
        }
        viewBillView.setOnClickListener {
            val activity = activity as BaseActivity
            if (validatePdfAction(activity)) {
                try {
                    // A missing viewer raises ActivityNotFoundException even after canViewPdf
                    // passed, for example if the app was removed in between, so it is caught and
                    // reported instead of crashing.
                    BillPDFDownloadService.viewBill(getContext(), overview.acctNbr, overview.getBillingDateTimestamp())
                } catch (e: ActivityNotFoundException) {
                    showNoApplicationMessage()
                }

                // The dialog is dismissed whether or not the viewer opened, so the error message
                // is shown by the activity rather than by this dialog.
                dismiss()
                val tracking = fragmentTracking
                tracking?.trackButtonClickWithPageData("View PDF")
            }
        }
        reDownloadBillView.setOnClickListener {
            val activity = activity as BaseActivity
            if (validatePdfAction(activity)) {
                BillPDFDownloadService.redownloadBillPdf(getContext(), overview)
                bus.post(GenericBusEvent(DOWNLOADING_INSERT_OR_BILL))
                dismiss()
                val tracking = fragmentTracking
                tracking?.trackButtonClickWithPageData("Re-Download PDF")
            }
        }
        deleteBillView.setOnClickListener {
            // Delete skips validatePdfAction because removing a file needs neither a PDF viewer
            // nor the permission check.
            BillPDFDownloadService.deleteBillPdf(overview.acctNbr,
                    overview.getBillingDateTimestamp(), getContext())
            dismiss()
            val tracking = fragmentTracking
            tracking?.trackButtonClickWithPageData("Delete PDF")
        }
        downloadInsertView.setOnClickListener {
            val activity = activity as BaseActivity
            if (validatePdfAction(activity)) {
                BillPDFDownloadService.downloadInsert(getContext(), overview)
                bus.post(GenericBusEvent(DOWNLOADING_INSERT_OR_BILL))
                dismiss()
                val tracking = fragmentTracking
                tracking?.trackButtonClickWithPageData("Download Insert")
            }
        }
        viewInsertView.setOnClickListener {
            val activity = activity as BaseActivity
            if (validatePdfAction(activity)) {
                try {
                    BillPDFDownloadService.viewInsert(getContext(), overview.acctNbr, overview.getBillingDateTimestamp())
                } catch (e: ActivityNotFoundException) {
                    showNoApplicationMessage()
                }

                dismiss()
                val tracking = fragmentTracking
                tracking?.trackButtonClickWithPageData("View Insert")
            }
        }
        reDownloadInsertView.setOnClickListener {
            val activity = activity as BaseActivity
            if (validatePdfAction(activity)) {
                BillPDFDownloadService.redownloadInsert(getContext(), overview)
                bus.post(GenericBusEvent(DOWNLOADING_INSERT_OR_BILL))
                dismiss()
                val tracking = fragmentTracking
                tracking?.trackButtonClickWithPageData("Re-Download Insert")
            }
        }
        deleteInsertView.setOnClickListener {
            BillPDFDownloadService.deleteInsert(overview.acctNbr,
                    overview.getBillingDateTimestamp(), getContext())
            dismiss()
            val tracking = fragmentTracking
            tracking?.trackButtonClickWithPageData("Delete Insert")
        }
        viewAdjustmentsView.setOnClickListener {
            // This action does not dismiss, so the adjustments dialog opens on top of this one.
            UtilBillHistory.showAdjustmentsDialog(fragmentManager, overview)

            val tracking = fragmentTracking
            tracking?.trackButtonClickWithPageData("View Adjustment")
        }
    }

    private fun setupInitialState() {
        val sdf = UtilDate.getServerDateFormatInstance()
        // The date is formatted with the server date format rather than the device locale format.
        date.text = sdf.format(overview.billingDateTimestamp)

        // The bill and insert rows follow the same rule: unavailable hides all four actions,
        // downloaded shows view, re-download and delete, and not downloaded shows only download.
        if (UtilBillHistory.billAvailable(alwaysShowPdfAvailable, overview)) {
            // Visibility is computed once when the view is built; a download finishing while the
            // dialog is open does not update the buttons, but every action dismisses the dialog
            // anyway.
            if (BillPDFDownloadService.billPdfDownloaded(context, overview.acctNbr, overview.getBillingDateTimestamp())) {
                downloadBillView.visibility = View.GONE // Download bill view should not show.
                viewBillView.visibility = View.VISIBLE // View bill view SHOULD be show.
                reDownloadBillView.visibility = View.VISIBLE // re-Download bill view SHOULD be show.
                deleteBillView.visibility = View.VISIBLE // Should be able to delete PDF.
            } else {
                downloadBillView.visibility = View.VISIBLE // Download bill view SHOULD be show.
                viewBillView.visibility = View.GONE // View bill view should not show.
                reDownloadBillView.visibility = View.GONE // re-Download bill view should NOT show.
                deleteBillView.visibility = View.GONE // Should NOT be able to delete PDF.
            }
        } else { // Bill not available for download/viewing.
            downloadBillView.visibility = View.GONE // Download bill view should not show.
            viewBillView.visibility = View.GONE // View bill view should not show.
            reDownloadBillView.visibility = View.GONE // re-Download bill view should not show.
            deleteBillView.visibility = View.GONE // Should NOT be able to delete PDF.
        }

        if (overview.billInsertsExist) {
            if (BillPDFDownloadService.insertDownloaded(context, overview.acctNbr, overview.getBillingDateTimestamp())) {
                downloadInsertView.visibility = View.GONE // Download insert view should not show.
                viewInsertView.visibility = View.VISIBLE // View insert view SHOULD be show.
                reDownloadInsertView.visibility = View.VISIBLE // re-download insert view should be show.
                deleteInsertView.visibility = View.VISIBLE  // Should be able to delete PDF.
            } else {
                downloadInsertView.visibility = View.VISIBLE // Download insert view SHOULD be shown.
                viewInsertView.visibility = View.GONE //'View' insert view should not show.
                reDownloadInsertView.visibility = View.GONE // re-download insert view should not show.
                deleteInsertView.visibility = View.GONE  // Should NOT be able to delete PDF.
            }
            // The insert-included note follows billInsertsExist only and does not depend on
            // whether the insert file is downloaded.
            insertIncluded.visibility = View.VISIBLE // Shows that 'Insert'/'Envelope' was included in a bill.
        } else {
            downloadInsertView.visibility = View.GONE // Download insert view should not show.
            viewInsertView.visibility = View.GONE // View insert view should not show.
            reDownloadInsertView.visibility = View.GONE // re-download insert view should not show.
            deleteInsertView.visibility = View.GONE  // Should NOT be able to delete PDF.
            insertIncluded.visibility = View.GONE // Insert/Envelope message should NOT show.
        }

        val adjustmentsExist = UtilBillHistory.adjustmentsExist(overview)
        // The adjustments row is hidden unless adjustments exist, whether or not the bill PDF is
        // available.
        viewAdjustmentsView.visibility = if (adjustmentsExist) View.VISIBLE else View.GONE
    }

    /**
     * Validate that we have the necessary requirements to successfully view a PDF.<br/>
     *
     * <li>1.) An application capable of opening a PDF exists.</li>
     * <li>2.) User has granted us storage permission (not needed on Android 10 and up).</li>
     *
     * @return True if the requirements are met, false otherwise.
     */
    private fun validatePdfAction(activity: BaseActivity): Boolean {
        // A missing PDF viewer is reported to the user here, but a missing storage permission
        // below Android 10 only returns false, so the click does nothing visible and the dialog
        // stays open.
        if (!canViewPdf(activity)) {
            showNoApplicationMessage()
            return false
        }

        // The storage permission is only checked below Android 10.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ||
                UtilPermission.hasPermission(activity,
                        WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Determines if the any installed applications are capable of opening a PDF.
     *
     * @param context The Context used to query the installed applications.
     * @return True if an application capable of opening a pdf on the current device
     * is installed, false otherwise.
     */
    private fun canViewPdf(context: Context): Boolean {
        // The intent carries only a MIME type and no action, so the query asks which activities
        // accept a PDF type at all; an empty result means no app can open the file.
        val test = Intent()
        test.type = "application/pdf"

        val packageManager = context.packageManager
        // Flag 0 queries with no extra match filtering, so any activity declaring this type
        // counts.
        val list = packageManager.queryIntentActivities(test, 0)

        return list.size > 0
    }

    private fun showNoApplicationMessage() {
        val activity = activity as BaseActivity
        activity.showConfirmationDialog(
                activity.getString(R.string.bill_pay_dialog_title_no_application_available),
                activity.getString(R.string.bill_pay_dialog_msg_no_pdf_application),
                false,
                FragmentTags.NO_APPLICATIONS)
    }

    /**
     * We want to tell the parent fragment when an item is clicked so it can track the click.
     *
     * @return the parent fragment if it is a BillHistoryFragment, null otherwise.
     */
    private val fragmentTracking: BillHistoryFragment?
        get() = parentFragment as? BillHistoryFragment
}
