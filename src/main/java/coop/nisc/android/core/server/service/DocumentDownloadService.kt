/*
 * Downloads a vault document into the external cache as a background job, with a notification that
 * shows progress and then offers to open the file or retry. The companion functions enqueue work
 * carrying a "vaultDocument" extra and a "redownload" flag. onHandleWork then either reuses the
 * cached file or streams the HTTP response into it, checking the shared cancel flag between steps.
 * Every outcome reuses one notification id, taken from the document id's hash, and success and
 * failure also broadcast within the app and record an analytics event.
 */
package coop.nisc.android.core.server.service

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import android.widget.RemoteViews
import androidx.core.app.JobIntentService
import androidx.core.app.NotificationCompat
import coop.nisc.android.core.R
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.model.AnalyticsModel
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.pojo.analytics.GenericEvent
import coop.nisc.android.core.pojo.gadget.HomeGadgets
import coop.nisc.android.core.receiver.DocumentDownloadCancelReceiver
import coop.nisc.android.core.receiver.DocumentDownloadReceiver
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.provider.DocVaultProvider
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.Closeables
import coop.nisc.android.core.util.NotificationHelper
import coop.nisc.android.core.util.UtilFile
import coop.nisc.android.core.util.UtilIntent
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import javax.inject.Inject
import javax.inject.Provider
import okhttp3.Request
import okhttp3.ResponseBody

/**
 * Collaborators are looked up from the shared injector when an instance is constructed, so they
 * are set before onHandleWork runs.
 */
class DocumentDownloadService @Inject constructor() : JobIntentService() {

    private lateinit var docVaultProvider: DocVaultProvider
    private lateinit var notificationHelper: NotificationHelper

    /**
     * Qualified by Secured; get() is called once per download, when the request is made.
     */
    private lateinit var restClientProvider: Provider<RestClient>
    private val analyticsModel: AnalyticsModel
    /**
     * Assigned at the start of each onHandleWork; it is lateinit, so reading it before the first
     * job throws.
     */
    private lateinit var vaultDocument: VaultDocument

    init {
        val injector = SmartHubToothpick.getInjector()
        docVaultProvider = injector.getInstance(DocVaultProvider::class.java)
        notificationHelper = injector.getInstance(NotificationHelper::class.java)
        restClientProvider = injector.getProvider(RestClient::class.java, Secured::class.java)
        analyticsModel = injector.getInstance(AnalyticsModel::class.java)
    }

