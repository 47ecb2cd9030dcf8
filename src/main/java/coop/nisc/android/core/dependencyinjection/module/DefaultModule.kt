/*
 * Toothpick module wiring the objects every flavour needs: the Application as both Application and
 * Context, JSON, coroutine dispatchers, the Room database, the co-op context with its preferences,
 * the HTTP stack and the usage graph's controller and chart factory. Instance bindings hand out
 * the one object created here. Provider bindings call the provider's get on each injection, except
 * the HTTP client, which is made once per scope. Interface bindings only name the class the
 * injector builds.
 */
package coop.nisc.android.core.dependencyinjection.module

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.annotation.DefaultDispatcher
import coop.nisc.android.core.annotation.IoDispatcher
import coop.nisc.android.core.annotation.Secured
import coop.nisc.android.core.database.impl.NiscMobileRoomDatabase
import coop.nisc.android.core.dependencyinjection.provider.GsonProvider
import coop.nisc.android.core.dependencyinjection.provider.NiscMobileRoomDatabaseProvider
import coop.nisc.android.core.dependencyinjection.provider.OkHttpClientProvider
import coop.nisc.android.core.dependencyinjection.provider.ProviderPreferencesProvider
import coop.nisc.android.core.dependencyinjection.provider.SecuredOAuthRestClientProvider
import coop.nisc.android.core.preference.PreferenceManager
import coop.nisc.android.core.server.ConsumerSSLSocketFactory
import coop.nisc.android.core.server.RestClient
import coop.nisc.android.core.server.SecureSocketFactory
import coop.nisc.android.core.server.consumer.BillingConsumer
import coop.nisc.android.core.server.consumer.DefaultEncryptionConsumer
import coop.nisc.android.core.server.consumer.EncryptionConsumer
import coop.nisc.android.core.server.consumer.GsonBillingConsumer
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import okhttp3.OkHttpClient
import toothpick.config.Module

/**
 * Bindings shared by every flavour of the app.
 */
class DefaultModule(application: Application) : Module() {
    init {
        bind(Application::class.java).toInstance(application)
        bind(Context::class.java).toInstance(application)
        // One GsonBuilder object serves every injection, so any setting applied to it by one user
        // is seen by every later user.
        bind(GsonBuilder::class.java).toInstance(GsonBuilder())
        bind(Gson::class.java).toProvider(GsonProvider::class.java)
        // These two bindings share a type and differ only by qualifier; an injection point must
        // carry IoDispatcher or DefaultDispatcher, since no unqualified CoroutineDispatcher is
        // bound here.
        bind(CoroutineDispatcher::class.java).withName(IoDispatcher::class.java).toInstance(Dispatchers.IO)
        bind(CoroutineDispatcher::class.java).withName(DefaultDispatcher::class.java).toInstance(Dispatchers.Default)
        bind(NiscMobileRoomDatabase::class.java).toProvider(NiscMobileRoomDatabaseProvider::class.java)

        // One co-op choice and one set of preferences for the app; injected SharedPreferences are the
        // current co-op's, looked up on each injection.
        val serviceProviderContext = ServiceProviderContext(application)
        bind(ServiceProviderContext::class.java).toInstance(serviceProviderContext)
        // Built once with the very ServiceProviderContext instance bound on the line above, so the
        // preference manager and everyone injecting the context share one co-op state.
        bind(PreferenceManager::class.java).toInstance(PreferenceManager(application, serviceProviderContext))
        bind(SharedPreferences::class.java).toProvider(ProviderPreferencesProvider::class.java)

        // Network: one shared client; the plain RestClient is built from it by its own factory,
        // the secured one carries the member's OAuth token (OAuthRepository, fed by the login).
        bind(SecureSocketFactory::class.java).to(ConsumerSSLSocketFactory::class.java)
        // providesSingletonInScope makes Toothpick call OkHttpClientProvider.get only once per
        // scope and reuse that client, so the trust manager lookup runs once and all requests
        // share its connection pool and cookie jar.
        bind(OkHttpClient::class.java).toProvider(OkHttpClientProvider::class.java).providesSingletonInScope()
        // Only injection points annotated with Secured receive this client; it is resolved through
        // SecuredOAuthRestClientProvider on every injection.
        bind(RestClient::class.java).withName(Secured::class.java).toProvider(SecuredOAuthRestClientProvider::class.java)
        bind(BillingConsumer::class.java).to(GsonBillingConsumer::class.java)
        bind(EncryptionConsumer::class.java).to(DefaultEncryptionConsumer::class.java)
        // the usage graph's view levels and chart builder
        bind(coop.nisc.android.core.graph.controller.ViewTypeController::class.java).to(coop.nisc.android.core.graph.controller.impl.GraphViewTypeController::class.java)
        bind(coop.nisc.android.core.graph.factory.ChartFactory::class.java).to(coop.nisc.android.core.graph.factory.impl.UsageGraphChartFactory::class.java)
    }
}
