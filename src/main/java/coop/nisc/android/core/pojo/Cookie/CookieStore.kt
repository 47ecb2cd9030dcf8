package coop.nisc.android.core.pojo.Cookie

import okhttp3.Cookie

/**
 * The cookies kept between sessions, keyed by [CookieCode] name; stored as JSON in the provider
 * preferences by [PersistentCookieJar].
 */
data class CookieStore(
    val cookies: HashMap<String, Cookie>
)