    override fun onHandleWork(intent: Intent) {
        // The extra is required; without it the !! throws and the job ends before any notification
        // is posted.
        vaultDocument = intent.getParcelableExtra<VaultDocument>("vaultDocument")!!
        // The local copy lets the rest of the method use a plain val instead of the lateinit
        // property.
        val vaultDocument = vaultDocument
        // For document id 42 this is "vaultDocumentId=42"; its hashCode is the notification id for
        // all of this document's notifications, and getPendingIntent uses the same value as its
        // request code.
        val id = "vaultDocumentId=" + vaultDocument.id
        // The flag is reset per job, so a cancellation left over from an earlier job does not stop
        // this one; only a set after this point stops it.
        cancel = false

        val file = getFile(applicationContext, vaultDocument)

        // When the file is already cached, redownload deletes it and fetches again. Without that
        // flag, the success notification is posted again and no request is made.
        if (file.exists()) {
            val redownload = intent.getBooleanExtra("redownload", false)
            if (redownload) {
                UtilFile.delete(file)
            } else {
                notifyFileDownloaded(this, notificationHelper, id, vaultDocument)
                return
            }
        }

        val packageName = packageName
        // Custom layout for the ongoing notification; notifyProgressUpdate later fills in its
        // progress bar and percentage text.
        val remoteViews = RemoteViews(packageName, R.layout.status_bar_latest_event_content)

        remoteViews.setTextViewText(R.id.title, getString(R.string.doc_vault_download_downloading, getString(R.string.app_name)))
        remoteViews.setTextViewText(R.id.text2, getString(R.string.doc_vault_download_cancel))
        remoteViews.setViewVisibility(R.id.text2, View.VISIBLE)
        remoteViews.setImageViewResource(R.id.icon, android.R.drawable.stat_sys_download)

        val cancelIntent = Intent(this, DocumentDownloadCancelReceiver::class.java)
        // Tapping the ongoing notification broadcasts to DocumentDownloadCancelReceiver; request
        // code 0 means every download shares this PendingIntent.
        val cancelPendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

        val notification = NotificationCompat.Builder(applicationContext, "primary")
            .setSmallIcon(android.R.drawable.stat_sys_download)
            .setTicker(getString(R.string.doc_vault_download_downloading))
            .setOngoing(true)
            .setCustomContentView(remoteViews)
            .setContentIntent(cancelPendingIntent)
            .build()

        // Posted before any network work, under the same id that the progress, success, error and
        // cancel paths later replace or remove.
        notificationHelper.notify(id.hashCode(), notification)

        val requestUrl = docVaultProvider.getFileUrl(vaultDocument.id)

        var responseBody: ResponseBody? = null
        var outputStream: OutputStream? = null
        var inputStream: InputStream? = null
        // Stays true when the length is unknown, and then no progress updates are posted.
        var indeterminate = true

        try {
            // The empty target exists from here on; any exception that follows reaches the catch,
            // which deletes it.
            file.createNewFile()

            // Cancel is checked before the request, after a good response and before each chunk is
            // written.
            if (cancel) {
                cancelDownload(this, file, notificationHelper, id)
                return
            }

            val request = Request.Builder()
                    .url(requestUrl)
                    .get()
                    .build()

            val response = restClientProvider.get().executeRawRequest(request)

            responseBody = response.body

            // A missing body is treated as a failure and routed to the catch.
            if (responseBody == null) {
                val errorMessage = "Received an empty response when trying to retrieve document"
                Logger.e(DocumentDownloadService::class.java, errorMessage)
                throw DataProviderException(errorMessage, HttpURLConnection.HTTP_BAD_REQUEST)
            }

            val responseCode = response.code
            // Any status outside 200 to 299, such as 404, becomes an exception, and the catch
            // handles it the same way whatever code it carries.
            if (responseCode < 200 || responseCode >= 300) {
                val errorMessage = getString(R.string.networking_exception_http_error_code, responseCode, response.request.url)
                throw DataProviderException(errorMessage, HttpURLConnection.HTTP_FORBIDDEN)
            }

            if (cancel) {
                cancelDownload(this, file, notificationHelper, id)
                return
            }

            outputStream = FileOutputStream(file)
            inputStream = responseBody.byteStream()

            val fileLength = responseBody.contentLength()
            // OkHttp reports -1 when the response gives no length.
            if (fileLength != -1L) {
                indeterminate = false
            }

            var total = 0
            val buffer = ByteArray(1024)
            // Reads at most 1024 bytes per pass; the loop stops when read returns -1 at end of
            // stream.
            var bytesRead = inputStream.read(buffer)
            while (bytesRead > 0) {
                if (cancel) {
                    cancelDownload(this, file, notificationHelper, id)
                    return
                }

                outputStream.write(buffer, 0, bytesRead)
                total += bytesRead

                if (!indeterminate) {
                    // For example, 51200 of 1024000 bytes gives 5. An update is posted whenever
                    // the percentage is a nonzero multiple of 5, so several chunks landing on the
                    // same value each post it again.
                    val progress = (total / fileLength.toFloat() * 100).toInt()

                    if (progress % 5 == 0 && progress != 0) {
                        notifyProgressUpdate(notificationHelper, notification, id, progress)
                    }
                }

                bytesRead = inputStream.read(buffer)
            }

            // Any data counts as success. Zero bytes with cancel set is a cancellation, and zero
            // bytes otherwise is thrown as an error.
            if (total > 0) {
                notifyFileDownloaded(this, notificationHelper, id, vaultDocument)
            } else if (cancel) {
                cancelDownload(this, file, notificationHelper, id)
            } else {
                throw DataProviderException("Response does not contain any data", HttpURLConnection.HTTP_BAD_REQUEST)
            }

        } catch (e: Exception) {
            // Every exception, including those thrown above, ends with the error notification and
            // removal of the partial file.
            notifyDocumentDownloadError(this, notificationHelper, id, vaultDocument)
            UtilFile.delete(file)
        } finally {
            // Runs on every path, including the early returns after a cancel.
            Closeables.closeQuietly(outputStream)
            Closeables.closeQuietly(inputStream)
            Closeables.closeQuietly(responseBody)
        }
    }

