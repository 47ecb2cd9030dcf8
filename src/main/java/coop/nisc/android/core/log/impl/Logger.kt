/*
 * Each level method passes its Log constant to one shared path that filters by config and writes
 * to the system log.
 */
package coop.nisc.android.core.log.impl

import android.util.Log
import coop.nisc.android.core.log.LoggerConfig

/**
 * Logs under the simple name of the calling class, at the levels the application's LoggerConfig allows.
 */
object Logger {
    /**
     * Allows every level until the application replaces it, for example with
     * ProductionLoggerConfig.
     */
    @JvmStatic
    var config: LoggerConfig = object : LoggerConfig {
        override fun isLoggable(level: Int): Boolean = true
    }

    /**
     * With JvmOverloads, Java callers may leave out the throwable.
     */
    @JvmStatic
    @JvmOverloads
    fun v(source: Class<*>, message: String?, throwable: Throwable? = null) = log(Log.VERBOSE, source, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun d(source: Class<*>, message: String?, throwable: Throwable? = null) = log(Log.DEBUG, source, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun i(source: Class<*>, message: String?, throwable: Throwable? = null) = log(Log.INFO, source, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun w(source: Class<*>, message: String?, throwable: Throwable? = null) = log(Log.WARN, source, message, throwable)

    @JvmStatic
    @JvmOverloads
    fun e(source: Class<*>, message: String?, throwable: Throwable? = null) = log(Log.ERROR, source, message, throwable)

    private fun log(level: Int, source: Class<*>, message: String?, throwable: Throwable?) {
        if (!config.isLoggable(level)) return
        // A null message becomes empty, and a throwable's stack trace is added on a new line.
        val text = message.orEmpty() + (throwable?.let { "\n" + Log.getStackTraceString(it) } ?: "")
        // The tag is the class's simple name, which is empty for an anonymous class.
        Log.println(level, source.simpleName, text)
    }
}
