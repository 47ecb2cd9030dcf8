package coop.nisc.android.core.util

/**
 * Returns true if the String receiver is an http or https URL whose host is a
 * subdomain of one of the SmartHub domains.
 *
 * @return Returns true if the String receiver matches the SmartHub URL pattern
 */
fun String.isASmartHubUrl(): Boolean {
    return this.matches("^https?://[a-zA-Z0-9]+\\.smart(dev|wheel|hub)\\.coop.*".toRegex())
}
