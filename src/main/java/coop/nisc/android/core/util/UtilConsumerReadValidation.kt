package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.reading.ConsumerReadMeterSummary
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Checks a meter reading a member enters. validateReading gives "" for a good reading, one of the
 * ERROR messages for a reading that cannot be sent, or a warning the member may confirm.
 */
object UtilConsumerReadValidation {

    const val ERROR_NEGATIVE = "The reading cannot be negative."
    const val ERROR_TOO_MANY_DIGITS = "The reading has more digits than the meter shows."
    const val ERROR_LOWER_THAN_PREVIOUS = "The reading is lower than the previous reading."
    const val WARNING_HIGH = "The usage for this reading is higher than expected."
    const val WARNING_LOW = "The usage for this reading is lower than expected."

    private val ERRORS = setOf(ERROR_NEGATIVE, ERROR_TOO_MANY_DIGITS, ERROR_LOWER_THAN_PREVIOUS)
    private val HUNDRED = BigDecimal(100)

    @JvmStatic
    fun isError(message: String?): Boolean = message in ERRORS

    /**
     * Usage is the reading less the previous one; a lower reading is taken to have rolled the
     * meter over when the meter has a dial limit. With the high/low check on, usage above the
     * average plus highPercentage % or below the average less lowPercentage % gives a warning.
     */
    @JvmStatic
    fun validateReading(reading: Long, summary: ConsumerReadMeterSummary): String {
        if (reading < 0) return ERROR_NEGATIVE
        if (summary.meterDials > 0 && reading.toString().length > summary.meterDials) return ERROR_TOO_MANY_DIGITS

        val previous = summary.previousMeterReading
        val dialUsage = when {
            reading >= previous -> reading - previous
            summary.meterDialLimit > 0 -> summary.meterDialLimit - previous + reading + 1
            else -> return ERROR_LOWER_THAN_PREVIOUS
        }
        val multiplier = if (summary.meterMultiplier.signum() > 0) summary.meterMultiplier else BigDecimal.ONE
        val usage = BigDecimal.valueOf(dialUsage).multiply(multiplier)

        val average = summary.averageUsage
        if (summary.performHighLowCheck == true && average != null && average.signum() > 0) {
            val high = average.multiply(BigDecimal.ONE + summary.highPercentage.divide(HUNDRED, 4, RoundingMode.HALF_UP))
            val low = average.multiply(BigDecimal.ONE - summary.lowPercentage.divide(HUNDRED, 4, RoundingMode.HALF_UP))
            if (usage > high) return WARNING_HIGH
            if (usage < low) return WARNING_LOW
        }
        return ""
    }
}
