/*
 * Works with the document type of each vault document. getDocTypes collects every type once, in
 * natural String order, and filterVaultDocumentsByDocType returns a new list of the documents
 * whose type exactly equals the given one, in their input order.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.VaultDocument

class UtilDocVault {
    companion object {

        /**
         * Returns a sorted, distinct list of the doc types found in the document vault.
         */
        fun getDocTypes(vaultDocuments: ArrayList<VaultDocument>): List<String> {
            val rawDocumentTypes = ArrayList<String>()
            for (vd in vaultDocuments) {
                rawDocumentTypes.add(vd.documentType)
            }
            // distinct keeps first occurrences, and sorted uses String compareTo, so case matters:
            // "Bill" sorts before "bill".
            return rawDocumentTypes.distinct().sorted()
        }

        fun filterVaultDocumentsByDocType(
            vaultDocuments: ArrayList<VaultDocument>,
            docType: String
        ): ArrayList<VaultDocument> {
            val filteredDocType = ArrayList<VaultDocument>()
            for (vd in vaultDocuments) {
                if (vd.documentType == docType) {
                    filteredDocType.add(vd)
                }
            }
            return filteredDocType
        }
    }
}
