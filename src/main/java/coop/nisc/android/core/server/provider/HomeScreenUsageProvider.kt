/*
 * Declares one call that fetches the home screen usage for an account, service location and
 * industry.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.pojo.usage.HomeScreenUsage
import coop.nisc.android.core.server.response.DataProviderException

/**
 * Usage overview shown on the home screen.
 */
interface HomeScreenUsageProvider {

    /**
     * All three keys, industry included, are passed as Strings.
     */
    @Throws(DataProviderException::class)
    fun getHomeScreenUsage(accountId: String, serviceLocation: String, industry: String): HomeScreenUsage
}
