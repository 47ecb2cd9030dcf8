/*
 * Appends query parameters to a URL string, joining them to any query the URL already has.
 */
package coop.nisc.android.core.util

import android.net.Uri
import coop.nisc.android.core.server.QueryParameters

object UtilUri {

    /**
     * [url] with [parameters] added to its query in order, names and values URL-encoded; a name
     * may repeat (acctNbr=1&acctNbr=2).
     */
    @JvmStatic
    fun appendQueryParams(url: String, parameters: QueryParameters): String {
        val query = StringBuilder()
        parameters.forEach { (name, value) ->
            if (query.isNotEmpty()) query.append('&')
            // Uri.encode escapes & and = inside names and values, so they cannot split a pair.
            query.append(Uri.encode(name)).append('=').append(Uri.encode(value))
        }
        // With no parameters the URL comes back unchanged, with no stray ?.
        if (query.isEmpty()) return url
        // Picks the joiner: "a" gets ?, "a?" and "a?x=1&" get nothing, and "a?x=1" gets &.
        val separator = if (!url.contains('?')) "?" else if (url.endsWith("?") || url.endsWith("&")) "" else "&"
        return url + separator + query
    }
}
