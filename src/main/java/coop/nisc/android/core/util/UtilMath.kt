/*
 * Null-tolerant sign tests for BigDecimal, a maximum over longs, and a float comparison with a
 * tolerance.
 */
package coop.nisc.android.core.util

import java.math.BigDecimal
import kotlin.math.abs

object UtilMath {

    /**
     * Absolute tolerance for almostEqual: 1.00005f and 1.0f count as equal, while 1.0002f and 1.0f
     * do not.
     */
    private const val EPSILON = 0.0001f

    /**
     * Uses signum, so the scale does not matter, and null is neither greater nor less than zero.
     */
    @JvmStatic
    fun isGreaterThanZero(value: BigDecimal?): Boolean = value != null && value.signum() > 0

    @JvmStatic
    fun isLessThanZero(value: BigDecimal?): Boolean = value != null && value.signum() < 0

    /** Zero at any scale (0.00 too); null is not zero. */
    @JvmStatic
    fun isEqualToZero(value: BigDecimal?): Boolean = value != null && value.signum() == 0

    /**
     * An empty argument list throws instead of returning a default.
     */
    @JvmStatic
    fun max(vararg values: Long): Long = values.maxOrNull() ?: throw IllegalArgumentException("No values")

    /**
     * A separate JVM name keeps this overload from clashing with the vararg one, since both take a
     * long[] on the JVM.
     */
    @JvmStatic
    @JvmName("maxOfArray")
    fun max(values: LongArray): Long = max(*values)

    /** Floats equal within a ten-thousandth, e.g. chart positions after rounding. */
    @JvmStatic
    fun almostEqual(first: Float, second: Float): Boolean = abs(first - second) < EPSILON
}
