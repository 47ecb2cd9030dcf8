/*
 * A Toothpick factory that builds the fragment with its no-argument constructor, then runs the
 * member injector to fill its injected fields from the given scope. It declares no scope or
 * singleton annotation and returns the scope unchanged, so each call yields a new fragment.
 */
package coop.nisc.android.core.ui.fragment

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `SelectServiceForHomeScreenUsageFragment$$Factory`: Factory<SelectServiceForHomeScreenUsageFragment> {
    override fun createInstance(scope: Scope?): SelectServiceForHomeScreenUsageFragment {
        val targetScope = getTargetScope(scope)
        val selectServiceForHomeScreenUsageFragment = SelectServiceForHomeScreenUsageFragment()
        memberInjector.inject(selectServiceForHomeScreenUsageFragment, targetScope)
        return selectServiceForHomeScreenUsageFragment
    }
    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false
    override fun hasScopeAnnotation(): Boolean = false
    /**
     * One injector instance is created per factory and reused on every createInstance call.
     */
    private val memberInjector: MemberInjector<SelectServiceForHomeScreenUsageFragment> =
            `SelectServiceForHomeScreenUsageFragment$$MemberInjector`()
    override fun getTargetScope(scope: Scope?) = scope
}
