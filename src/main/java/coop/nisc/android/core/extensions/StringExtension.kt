package coop.nisc.android.core.extensions

import java.security.MessageDigest

/**
 * WebView.loadData treats '#' as the start of a fragment and drops the rest, so it is escaped.
 */
fun String.encodeNumberSignsForWebview(): String = replace("#", "%23")

/**
 * SHA-512 of the UTF-8 bytes, as lowercase hex.
 */
fun String.toSha512Hash(): String =
    MessageDigest.getInstance("SHA-512").digest(toByteArray(Charsets.UTF_8))
        .joinToString("") { "%02x".format(it) }
