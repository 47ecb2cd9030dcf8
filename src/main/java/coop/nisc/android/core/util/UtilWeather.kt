package coop.nisc.android.core.util

import java.util.Locale

/**
 * Helper Class for Weather Conversion
 */
class UtilWeather {
    companion object {
        /**
         * Only Fahrenheit
         */
        fun getFormattedWeatherValue(value: Float): String {
            // The value is rounded to a whole degree, so 71.6 becomes "72°F". Digits follow the
            // default locale.
            return String.format(Locale.getDefault(), "%.0f°F", value)
        }

        /**
         * Converts a Celsius temperature to Fahrenheit
         */
        fun convertToFahrenheit(celsius: Double): Double {
            // For example, 100°C gives 100 * 9 / 5 + 32 = 212°F. The math runs in Double, so
            // integer division never truncates.
            return celsius * 9 / 5 + 32
        }
    }
}
