/*
 * Response handler that returns the whole body decoded as UTF-8 text and leaves parsing to whoever
 * stores or reads it.
 */
package coop.nisc.android.core.repository

import coop.nisc.android.core.server.ResponseHandler
import java.io.InputStream

/**
 * Keeps a response body as its JSON text; no body gives null.
 */
object JsonTextHandler : ResponseHandler<String?> {

    override fun onSuccess(responseStream: InputStream): String = responseStream.reader(Charsets.UTF_8).readText()

    override fun onEmptyResponse(): String? = null
}
