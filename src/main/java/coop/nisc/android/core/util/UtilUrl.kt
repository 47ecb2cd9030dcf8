package coop.nisc.android.core.util

import android.net.Uri

/**
 * Returns true if the String receiver is an http or https URL whose host is a
 * subdomain of one of the SmartHub domains.
 *
 * @return Returns true if the String receiver matches the SmartHub URL pattern
 */
fun String.isASmartHubUrl(): Boolean {
    return this.matches("^https?://[a-zA-Z0-9]+\\.smart(dev|wheel|hub)\\.coop.*".toRegex())
}

object UtilUrl {

    /**
     * Whether the logged-in web view should hand [url] to another app instead of loading it:
     * anything that is neither a co-op site page ([isASmartHubUrl]) nor on the host of the page it
     * started with ([startingUrl]), such as outside web sites, mailto: and tel: links.
     */
    @JvmStatic
    fun shouldOverrideUrlLoadingForLoggedInShwaWebView(startingUrl: String, url: String): Boolean {
        if (url.isEmpty() || url.isASmartHubUrl()) return false
        val host = Uri.parse(url).host
        return host == null || !host.equals(Uri.parse(startingUrl).host, ignoreCase = true)
    }
}
