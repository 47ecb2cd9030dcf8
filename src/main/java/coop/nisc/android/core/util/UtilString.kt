package coop.nisc.android.core.util

import java.util.regex.Pattern
import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.contract

/**
 * The opt-in is needed for the contract in isNullOrEmpty.
 */
@OptIn(ExperimentalContracts::class)
object UtilString {

    @JvmField
    val VALID_EMAIL_PATTERN: Pattern =
        Pattern.compile("^[A-Za-z0-9._%+'-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /**
     * Indexed by the number itself, so index 0 is "zero".
     */
    private val NUMBER_WORDS = arrayOf(
        "zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
    )

    @JvmStatic
    fun isNullOrEmpty(value: CharSequence?): Boolean {
        // Lets Kotlin callers treat the value as non-null after a false result, which
        // defaultIfNullOrEmpty relies on.
        contract { returns(false) implies (value != null) }
        return value == null || value.isEmpty()
    }

    @JvmStatic
    fun emptyIfNull(value: String?): String = value ?: ""

    @JvmStatic
    fun defaultIfNullOrEmpty(value: String?, defaultValue: String): String =
        if (isNullOrEmpty(value)) defaultValue else value

    @JvmStatic
    fun equals(first: String?, second: String?): Boolean = first == second

    /**
     * Two nulls are equal; a null and a string are not.
     */
    @JvmStatic
    fun equalsIgnoreCase(first: String?, second: String?): Boolean = first.equals(second, ignoreCase = true)

    /**
     * Removes all whitespace, including inside the text: " 12 34 " gives "1234".
     */
    @JvmStatic
    fun removeSpaces(value: String?): String? = value?.replace(Regex("\\s"), "")

    /** The values that are neither null nor empty, joined by the separator. */
    @JvmStatic
    fun joinIfNotEmpty(separator: String, vararg values: String?): String =
        values.filterNot { it.isNullOrEmpty() }.joinToString(separator)

    /** Trims every kind of white space at both ends, including the no-break space HTML leaves. */
    @JvmStatic
    fun thoroughTrim(value: String): String = value.trim { it.isWhitespace() || it == '\u00A0' }

    /**
     * Replaces the tokens {0}, {1} ... of [text] with [values] in order, e.g. "Due {0}" with
     * "3/4/24" gives "Due 3/4/24". Tokens without a value stay as they are.
     */
    @JvmStatic
    fun replaceTokensInText(text: String, vararg values: String?): String {
        var result = text
        // Values are applied in turn to the text as it stands, so a value containing "{1}" is
        // replaced again by the next value. A null value erases its token.
        values.forEachIndexed { index, value -> result = result.replace("{$index}", value ?: "") }
        return result
    }

    /**
     * US numbers as (555) 123-4567, with a leading 1 as 1 (555) 123-4567 and seven digits as
     * 123-4567; anything else comes back unchanged.
     */
    @JvmStatic
    fun formatPhoneNumber(phoneNumber: String?): String {
        if (phoneNumber == null) return ""
        // Only digits count, so "555.123.4567" and "(555) 123-4567" both reach the ten-digit case.
        val digits = phoneNumber.filter { it.isDigit() }
        return when {
            digits.length == 10 -> "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
            // Eleven digits starting with 1 drop the 1 and reuse the ten-digit case: "15551234567"
            // gives "1 (555) 123-4567".
            digits.length == 11 && digits[0] == '1' -> "1 " + formatPhoneNumber(digits.substring(1))
            digits.length == 7 -> "${digits.substring(0, 3)}-${digits.substring(3)}"
            else -> phoneNumber
        }
    }

    /** Adds http:// to a web address written without a scheme; mailto:, tel: and sms: stay. */
    @JvmStatic
    fun fixUrl(url: String): String =
        if (Regex("^([A-Za-z][A-Za-z0-9+.-]*://|(mailto|tel|sms):)").containsMatchIn(url)) url else "http://$url"

    /** 0 to 10 as words ("two"); other numbers as digits. */
    @JvmStatic
    fun convertIntegerToTextEquivalent(number: Int): String =
        NUMBER_WORDS.getOrNull(number) ?: number.toString()
}
