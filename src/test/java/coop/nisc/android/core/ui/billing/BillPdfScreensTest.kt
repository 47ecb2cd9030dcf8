/*
 * Exercises the bill history list of a signed-in session. billHistory opens the history of
 * ACCOUNT, pdfActions taps a row and returns the actions dialog it opens, and the tests act on
 * that dialog's views. The download test waits for the bill-downloaded broadcast, reads the PDF
 * from the external cache dir, and checks that the view action starts a PDF intent. The
 * adjustments test splits rows by whether their overview has adjustments and checks both kinds.
 * The class config swaps in a JobIntentService shadow from the Wi-Fi tests and instruments
 * androidx.core.app, so Robolectric can shadow classes there.
 */
package coop.nisc.android.core.ui.billing

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.view.View
import android.widget.ListView
import androidx.fragment.app.FragmentActivity
import coop.nisc.android.core.R
import coop.nisc.android.core.accounts.AccountRetrievalModel
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.server.service.BillPDFDownloadService
import coop.nisc.android.core.smarthubwifi.WifiScreensTest
import coop.nisc.android.core.ui.activity.BillHistoryActivity
import coop.nisc.android.core.ui.dialog.BillHistoryOverviewAdjustmentsDialogFragment
import coop.nisc.android.core.ui.dialog.BillPdfDownloadDialogFragment
import coop.nisc.android.core.util.UtilFile
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A bill's PDF actions (download, view) and its adjustments, from the bill history. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WifiScreensTest.ShadowJobIntentService::class], instrumentedPackages = ["androidx.core.app"])
class BillPdfScreensTest : SignedInScreenTest() {

    /**
     * This is a getter, so every access returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun aDownloadedBillIsStoredAndThenOpensInAPdfViewer() {
        // a PDF viewer on the device
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent().setType("application/pdf"),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "pdf.viewer"; name = "Viewer" } })
        val list = billHistory()
        val bill = list.adapter.getItem(0) as BillingHistoryOverview

        pdfActions(list, 0).downloadBillView.performClick()

        // Completion is detected by this broadcast action, so the file is read only after the
        // download flow has announced it.
        waitFor { shadowOf(app).broadcastIntents.any { it.action == "coop.nisc.android.core.intent.action.ACTION_BILL_DOWNLOADED" } }
        // The path is rebuilt with BillPDFDownloadService's own naming, from the bill's account
        // number and billing timestamp, plus .pdf.
        val file = File(UtilFile.getExternalCacheDir(app), BillPDFDownloadService.getBillFileName(bill.acctNbr, bill.billingDateTimestamp) + ".pdf")
        val pdf = file.readText()
        // Text check only: the stored content must start with the PDF header and mention the
        // account's bill.
        assertTrue(pdf.startsWith("%PDF") && pdf.contains("Bill for account $ACCOUNT"))
        // The row is tapped again to get a fresh actions dialog; with the file now stored, its
        // download action must be GONE.
        val actions = pdfActions(list, 0)
        assertEquals(View.GONE, actions.downloadBillView.visibility)
        actions.viewBillView.performClick()
        // The view action must start an intent of type application/pdf, the type registered for
        // the resolve info at the start of the test.
        assertEquals("application/pdf", shadowOf(list.context as FragmentActivity).nextStartedActivity.type)
    }

    @Test
    fun theAdjustmentsOfABillAreListedAndABillWithoutOffersNone() {
        val list = billHistory()
        // partition splits the row indices into bills with adjustments and bills without; first()
        // on either list fails the test if no bill of that kind exists.
        val (adjusted, plain) = (0 until list.adapter.count).partition { (list.adapter.getItem(it) as BillingHistoryOverview).billingHistoryAdjustments.isNotEmpty() }
        assertEquals(View.GONE, pdfActions(list, plain.first()).viewAdjustmentsView.visibility)

        pdfActions(list, adjusted.first()).viewAdjustmentsView.performClick()

        var shown: View? = null
        // The lambda both stores the dialog's view and reports whether it is set, so shown holds
        // the view once waitFor returns.
        waitFor { shown = fragments(list).filterIsInstance<BillHistoryOverviewAdjustmentsDialogFragment>().firstOrNull()?.view; shown != null }
        val texts = texts(shown!!)
        // The list of texts is the failure message, so a failed assertion shows what the dialog
        // did list.
        assertTrue(texts.toString(), texts.containsAll(listOf("Capital credit adjustment", "-$10.00")))
    }

    private fun billHistory(): ListView {
        startSession()
        // The Account passed in the extra comes from AccountRetrievalModel. accounts!! throws if
        // the result has no accounts, and first throws if ACCOUNT is not among them.
        val account = inject(AccountRetrievalModel::class.java).getAccounts(true, false, false, null, null).accounts!!
            .first { it.summary.id.acctNbr == ACCOUNT }
        val screen = Robolectric.buildActivity(BillHistoryActivity::class.java,
            Intent(app, BillHistoryActivity::class.java).putExtra("coop.nisc.android.core.Account", account)).setup().get()
        val list = screen.findViewById<ListView>(R.id.bill_history_list)
        waitFor { list.adapter != null }
        return list
    }

    /** Taps the bill and returns the actions dialog it opens. */
    private fun pdfActions(list: ListView, row: Int): BillPdfDownloadDialogFragment {
        // The click carries a row view built by the adapter's getView for that row, with id 0.
        list.performItemClick(list.adapter.getView(row, null, list), row, 0)
        var dialog: BillPdfDownloadDialogFragment? = null
        // Only a fragment whose Dialog is showing counts. lastOrNull picks the newest one when an
        // earlier tap left another fragment in the list.
        waitFor { dialog = fragments(list).filterIsInstance<BillPdfDownloadDialogFragment>().lastOrNull { it.dialog?.isShowing == true }; dialog != null }
        return dialog!!
    }

    /**
     * Dialogs are looked up one level down, in each top-level fragment's child manager, not in the
     * activity's own manager.
     */
    private fun fragments(list: ListView) =
        (list.context as FragmentActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
}
