/*
 * Toothpick factory that builds WebServiceSmarthubSettingsProvider from a scope and supplies its
 * four constructor arguments in declaration order.
 */
package coop.nisc.android.core.server.provider

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.pojo.utility.ConfigurationManager
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.consumer.Parser

import toothpick.Factory
import toothpick.Scope

class `WebServiceSmarthubSettingsProvider$$Factory` : Factory<WebServiceSmarthubSettingsProvider> {

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        // Returns false, so the provider is not marked as a scope singleton, and each
        // createInstance call constructs a new one.
        return false
    }

    override fun createInstance(scope: Scope): WebServiceSmarthubSettingsProvider {
        // Lookups resolve in the given scope, because getTargetScope returns it unchanged.
        val targetScope = getTargetScope(scope)

        // The argument order must match the constructor. The RestClient Provider is looked up
        // under the Secured annotation's fully qualified name, which matches @Secured on that
        // parameter.
        return WebServiceSmarthubSettingsProvider(
            targetScope.getProvider(RestClient::class.java, "coop.nisc.android.core.annotation.Secured"),
            targetScope.getInstance(ConfigurationManager::class.java),
            targetScope.getInstance(Parser::class.java),
            targetScope.getInstance(ServiceProviderContext::class.java)
        )
    }

    /**
     * {@inheritDoc}
     *
     * This implementation returns the scope itself.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
