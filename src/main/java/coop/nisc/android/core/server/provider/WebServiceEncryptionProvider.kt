/*
 * Fetches the server's RSA public key as a Base64 string from the @Secured encryption endpoint. A
 * hand-written ResponseHandler passes the response stream to EncryptionConsumer for parsing and
 * returns null on an empty reply.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.dependencyinjection.provider.UrlProvider
import coop.nisc.android.core.server.ResponseHandler
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.EncryptionConsumer
import coop.nisc.android.core.server.response.DataProviderException
import java.io.InputStream
import javax.inject.Inject
import javax.inject.Provider

class WebServiceEncryptionProvider @Inject constructor(
    private val urlProvider: UrlProvider,
    @Secured private val restClientProvider: Provider<RestClient>,
    private val encryptionConsumer: EncryptionConsumer
) : EncryptionProvider {

    @Throws(DataProviderException::class)
    override fun getBase64EncodedRSAPublicKeyString(): String {
        val handler = object : ResponseHandler<String?> {
            override fun onSuccess(responseStream: InputStream): String? =
                encryptionConsumer.parseBase64EncodedRSAPublicKeyString(responseStream)

            override fun onEmptyResponse(): String? = null
        }
        val key: String? = restClientProvider.get().get(urlProvider.get() + "/secured/encryption/publicKey", handler)
        // Null and blank results are treated alike: an empty body or a key of only spaces both
        // throw DataProviderException with code 403, so a returned key is never blank.
        return key?.takeIf { it.isNotBlank() } ?: throw DataProviderException("No public key available", 403)
    }
}
