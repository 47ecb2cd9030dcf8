/*
 * Subclasses must call initialize before they use injected fields. isInitialized reports whether
 * that has happened, and only initialize can set it.
 */
package coop.nisc.android.core.viewmodel

import androidx.lifecycle.ViewModel
import coop.nisc.android.core.dependencyinjection.Scopes
import toothpick.Toothpick

/** A ViewModel whose @Inject fields are filled from the app's root scope by initialize(). */
abstract class ToothpickViewModel : ViewModel() {

    var isInitialized = false
        private set

    fun initialize() {
        Toothpick.inject(this, Toothpick.openScope(Scopes.ROOT))
        isInitialized = true
    }
}
