/*
 * Builds a ServiceRequestFragment for Toothpick by calling its no-argument constructor and then
 * filling its injected fields through the paired member injector, in the scope passed in.
 */
package coop.nisc.android.core.ui.fragment

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by name
class `ServiceRequestFragment$$Factory` : Factory<ServiceRequestFragment> {

    private var memberInjector: MemberInjector<ServiceRequestFragment> = `ServiceRequestFragment$$MemberInjector`()

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {

        return false
    }

    override fun hasScopeAnnotation(): Boolean {

        return false
    }

    override fun getTargetScope(scope: Scope): Scope {

        return scope
    }

    override fun createInstance(scope: Scope): ServiceRequestFragment {

        val targetScope = getTargetScope(scope)

        val fragment = ServiceRequestFragment()

        // Fields are injected after construction, so the fragment's constructor cannot use them.
        memberInjector.inject(fragment, targetScope)

        return fragment
    }
}
