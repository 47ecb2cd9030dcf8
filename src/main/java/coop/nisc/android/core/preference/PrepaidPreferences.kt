/*
 * Reads two prepaid day counts from the current co-op's preferences, with fixed defaults when the
 * keys were never written. The keys are public constants, so writers can use the same names.
 */
package coop.nisc.android.core.preference

import android.content.Context

/** The member's prepaid notification settings, kept in the co-op's preferences. */
object PrepaidPreferences {

    /** Days of additional credit the member wants to be told about. */
    const val DAY_AMOUNT_KEY = "prepaidDayAmount"

    /** Most days the member wants covered. */
    const val MAX_DAY_AMOUNT_KEY = "prepaidMaxDayAmount"

    /**
     * Used only while the key is absent: 1 day for the amount and 7 for the maximum.
     */
    private const val DEFAULT_DAY_AMOUNT = 1
    private const val DEFAULT_MAX_DAY_AMOUNT = 7

    /**
     * Reads from the current co-op's file, so switching co-op can change the value.
     */
    @JvmStatic
    fun getDayAmount(context: Context, preferenceManager: PreferenceManager): Int =
        preferenceManager.providerPreferences.getInt(DAY_AMOUNT_KEY, DEFAULT_DAY_AMOUNT)

    @JvmStatic
    fun getMaxDayAmount(context: Context, preferenceManager: PreferenceManager): Int =
        preferenceManager.providerPreferences.getInt(MAX_DAY_AMOUNT_KEY, DEFAULT_MAX_DAY_AMOUNT)
}
