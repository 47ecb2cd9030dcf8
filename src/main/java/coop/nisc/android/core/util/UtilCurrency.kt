package coop.nisc.android.core.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

/** Money as the app shows it: US dollars with cents, e.g. $1,234.50 and -$3.00. */
object UtilCurrency {

    @JvmStatic
    fun formatCurrency(amount: BigDecimal?): String {
        if (amount == null) return ""
        return NumberFormat.getCurrencyInstance(Locale.US).format(amount.setScale(2, RoundingMode.HALF_UP))
    }

    @JvmStatic
    fun formatCurrency(amount: Double): String = formatCurrency(BigDecimal.valueOf(amount))

    /** Reads an amount typed with or without "$" and group separators; text holding no number is zero. */
    @JvmStatic
    fun parseBigDecimalFromCurrency(text: String): BigDecimal =
        text.filter { it.isDigit() || it == '.' || it == '-' }.toBigDecimalOrNull() ?: BigDecimal.ZERO
}
