/*
 * Fills a UsageHomeActivity's injected fields from a Toothpick scope. It first runs the
 * BaseActivity injector on the same target so inherited fields are set, then assigns prefs from
 * the scope's SharedPreferences.
 */
package coop.nisc.android.core.ui.activity

import android.content.SharedPreferences

import toothpick.MemberInjector
import toothpick.Scope

class `UsageHomeActivity$$MemberInjector` : MemberInjector<UsageHomeActivity> {

    private var superMemberInjector: MemberInjector<BaseActivity> = `BaseActivity$$MemberInjector`()

    override fun inject(target: UsageHomeActivity, scope: Scope) {
        superMemberInjector.inject(target, scope)

        target.prefs = scope.getInstance(SharedPreferences::class.java)
    }
}
