package coop.nisc.android.core.util

import android.webkit.MimeTypeMap

object UtilIntent {

    /** The MIME type for a file extension such as "pdf"; unknown extensions match any type. */
    @JvmStatic
    fun getIntentTypeForFileExtension(extension: String): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.lowercase()) ?: "*/*"
}
