package coop.nisc.android.core.dependencyinjection

import coop.nisc.android.core.dependencyinjection.provider.Injector
import toothpick.Toothpick

class SmartHubToothpick {

    /**
     * Every call opens the ROOT scope and wraps it in a new Injector.
     */
    companion object {
        @JvmStatic
        fun getInjector(): Injector = Toothpick
            .openScope(Scopes.ROOT)
            .let { Injector(it) }

        /** The same as getInjector(), in the property form Kotlin callers use. */
        @get:JvmName("injectorProperty")
        val injector: Injector
            get() = getInjector()
    }
}
