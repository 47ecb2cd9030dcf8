package coop.nisc.android.core.dependencyinjection.module

import android.app.Application
import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.dependencyinjection.provider.GsonProvider
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import toothpick.config.Module

/**
 * Bindings shared by every flavour of the app.
 */
class DefaultModule(application: Application) : Module() {
    init {
        bind(Application::class.java).toInstance(application)
        bind(Context::class.java).toInstance(application)
        bind(GsonBuilder::class.java).toInstance(GsonBuilder())
        bind(Gson::class.java).toProvider(GsonProvider::class.java)
        bind(CoroutineDispatcher::class.java).withName(IoDispatcher::class.java).toInstance(Dispatchers.IO)
        bind(CoroutineDispatcher::class.java).withName(DefaultDispatcher::class.java).toInstance(Dispatchers.Default)
        bind(NiscMobileRoomDatabase::class.java).toProvider(NiscMobileRoomDatabaseProvider::class.java)
    }
}
