/*
 * Starts a document download again from the VaultDocument carried in the notification intent.
 */
package coop.nisc.android.core.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.service.DocumentDownloadService

/** Tapping a failed document download notification starts the download again. */
class DocumentDownloadReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Without the document extra there is nothing to retry, so the broadcast is ignored.
        val vaultDocument = intent.getParcelableExtra<VaultDocument>("vaultDocument") ?: return
        DocumentDownloadService.downloadDocument(context, vaultDocument)
    }
}
