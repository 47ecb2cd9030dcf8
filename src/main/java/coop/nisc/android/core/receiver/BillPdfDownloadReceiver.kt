/*
 * Starts a bill or insert download again from the notification intent's extras, choosing between
 * them by the INSERT flag.
 */
package coop.nisc.android.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import coop.nisc.android.core.pojo.bill.BillingHistoryOverview
import coop.nisc.android.core.server.service.BillPDFDownloadService

/** Tapping a failed bill (or insert) download notification starts the download again. */
class BillPdfDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Without the overview extra there is nothing to download, so the broadcast is ignored.
        val overview = intent.getParcelableExtra<BillingHistoryOverview>("billingHistoryOverview") ?: return
        // A missing flag defaults to false, so the bill PDF itself is fetched.
        if (intent.getBooleanExtra(BillPDFDownloadService.INSERT, false)) {
            BillPDFDownloadService.downloadInsert(context, overview)
        } else {
            BillPDFDownloadService.downloadBillPdf(context, overview)
        }
    }
}
