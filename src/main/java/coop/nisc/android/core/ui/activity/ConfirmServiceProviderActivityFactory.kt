/*
 * Builds ConfirmServiceProviderActivity for Toothpick by calling its no-argument constructor and
 * then filling its injected fields from the given scope. It declares no scope annotation, so
 * getTargetScope hands back the caller's scope unchanged and injection uses that scope.
 */
package coop.nisc.android.core.ui.activity

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `ConfirmServiceProviderActivity$$Factory` : Factory<ConfirmServiceProviderActivity> {

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }

    private val memberInjector: MemberInjector<ConfirmServiceProviderActivity> = `ConfirmServiceProviderActivity$$MemberInjector`()

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun createInstance(scope: Scope): ConfirmServiceProviderActivity {
        val targetScope = getTargetScope(scope)

        val instance = ConfirmServiceProviderActivity()

        memberInjector.inject(instance, targetScope)

        return instance
    }
}
