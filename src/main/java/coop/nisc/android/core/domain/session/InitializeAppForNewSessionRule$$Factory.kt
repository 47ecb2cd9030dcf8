/*
 * Builds InitializeAppForNewSessionRule for the Toothpick injector. It looks up each of the rule's
 * twelve constructor dependencies in a scope and passes them in by position. createInstance
 * resolves everything from the scope that getTargetScope returns, which is the caller's own scope.
 * The two flag methods tell Toothpick that the rule is neither bound to a scope nor kept as a
 * singleton.
 */
package coop.nisc.android.core.domain.session

import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.repository.appconfig.ApplicationStateRepository
import coop.nisc.android.core.repository.contactus.ContactTrackingRepository
import coop.nisc.android.core.repository.contactus.outage.OutageRepository
import coop.nisc.android.core.repository.coop.CoopConfigurationRepository
import coop.nisc.android.core.repository.coop.CoopDetailRepository
import coop.nisc.android.core.repository.notification.NiscNotificationRepository
import coop.nisc.android.core.repository.user.UserDetailsRepository
import coop.nisc.android.core.repository.user.UserPermissionRepository
import coop.nisc.android.core.repository.user.UserProfileRepository
import coop.nisc.android.core.repository.usage.BidgelyEligibilityRepository
import kotlinx.coroutines.CoroutineDispatcher
import toothpick.Factory
import toothpick.Scope

class `InitializeAppForNewSessionRule$$Factory` : Factory<InitializeAppForNewSessionRule> {
    /**
     * Each call resolves the dependencies again and returns a new rule. If a dependency has no
     * binding in the scope, getInstance fails and no rule is built.
     */
    override fun createInstance(scope: Scope): InitializeAppForNewSessionRule {
        val targetScope: Scope = getTargetScope(scope)
        val userProfileRepository = targetScope.getInstance(UserProfileRepository::class.java)
        val userPermissionRepository = targetScope.getInstance(UserPermissionRepository::class.java)
        val userDetailsRepository = targetScope.getInstance(UserDetailsRepository::class.java)
        val contactTrackingRepository = targetScope.getInstance(ContactTrackingRepository::class.java)
        val coopDetailRepository = targetScope.getInstance(CoopDetailRepository::class.java)
        val coopConfigurationRepository = targetScope.getInstance(CoopConfigurationRepository::class.java)
        val applicationStateRepository = targetScope.getInstance(ApplicationStateRepository::class.java)
        val notificationRepository = targetScope.getInstance(NiscNotificationRepository::class.java)
        val outageRepository = targetScope.getInstance(OutageRepository::class.java)
        val serviceProviderContext = targetScope.getInstance(ServiceProviderContext::class.java)
        val bidgelyEligibilityRepository = targetScope.getInstance(BidgelyEligibilityRepository::class.java)
        // The dispatcher is looked up by type plus the qualifier annotation's class name. It
        // therefore only matches a binding registered under that same DefaultDispatcher name, not
        // a plain unqualified CoroutineDispatcher.
        val defaultDispatcher = targetScope.getInstance(
            CoroutineDispatcher::class.java,
            coop.nisc.android.core.annotation.DefaultDispatcher::class.java.name,
        )
        // The arguments are positional, so their order must match the rule's constructor
        // parameters one for one.
        return InitializeAppForNewSessionRule(
            userProfileRepository,
            userPermissionRepository,
            userDetailsRepository,
            contactTrackingRepository,
            coopDetailRepository,
            coopConfigurationRepository,
            applicationStateRepository,
            notificationRepository,
            outageRepository,
            serviceProviderContext,
            bidgelyEligibilityRepository,
            defaultDispatcher,
        )
    }

    /**
     * Returning false means the rule is not tied to any named scope, so Toothpick has no parent
     * scope to search for.
     */
    override fun hasScopeAnnotation(): Boolean = false

    /**
     * Returns the given scope unchanged, so dependencies come from whichever scope asks for the
     * rule.
     */
    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    /**
     * Returning false means Toothpick caches no instance, so every injection of the rule gets a
     * new object.
     */
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
}
