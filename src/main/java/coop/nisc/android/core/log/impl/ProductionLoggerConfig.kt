/*
 * Passes WARN, ERROR and ASSERT, which have the higher Log constants, and drops VERBOSE, DEBUG and
 * INFO.
 */
package coop.nisc.android.core.log.impl

import android.util.Log
import coop.nisc.android.core.log.LoggerConfig

/**
 * Release builds log warnings and errors only.
 */
class ProductionLoggerConfig : LoggerConfig {
    override fun isLoggable(level: Int): Boolean = level >= Log.WARN
}
