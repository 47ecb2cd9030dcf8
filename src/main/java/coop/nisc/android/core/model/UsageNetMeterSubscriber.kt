/*
 * Receives the result of a single-value net-meter fetch and hands the meter numbers to the
 * interval-reading database provider. It looks that provider up from the app injector when the
 * result arrives, not at construction.
 */
package coop.nisc.android.core.model

import coop.nisc.android.core.dependencyinjection.SmartHubToothpick
import coop.nisc.android.core.log.impl.Logger
import coop.nisc.android.core.server.provider.DefaultDatabaseIntervalReadingProvider
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.runBlocking

/** Marks the stored meters the server names as net meters; a failed fetch is only logged. */
class UsageNetMeterSubscriber : SingleObserver<Collection<String>> {

    override fun onSubscribe(d: Disposable) = Unit

    override fun onSuccess(meterNumbers: Collection<String>) {
        val provider = SmartHubToothpick.getInjector().getInstance(DefaultDatabaseIntervalReadingProvider::class.java)
        // runBlocking holds the delivering thread until the marking has finished.
        runBlocking { provider.markNetMeters(meterNumbers.toList()) }
    }

    override fun onError(e: Throwable) {
        Logger.e(UsageNetMeterSubscriber::class.java, "Unable to load net meters", e)
    }
}
