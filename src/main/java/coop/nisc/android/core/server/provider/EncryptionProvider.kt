package coop.nisc.android.core.server.provider

import coop.nisc.android.core.server.response.DataProviderException

/**
 * The web service's public key, used to encrypt card and bank numbers before they are sent.
 */
interface EncryptionProvider {

    /** The key's X.509 body in Base64, without the PEM header and footer. */
    @Throws(DataProviderException::class)
    fun getBase64EncodedRSAPublicKeyString(): String
}
