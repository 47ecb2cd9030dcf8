/*
 * Captures a flavour's build settings by reading public static fields of the given BuildConfig
 * class through reflection. Each absent or wrongly typed field falls back to a default, so obtain
 * never throws for a missing field.
 */
package coop.nisc.android.core.buildinformation

import android.content.Context

/**
 * What the app was built as, read from the flavour's generated BuildConfig class.
 */
data class BuildInformation(
    val applicationId: String,
    val versionName: String,
    val versionCode: Int,
    val buildType: String,
    val debug: Boolean,
    val crashReportingEnabled: Boolean,
    val productFlavor: ProductFlavor
) {
    enum class ProductFlavor { PRODUCTION }

    companion object {
        @JvmStatic
        fun obtain(context: Context, buildConfig: Class<*>, productFlavor: ProductFlavor): BuildInformation {
            // getField finds only public fields. A missing field, or any other reflection failure,
            // becomes null through runCatching.
            fun field(name: String): Any? = runCatching { buildConfig.getField(name).get(null) }.getOrNull()
            // "as?" turns a wrongly typed value into null too. For example, with no VERSION_CODE
            // the code is 0, and with no APPLICATION_ID the id is the context's package name.
            return BuildInformation(
                applicationId = field("APPLICATION_ID") as? String ?: context.packageName,
                versionName = field("VERSION_NAME") as? String ?: "",
                versionCode = field("VERSION_CODE") as? Int ?: 0,
                buildType = field("BUILD_TYPE") as? String ?: "",
                debug = field("DEBUG") as? Boolean ?: false,
                crashReportingEnabled = field("CRASH_REPORTING_ENABLED") as? Boolean ?: false,
                productFlavor = productFlavor
            )
        }
    }
}
