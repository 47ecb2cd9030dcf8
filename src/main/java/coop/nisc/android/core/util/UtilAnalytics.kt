package coop.nisc.android.core.util

/** Names pages for analytics by joining their parts with ":", e.g. "billPay:dashboard". */
object UtilAnalytics {

    @JvmStatic
    fun buildPageView(vararg parts: String): String = parts.joinToString(":")
}
