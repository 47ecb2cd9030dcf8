package coop.nisc.android.core.pojo.analytics

/**
 * The (hashed) user and device an analytics event is reported for.
 */
data class AnalyticsUser(
    val accountId: String,
    val companyName: String?,
    val trackingUuid: String,
    val appVersion: String,
    val appName: String,
    val mfg: String,
    val model: String,
    val platform: String,
    val locale: String
)
