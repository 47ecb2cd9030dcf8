/*
 * Thin wrapper over a Toothpick Scope that forwards instance and provider lookups, either
 * unqualified or qualified by a name.
 */
package coop.nisc.android.core.dependencyinjection.provider

import javax.inject.Inject
import javax.inject.Provider
import toothpick.Scope

class Injector @Inject constructor(
    private val scope: Scope
) {

    fun <T> getInstance(clazz: Class<T>): T = scope.getInstance(clazz)

    /**
     * The annotation class is passed on as its name, so the lookup matches bindings qualified by
     * that name string.
     */
    fun <T> getInstance(clazz: Class<T>, annotation: Class<*>): T =
        scope.getInstance(clazz, annotation.name)

    fun <T> getInstance(clazz: Class<T>, name: String): T = scope.getInstance(clazz, name)

    fun <T> getProvider(clazz: Class<T>, name: String): Provider<T> = scope.getProvider(clazz, name)
    fun <T> getProvider(clazz: Class<T>, annotation: Class<*>): Provider<T> =
        scope.getProvider(clazz, annotation.name)
}