    /**
     * Replaces the ongoing notification under the same id. Tapping it sends the document to
     * DocumentDownloadReceiver, it clears itself once tapped, and it records "Document Failed".
     */
    private fun notifyDocumentDownloadError(context: Context, notificationHelper: NotificationHelper, id: String,
                                            vaultDocument: VaultDocument) {

        val notification = NotificationCompat.Builder(context, "primary")
                .setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setTicker(context.getString(R.string.doc_vault_download_ticker_error))
                .setWhen(System.currentTimeMillis())
                .setContentTitle(context.getString(R.string.doc_vault_download_error, context.getString(R.string.app_name)))
                .setContentText(context.getString(R.string.doc_vault_download_try_again))
                .setContentIntent(getPendingIntent(vaultDocument))
                .build()

        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        notificationHelper.notify(id.hashCode(), notification)

        // Setting the package limits delivery of this broadcast to receivers in this app; the
        // document travels as an extra.
        val downloadIntent = Intent("coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOAD_ERROR")
        downloadIntent.putExtra("vaultDocument", vaultDocument)
        downloadIntent.`package` = packageName
        context.sendBroadcast(downloadIntent)
        analyticsModel.trackGenericEvent(buildDocumentEvent("Document Failed"))
    }

    /**
     * The request code matches the notification id, so each document has its own PendingIntent,
     * and FLAG_UPDATE_CURRENT refreshes its extra.
     */
    private fun getPendingIntent(vaultDocument: VaultDocument): PendingIntent {
        val downloadIntent = Intent(this, DocumentDownloadReceiver::class.java)
            .putExtra("vaultDocument", vaultDocument)
        return PendingIntent.getBroadcast(this, ("vaultDocumentId=" + vaultDocument.id).hashCode(), downloadIntent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Changes the RemoteViews of the notification built in onHandleWork and posts it again under
     * the same id, so the bar and percentage replace the earlier values out of a maximum of 100.
     */
    private fun notifyProgressUpdate(notificationHelper: NotificationHelper, notification: Notification, id: String, progress: Int) {
        notification.contentView.setViewVisibility(R.id.progress_text, View.VISIBLE)
        notification.contentView.setTextViewText(R.id.progress_text, "$progress%")
        notification.contentView.setProgressBar(android.R.id.progress, 100, progress, false)

        notificationHelper.notify(id.hashCode(), notification)
    }

    /**
     * Posted both after a fresh download and when a cached copy is reused. Tapping it opens the
     * file through getOpenDocumentFileIntent, and it also broadcasts and records "Document
     * Succeeded".
     */
    private fun notifyFileDownloaded(
        context: Context,
        notificationHelper: NotificationHelper,
        id: String,
        vaultDocument: VaultDocument
    ) {

        val notification = NotificationCompat.Builder(context, "primary")
            .setSmallIcon(android.R.drawable.stat_sys_download_done)
            .setTicker(context.getString(R.string.doc_vault_download_ticker))
            .setWhen(System.currentTimeMillis())
            .setContentTitle(context.getString(R.string.doc_vault_download_downloaded, context.getString(R.string.app_name), vaultDocument.name))
            .setContentText(context.getString(R.string.doc_vault_download_view))
            .setContentIntent(PendingIntent.getActivity(context, 0, getOpenDocumentFileIntent(context, vaultDocument), PendingIntent.FLAG_IMMUTABLE))
            .build()

        notification.flags = notification.flags or Notification.FLAG_AUTO_CANCEL
        notificationHelper.notify(id.hashCode(), notification)

        val downloadIntent = Intent("coop.nisc.android.core.intent.action. ACTION_DOCUMENT_DOWNLOADED")
        downloadIntent.putExtra("vaultDocument", vaultDocument)
        downloadIntent.`package` = packageName
        context.sendBroadcast(downloadIntent)
        analyticsModel.trackGenericEvent(buildDocumentEvent("Document Succeeded"))
    }

    /**
     * Removes the partial file and the ongoing notification; unlike success and failure, it sends
     * no broadcast and no analytics event.
     */
    private fun cancelDownload(context: Context, file: File, notificationHelper: NotificationHelper, id: String) {
        UtilFile.delete(file)
        notificationHelper.cancel(id.hashCode())
    }

    /**
     * Shared by the success and failure paths; only the description differs.
     */
    private fun buildDocumentEvent(description: String): GenericEvent {
        return GenericEvent(
            "clickedDocument",
            description,
            null,
            HomeGadgets.DOCUMENTS.gadgetName,
            javaClass.simpleName
        )
    }

    companion object {

        /**
         * A single flag shared by the whole process and read by the running download. It is reset
         * at the start of each job, and nothing in this class sets it to true.
         */
        var cancel: Boolean = false

        fun enqueueWork(context: Context, work: Intent) {
            // All work for this service uses one job id, and JobIntentService handles its queued
            // intents one at a time, so documents download in turn.
            JobIntentService.enqueueWork(context, DocumentDownloadService::class.java, 6, work)
        }

        /**
         * Looks for the path getFile builds from the current id and date; a document whose date
         * changed maps to a new name, so an older copy is not found here.
         */
        fun isDocumentDownloaded(context: Context, vaultDocument: VaultDocument): Boolean {
            val file = getFile(context, vaultDocument)

            if (file.exists()) {
                val path = file.absolutePath
                if (path.contains(vaultDocument.date.toString())) {
                    return true
                } else {
                    UtilFile.delete(file)
                }
            }

            return false
        }

        fun deleteDocument(context: Context, vaultDocument: VaultDocument) {
            val file = getFile(context, vaultDocument)

            if (file.exists()) {
                UtilFile.delete(file)
            }
        }

        /**
         * Enqueues with redownload false, so an existing cached copy is reused.
         */
        fun downloadDocument(context: Context, vaultDocument: VaultDocument) {
            val work = Intent(context, DocumentDownloadService::class.java)
                    .putExtra("vaultDocument", vaultDocument)
                    .putExtra("redownload", false)

            DocumentDownloadService.enqueueWork(context, work)
        }

        /**
         * Enqueues with redownload true, so any cached copy is deleted and fetched again.
         */
        fun redownloadDocument(vaultDocument: VaultDocument, context: Context) {
            val work = Intent(context, DocumentDownloadService::class.java)
                    .putExtra("vaultDocument", vaultDocument)
                    .putExtra("redownload", true)

            DocumentDownloadService.enqueueWork(context, work)
        }

        fun viewDocument(vaultDocument: VaultDocument, context: Context) {
            context.startActivity(getOpenDocumentFileIntent(context, vaultDocument))
        }

        /**
         * For id 7, date value D and name "statement.pdf" this gives "<cache>/7_D.pdf". The
         * extension is everything after the first dot, so "a.b.pdf" gives ".b.pdf", and a name
         * with no dot gives "." plus the whole name.
         */
        private fun getFile(context: Context, vaultDocument: VaultDocument): File {
            val dir = File(UtilFile.getExternalCacheDir(context), "")
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val fileType = "." + vaultDocument.name.substringAfter(".")
            val filePath = dir.toString() + "/" + vaultDocument.id + "_" + vaultDocument.date +
                fileType

            return File(filePath)
        }

        /**
         * The intent gets data, a type and read grants only when the file exists; otherwise a bare
         * ACTION_VIEW is returned. The MIME type comes from the text after the last dot, so
         * "a.b.pdf" gives "pdf".
         */
        private fun getOpenDocumentFileIntent(context: Context, vaultDocument: VaultDocument): Intent {
            val file = getFile(context, vaultDocument)
            val intent = Intent(Intent.ACTION_VIEW)

            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

            if (file.exists()) {
                val uri = UtilFile.getUriForFile(context, file)
                context.grantUriPermission("com.android.system", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                intent.setDataAndTypeAndNormalize(uri, UtilIntent.getIntentTypeForFileExtension(vaultDocument.name.substringAfterLast(".")))

                // Grants read access to each package whose activity can handle the intent, so
                // whichever viewer the user picks can open the URI.
                val resInfoList = context.packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY)
                for (resolveInfo in resInfoList) {
                    val packageName = resolveInfo.activityInfo.packageName
                    context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
            }

            return intent
        }
    }
}
