/*
 * Holds process-wide app state in a companion: the build mode, the build information, and a flag
 * asking for the co-op configuration to be reloaded. A flavour sets these through the static
 * setters. The mode predicates and coopSelected read them from anywhere, including Java. onCreate
 * only installs the logger configuration the subclass supplies, and WorkManager gets a default
 * configuration.
 */
package coop.nisc.android.core.application

import android.app.Application
import androidx.work.Configuration
import coop.nisc.android.core.ServiceProviderContext
import coop.nisc.android.core.buildinformation.BuildInformation
import coop.nisc.android.core.dependencyinjection.Scopes
import coop.nisc.android.core.log.LoggerConfig
import coop.nisc.android.core.log.impl.Logger
import toothpick.Toothpick

/**
 * Base of every flavour's Application: the flavour sets its mode and build information and installs
 * its Toothpick modules, then calls onCreate here.
 */
abstract class NiscMobileApplication : Application(), Configuration.Provider {

    /** What kind of app this build is: the co-op directory app, a co-op's own app, or a Wi-Fi app. */
    enum class Mode { prod, custom, wifi, wifiCustom }

    override fun onCreate() {
        super.onCreate()
        // This runs after super.onCreate, so the subclass's getLoggerConfiguration is called once
        // for each process start.
        Logger.config = getLoggerConfiguration()
    }

    protected abstract fun getLoggerConfiguration(): LoggerConfig

    /** WorkManager (the analytics upload) starts on first use with the default configuration. */
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        // Companion fields live only as long as the process. The mode reads as prod until setMode
        // runs again in a new process.
        private var mode: Mode = Mode.prod

        // This stays null until setBuildInformation runs, so getBuildInformation callers must
        // handle null.
        private var buildInformation: BuildInformation? = null

        /** Set when the co-op's configuration must be read again from the server. */
        @JvmField
        var shouldRefreshConfig: Boolean = false

        @JvmStatic
        fun getMode(): Mode = mode

        @JvmStatic
        fun setMode(mode: Mode) {
            this.mode = mode
        }

        @JvmStatic
        fun getBuildInformation(): BuildInformation? = buildInformation

        @JvmStatic
        fun setBuildInformation(buildInformation: BuildInformation) {
            this.buildInformation = buildInformation
        }

        // wifiCustom counts as both a custom app and a Wi-Fi app. For example, isCustomApp and
        // isWifiApp are both true in that mode.
        @JvmStatic
        fun isCustomApp(): Boolean = mode == Mode.custom || mode == Mode.wifiCustom

        @JvmStatic
        fun isWifiApp(): Boolean = mode == Mode.wifi || mode == Mode.wifiCustom

        @JvmStatic
        fun isWifiCustomApp(): Boolean = mode == Mode.wifiCustom

        /** True once the member has chosen a co-op (the root scope's ServiceProviderContext has a domain). */
        @JvmStatic
        fun coopSelected(): Boolean =
            !Toothpick.openScope(Scopes.ROOT).getInstance(ServiceProviderContext::class.java).currentDomain.isNullOrEmpty()
    }
}
