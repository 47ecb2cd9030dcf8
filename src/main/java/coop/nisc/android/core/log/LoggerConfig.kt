/*
 * The filter Logger consults before writing each message.
 */
package coop.nisc.android.core.log

/**
 * Decides which log levels (android.util.Log constants) reach the system log.
 */
interface LoggerConfig {
    fun isLoggable(level: Int): Boolean
}
