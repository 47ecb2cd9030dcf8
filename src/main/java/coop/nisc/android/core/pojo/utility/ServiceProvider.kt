package coop.nisc.android.core.pojo.utility

import coop.nisc.android.core.pojo.domain.CloudEnvironment

/**
 * A co-op the app has been set up for: its domain and the cloud environment that serves it.
 */
data class ServiceProvider(
    val domain: String?,
    val cloudEnvironment: CloudEnvironment?
)
