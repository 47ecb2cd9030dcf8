/*
 * Only sets the shared cancel flag on DocumentDownloadService; nothing in the intent is read.
 */
package coop.nisc.android.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import coop.nisc.android.core.server.service.DocumentDownloadService

/** Tapping the ongoing document download notification asks the running download to stop. */
class DocumentDownloadCancelReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        DocumentDownloadService.cancel = true
    }
}
