/*
 * Declares the document calls: company-wide or per-account document lists, a thumbnail image and a
 * file address. The server calls fail with DataProviderException.
 */
package coop.nisc.android.core.server.provider

import android.graphics.Bitmap
import coop.nisc.android.core.pojo.VaultDocument
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Company and account documents.
 */
interface DocVaultProvider {

    @Throws(DataProviderException::class)
    fun getCompanyDocuments(): ArrayList<VaultDocument>

    /**
     * Both numbers are Strings here, not the Longs other providers use for accounts.
     */
    @Throws(DataProviderException::class)
    fun getAccountDocuments(customerNumber: String, accountNumber: String): ArrayList<VaultDocument>

    /**
     * Nullable, so a document can come back without a thumbnail.
     */
    @Throws(DataProviderException::class)
    fun getThumbNail(vaultDocument: VaultDocument): Bitmap?

    fun getFileUrl(documentId: String): String
}
