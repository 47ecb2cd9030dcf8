/*
 * Lists vault documents, builds file URLs and fetches document thumbnails, caching each thumbnail
 * as a file in an images folder under the app's internal files directory. Both list calls share
 * one handler that parses a VaultDocument list and use the service base URL, while thumbnail and
 * file URLs use urlProvider.getNonService(). getThumbNail first looks for the cached file, whose
 * name joins the document id and date. It goes to the server only when that file is missing, fails
 * the date check or cannot be decoded, and the download handler then writes the stream to the file
 * and decodes it.
 */
package coop.nisc.android.core.server.provider

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.google.gson.reflect.TypeToken

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.QueryParameters
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SimpleResponseHandler
import coop.nisc.android.core.server.consumer.Parser
import coop.nisc.android.core.server.response.DataProviderException
import coop.nisc.android.core.util.UtilFile
import coop.nisc.android.core.util.UtilUri

import java.io.File
import java.io.FileOutputStream
import java.io.InputStream

import javax.inject.Inject
import javax.inject.Provider

class WebServiceDocVaultProvider @Inject constructor(
    val context: Context,
    val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val parser: Parser): DocVaultProvider {

    val BASE_DOC_VAULT_URL = "/secured/vault"
    val IMAGE_DIR = "/images"

    /**
     * One handler serves both list calls; it is created at construction and reused for every
     * request.
     */
    val docVaultHandler = SimpleResponseHandler<ArrayList<VaultDocument>>(object : TypeToken<ArrayList<VaultDocument>>() {},
            parser, null)

    // Vault
    @Throws(DataProviderException::class)
    override fun getCompanyDocuments(): ArrayList<VaultDocument> {
        val endpoint = StringBuilder(urlProvider.get())
                .append(BASE_DOC_VAULT_URL)
                .append("/global/documents")

        return restClientProvider.get().get(endpoint.toString(), docVaultHandler) as ArrayList<VaultDocument>
    }

    @Throws(DataProviderException::class)
    override fun getAccountDocuments(customerNumber: String, accountNumber: String): ArrayList<VaultDocument> {
        val endpoint = StringBuilder(urlProvider.get())
                .append(BASE_DOC_VAULT_URL)
                .append("/customer/documents")

        // The builder is sized for the two parameters, and both values are added as given.
        val queryParamBuilder = QueryParameters.Builder(2)
        queryParamBuilder.add("customerNumber", customerNumber)
        queryParamBuilder.add("accountNumber", accountNumber)

       val url = UtilUri.appendQueryParams(endpoint.toString(), queryParamBuilder.build())
        return restClientProvider.get().get(url, docVaultHandler) as ArrayList<VaultDocument>
    }

    @Throws(DataProviderException::class)
    override fun getThumbNail(vaultDocument: VaultDocument): Bitmap? {
        // The same id and date always map to the same cache path, which getThumbnailFile names
        // id_date.
        val thumbNailFile = getThumbnailFile(vaultDocument)

        if (thumbNailFile.exists()) {
            val match = thumbNailFile.absolutePath.contains(vaultDocument.date.toString())

            if (match) {
                val decodeFile = BitmapFactory.decodeFile(thumbNailFile.absolutePath)
                if (decodeFile != null) {
                    return decodeFile
                } else {// bitmap could not be decoded, delete file and retrieve from server.
                    UtilFile.delete(thumbNailFile)
                }

            } else {
                UtilFile.delete(thumbNailFile) // thumbnail date match didn't line up, delete and get new image from server.
            }
        } // no thumbnail file created yet.

        // Thumbnails come from the non-service base URL, so document id 7 gives <non-service
        // base>/secured/vault/thumbnail/7.
        val endpoint = StringBuilder(urlProvider.getNonService())
            .append("/secured/vault")
            .append("/thumbnail")
            .append("/")
            .append(vaultDocument.id)

        // Receives the response body, streams it into the cache file in 1 KB chunks, then decodes
        // that file. A body that is not an image yields a null bitmap and leaves the file in place
        // to be deleted on the next call.
        val handler = object : ResponseHandler<Bitmap> {
            @Throws(Exception::class)
            override fun onSuccess(responseStream: InputStream): Bitmap {
                thumbNailFile.createNewFile()
                val fileOutputStream = FileOutputStream(thumbNailFile)

                try {
                    val buffer = ByteArray(1024)
                    // A first read of 0 or -1 skips the loop and leaves an empty file, which then
                    // decodes to null.
                    var bytesRead: Int = responseStream.read(buffer)

                    if (bytesRead > 0) {
                        do {
                            fileOutputStream.write(buffer, 0, bytesRead)
                            bytesRead = responseStream.read(buffer)
                        } while (bytesRead > 0)
                    }
                } finally {
                    fileOutputStream.flush()
                    fileOutputStream.close()
                }

                return BitmapFactory.decodeFile(thumbNailFile.absolutePath)
            }

            @Throws(Exception::class)
            override fun onEmptyResponse(): Bitmap? {
                return null
            }
        }

        return restClientProvider.get().get(endpoint.toString(), handler) as Bitmap?
    }

    /**
     * Only builds the download URL from the non-service base and the document id; no request is
     * made.
     */
    override fun getFileUrl(documentId: String): String {
        val endpoint = StringBuilder(urlProvider.getNonService())
            .append("/secured/vault")
            .append("/file")
            .append("/")
            .append(documentId)

        return endpoint.toString()
    }

    /**
     * Creates the images directory if needed, then returns the cache path <internal files
     * dir>/images/<id>_<date> without creating the file itself.
     */
    fun getThumbnailFile(vaultDocument: VaultDocument): File {
        val imageDirectory = File(UtilFile.getInternalFilesDir(context).toString() + IMAGE_DIR)

        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs()
        }
        return File(imageDirectory.toString() + "/" + vaultDocument.id + "_"
            + vaultDocument.date.toString())
    }
}
