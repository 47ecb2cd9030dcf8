/*
 * Fills ConfirmServiceProviderActivity's injected fields from a Toothpick scope.
 */
package coop.nisc.android.core.ui.activity

import com.google.gson.Gson

import toothpick.MemberInjector
import toothpick.Scope

class `ConfirmServiceProviderActivity$$MemberInjector` : MemberInjector<ConfirmServiceProviderActivity> {

    private val superMemberInjector: MemberInjector<BaseActivity> = `BaseActivity$$MemberInjector`()

    override fun inject(target: ConfirmServiceProviderActivity, scope: Scope) {
        // BaseActivity's fields are injected first, then this class's own Gson field from the same
        // scope.
        superMemberInjector.inject(target, scope)
        target.gson = scope.getInstance(Gson::class.java)
    }
}
