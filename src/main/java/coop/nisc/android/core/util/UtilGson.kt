package coop.nisc.android.core.util

import com.google.gson.stream.JsonReader
import java.io.InputStream
import java.io.InputStreamReader

object UtilGson {

    /** A JSON reader over a UTF-8 response body. */
    @JvmStatic
    fun toJsonReader(response: InputStream): JsonReader = JsonReader(InputStreamReader(response, Charsets.UTF_8))
}
