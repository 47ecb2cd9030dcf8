/*
 * Only sets the shared cancel flag on BillPDFDownloadService; nothing in the intent is read.
 */
package coop.nisc.android.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import coop.nisc.android.core.server.service.BillPDFDownloadService

/** Tapping the ongoing bill download notification asks the running download to stop. */
class BillPDFCancelDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        BillPDFDownloadService.cancel = true
    }
}
