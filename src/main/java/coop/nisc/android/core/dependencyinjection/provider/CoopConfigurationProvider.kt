/*
 * Each get reads ConfigurationManager's current coopConfiguration, so an injected value is a
 * snapshot: an object injected before loading keeps null and does not see the later load.
 */
package coop.nisc.android.core.dependencyinjection.provider

import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.pojo.utility.CoopConfiguration
import javax.inject.Inject
import javax.inject.Provider

/** The chosen co-op's configuration as ConfigurationManager holds it now (null before it was loaded). */
class CoopConfigurationProvider @Inject constructor(
    private val configurationManager: ConfigurationManager,
) : Provider<CoopConfiguration?> {

    override fun get(): CoopConfiguration? = configurationManager.coopConfiguration
}
