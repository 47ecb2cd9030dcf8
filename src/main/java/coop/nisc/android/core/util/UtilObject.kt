/*
 * Null-tolerant equality, hashing and defaulting for Java callers. equals uses Kotlin's ==, so two
 * nulls are equal.
 */
package coop.nisc.android.core.util

import java.util.Objects

object UtilObject {

    @JvmStatic
    fun equals(first: Any?, second: Any?): Boolean = first == second

    @JvmStatic
    fun hash(vararg values: Any?): Int = Objects.hash(*values)

    @JvmStatic
    fun <T> defaultIfNull(value: T?, defaultValue: T): T = value ?: defaultValue
}
