/*
 * Injection provider that builds a new Gson from the injected GsonBuilder on each get() call.
 */
package coop.nisc.android.core.dependencyinjection.provider

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import javax.inject.Inject
import javax.inject.Provider

class GsonProvider @Inject constructor(val builder: GsonBuilder) : Provider<Gson> {
    override fun get(): Gson =
        builder.create()

}
