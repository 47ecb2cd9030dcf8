/*
 * Switches the injected service-provider context to a test's own co-op domain and returns that
 * domain's Room database file name, so tests never share stored data.
 */
package coop.nisc.android.core.database

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.dependencyinjection.SmartHubToothpick

/**
 * Makes a co-op of [domain] the current one and gives the name of its database file. Each test
 * takes its own domain, so it gets a database of its own.
 */
internal fun chooseCoop(domain: String): String {
    SmartHubToothpick.getInjector().getInstance(ServiceProviderContext::class.java).setCurrent(domain)
    return "${domain}_PROD_room.sqlite"
}
