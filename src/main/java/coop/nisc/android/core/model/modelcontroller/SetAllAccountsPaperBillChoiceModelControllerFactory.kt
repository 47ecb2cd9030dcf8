/*
 * Builds SetAllAccountsPaperBillChoiceModelController for Toothpick by getting its model from the
 * given scope. It declares no scope or singleton annotation, so each call to createInstance makes
 * a new controller.
 */
package coop.nisc.android.core.model.modelcontroller

import coop.nisc.android.core.model.SetAllAccountsPaperBillChoiceModel

import toothpick.Factory
import toothpick.Scope

class `SetAllAccountsPaperBillChoiceModelController$$Factory` : Factory<SetAllAccountsPaperBillChoiceModelController> {

    override fun createInstance(scope: Scope): SetAllAccountsPaperBillChoiceModelController = getTargetScope(scope).let { targetScope ->
        SetAllAccountsPaperBillChoiceModelController(
            model = targetScope.getInstance(SetAllAccountsPaperBillChoiceModel::class.java)
        )
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    /**
     * Returns the scope it is given unchanged, so the model dependency is resolved in the caller's
     * own scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope
}
