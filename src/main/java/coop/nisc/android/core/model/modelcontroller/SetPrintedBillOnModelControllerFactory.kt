/*
 * Builds SetPrintedBillOnModelController for Toothpick by getting SetPrintedBillOnModel from the
 * scope. It has no scope or singleton annotation, so each request makes a fresh controller.
 */
package coop.nisc.android.core.model.modelcontroller

import coop.nisc.android.core.model.SetPrintedBillOnModel

import toothpick.Factory
import toothpick.Scope

class `SetPrintedBillOnModelController$$Factory` : Factory<SetPrintedBillOnModelController> {

    override fun createInstance(scope: Scope): SetPrintedBillOnModelController = getTargetScope(scope).let { targetScope ->
        SetPrintedBillOnModelController(
            model = targetScope.getInstance(SetPrintedBillOnModel::class.java)
        )
    }

    override fun hasScopeAnnotation(): Boolean = false

    override fun hasProvidesSingletonInScopeAnnotation(): Boolean = false

    /**
     * Returns the given scope itself, so dependencies come from the caller's scope.
     */
    override fun getTargetScope(scope: Scope): Scope = scope
}
