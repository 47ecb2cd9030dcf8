package coop.nisc.android.core.util

import coop.nisc.android.core.log.impl.Logger
import java.io.Closeable
import java.io.IOException

object Closeables {

    /** Closes [closeable] if there is one; a failure to close is only logged. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Logger.e(Closeables::class.java, "Could not close stream", e)
        }
    }
}
