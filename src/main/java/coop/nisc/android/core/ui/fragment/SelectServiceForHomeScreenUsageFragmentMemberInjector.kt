/*
 * A Toothpick member injector that first lets BaseFragment's injector fill the inherited fields.
 * It then sets preferenceManager from the scope's PreferenceManager binding. Both the target and
 * the scope must be non-null.
 */
package coop.nisc.android.core.ui.fragment

import coop.nisc.android.core.preference.PreferenceManager

import toothpick.MemberInjector
import toothpick.Scope

class `SelectServiceForHomeScreenUsageFragment$$MemberInjector`: MemberInjector<SelectServiceForHomeScreenUsageFragment> {
    override fun inject(target: SelectServiceForHomeScreenUsageFragment?, scope: Scope?) {
        superMemberInjector.inject(target, scope)
        target!!.preferenceManager = scope!!.getInstance(PreferenceManager::class.java)
    }

    private val superMemberInjector =
            `BaseFragment$$MemberInjector`()
}
