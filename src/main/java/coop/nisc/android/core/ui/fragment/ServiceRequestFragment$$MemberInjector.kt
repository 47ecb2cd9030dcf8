/*
 * Fills a ServiceRequestFragment's injected fields: first those declared on BaseFragment through
 * that class's own injector, then its PreferenceManager, both taken from the same scope.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.preference.PreferenceManager

import toothpick.MemberInjector
import toothpick.Scope

// Toothpick resolves this class by name
class `ServiceRequestFragment$$MemberInjector`  : MemberInjector<ServiceRequestFragment> {

    private var superMemberInjector: MemberInjector<BaseFragment> = `BaseFragment$$MemberInjector`()

    override fun inject(fragment: ServiceRequestFragment, scope: Scope) {

        // Base class fields are filled first.
        superMemberInjector.inject(fragment, scope)

        fragment.preferenceManager = scope.getInstance(PreferenceManager::class.java)
    }
}
