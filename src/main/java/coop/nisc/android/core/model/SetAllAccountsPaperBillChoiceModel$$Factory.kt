/*
 * Builds SetAllAccountsPaperBillChoiceModel for Toothpick by resolving a UserProfileProvider from
 * the scope and passing it to the constructor. The target scope is the given scope itself, and
 * both annotation flags are false, so no scope or singleton binding is declared.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.server.provider.UserProfileProvider

import toothpick.Factory
import toothpick.Scope

class `SetAllAccountsPaperBillChoiceModel$$Factory` : Factory<SetAllAccountsPaperBillChoiceModel> {
    override fun createInstance(scope: Scope): SetAllAccountsPaperBillChoiceModel {
        val provider = getTargetScope(scope).getInstance(UserProfileProvider::class.java)
        return SetAllAccountsPaperBillChoiceModel(provider)
    }

    override fun getTargetScope(scope: Scope): Scope {
        return scope
    }

    override fun hasScopeAnnotation(): Boolean {
        return false
    }

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
        return false
    }
}
