/*
 * Builds SmarthubSettingsRepository for Toothpick by taking its settings provider and
 * service-provider context from the requested scope. Both annotation checks report false, telling
 * Toothpick the type is neither scoped nor a provided singleton.
 */
package coop.nisc.android.core.repository.smarthubsettings

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.server.provider.SmarthubSettingsProvider
import toothpick.Factory
import toothpick.Scope

// Toothpick locates factories by the "$$Factory" class name suffix
class `SmarthubSettingsRepository$$Factory`: Factory<SmarthubSettingsRepository> {
    override fun createInstance(scope: Scope): SmarthubSettingsRepository {
        // Dependencies resolve from the scope that was passed in, unchanged.
        val targetScope = getTargetScope(scope)
        val settingsProvider = targetScope.getInstance(SmarthubSettingsProvider::class.java)
        val serviceProviderContext = targetScope.getInstance(ServiceProviderContext::class.java)
        return SmarthubSettingsRepository(settingsProvider, serviceProviderContext)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }
}
