/*
 * Turns stored payment methods into display text and repairs their type fields, and also masks
 * numbers, pads routing numbers, checks form text and parses card expiry dates. Reading and
 * repairing both go through the case-insensitive, trimming lookups at the bottom, so " vis "
 * matches VIS. The maybeUpdate methods write back the enum name, so later reads match exactly.
 */
package coop.nisc.android.core.util

import coop.nisc.android.core.pojo.payment.CardAcctType
import coop.nisc.android.core.pojo.payment.CreditCardType
import coop.nisc.android.core.pojo.payment.NiscEAcct
import java.util.Calendar

object UtilPayment {

    /**
     * Nine digits: "12345678" padded becomes "012345678".
     */
    private const val ROUTING_NUMBER_LENGTH = 9
    /**
     * Shared by both masking methods, so they always show the same number of trailing characters.
     */
    private const val VISIBLE_DIGITS = 4
    // the characters UtilForm's invalid-character message lists
    private val INVALID_NAME_CHARACTER = Regex("[\\[\\]^$|?+(){};%@!&=<>\"/\\\\]")

    /** The card brand for a card ("Visa"), "Checking" or "Savings" for a bank account. */
    @JvmStatic
    fun getDisplayForPaymentMethod(paymentMethod: NiscEAcct): String {
        // isCardSw is nullable; only true means a card, so false or null is treated as a bank
        // account.
        if (paymentMethod.isCardSw() != true) {
            // An unknown or missing account type is shown as the generic Bank Account.
            return when (cardAcctType(paymentMethod.account.cardAcctType)) {
                CardAcctType.CHECKING -> "Checking"
                CardAcctType.SAVINGS -> "Savings"
                else -> "Bank Account"
            }
        }
        // A card with an unknown or missing brand is shown as the generic Card.
        return when (cardType(paymentMethod.account.creditCardType)) {
            CreditCardType.AMX -> "American Express"
            CreditCardType.DIS -> "Discover"
            CreditCardType.DIN -> "Diners Club"
            CreditCardType.JCB -> "JCB"
            CreditCardType.MCD -> "MasterCard"
            CreditCardType.VIS -> "Visa"
            else -> "Card"
        }
    }

    /** The last four characters of a masked number behind one star: "*1234". */
    @JvmStatic
    fun getShortenedMaskedNumber(maskedNumber: String?): String =
        if (maskedNumber.isNullOrEmpty()) "" else "*" + maskedNumber.takeLast(VISIBLE_DIGITS)

    /** Every character but the last four as a star: "************1234". */
    @JvmStatic
    fun maskNumber(number: String?): String {
        if (number == null) return ""
        // Numbers of four characters or fewer are returned whole: "123" stays "123".
        val hidden = (number.length - VISIBLE_DIGITS).coerceAtLeast(0)
        return "*".repeat(hidden) + number.substring(hidden)
    }

    /** Routing numbers have nine digits; leading zeros lost on the way are put back. */
    @JvmStatic
    fun padRoutingNumber(routingNumber: String?): String = routingNumber.orEmpty().padStart(ROUTING_NUMBER_LENGTH, '0')

    /**
     * A numeric routing number has lost its leading zeros, so 12345678L becomes "012345678"; null
     * gives nine zeros, because the string overload pads an empty string.
     */
    @JvmStatic
    fun padRoutingNumber(routingNumber: Long?): String = padRoutingNumber(routingNumber?.toString())

    /** Form text may not hold any of ] [ ^ $ | ? + ( ) { } ; % @ ! & = < > " / \\ */
    @JvmStatic
    fun nameContainsInvalidSpecialCharacters(name: CharSequence?): Boolean =
        name != null && INVALID_NAME_CHARACTER.containsMatchIn(name)

    /**
     * Writes the account type the way CardAcctType names it ("checking" becomes CHECKING); a card
     * without one is taken as a credit card.
     */
    @JvmStatic
    fun maybeUpdateCardAcctType(paymentMethod: NiscEAcct) {
        // Without an account there is nothing to update.
        val account = paymentMethod.account ?: return
        // A recognised type is rewritten in its enum spelling: " checking" becomes "CHECKING".
        val type = cardAcctType(account.cardAcctType)
            ?: if (paymentMethod.isCardSw() == true && account.cardAcctType.isNullOrBlank()) CardAcctType.CREDIT else null
        // Nothing is written when the type is unknown and not blank, or when it is blank on a bank
        // account.
        type?.let { account.cardAcctType = it.name }
    }

    /** A card without a known card type gets the one its number's first digits show. */
    @JvmStatic
    fun maybeUpdateCreditCardType(paymentMethod: NiscEAcct) {
        val account = paymentMethod.account ?: return
        // Only cards without a recognised card type are touched; a known type is never
        // overwritten.
        if (paymentMethod.isCardSw() != true || cardType(account.creditCardType) != null) return
        // Prefers the full number, then the masked one, each only if its first character is a
        // digit; "************1234" starts with a star and is skipped.
        val number = account.actualNbr?.takeIf { it.firstOrNull()?.isDigit() == true }
            ?: account.maskedNbr?.takeIf { it.firstOrNull()?.isDigit() == true }
            ?: return
        // A number with no recognised prefix leaves the field unchanged.
        cardTypeForNumber(number)?.let { account.creditCardType = it.name }
    }

    /**
     * The first moment after a card's expiry month, from month then four-digit year ("32027" or
     * "032027" for March 2027); null when there is no such date.
     */
    @JvmStatic
    fun getExpDateFromString(expireMthYr: String?): Calendar? {
        // Accepts only five or six digits after trimming, so "3/27" or "0327" give null.
        val digits = expireMthYr?.trim()?.takeIf { it.length in 5..6 && it.all(Char::isDigit) } ?: return null
        // Everything before the last four digits is the month: "32027" gives 3 and "122027" gives
        // 12.
        val month = digits.dropLast(4).toInt()
        // Months such as 0 or 13 are rejected here, before Calendar could roll them into another
        // year.
        if (month !in 1..12) return null
        return Calendar.getInstance().apply {
            // Clearing zeroes every field, so the date lands exactly at midnight on the first of
            // the month.
            clear()
            set(digits.takeLast(4).toInt(), month - 1, 1)
            // Moving on one month places the date just past the expiry month: "122027" gives 1
            // January 2028.
            add(Calendar.MONTH, 1)
        }
    }

    /**
     * Matches the enum name ignoring case and surrounding spaces; a null, blank or unknown name
     * gives null.
     */
    private fun cardAcctType(name: String?): CardAcctType? =
        CardAcctType.values().firstOrNull { it.name.equals(name?.trim(), ignoreCase = true) }

    /**
     * Same matching rules as cardAcctType, applied to card brands.
     */
    private fun cardType(name: String?): CreditCardType? =
        CreditCardType.values().firstOrNull { it.name.equals(name?.trim(), ignoreCase = true) }

    /** The card brand by the number's issuer prefix. */
    private fun cardTypeForNumber(number: String): CreditCardType? {
        // A start that does not parse as a number gives no brand; a lone "4" still parses, and the
        // rules below treat it as Visa.
        val two = number.take(2).toIntOrNull() ?: return null
        // A start that is too short or not numeric for four digits becomes 0, which falls in no
        // four-digit range.
        val four = number.take(4).toIntOrNull() ?: 0
        // The first matching rule wins, so "34…" is Amex before any later range is tried, and
        // "2221…" reaches MasterCard through its four-digit range.
        return when {
            two == 34 || two == 37 -> CreditCardType.AMX
            number.startsWith("4") -> CreditCardType.VIS
            two in 51..55 || four in 2221..2720 -> CreditCardType.MCD
            // For example, "6011…", "65…" and any start from 6440 to 6499 are Discover.
            number.startsWith("6011") || two == 65 || four in 6440..6499 -> CreditCardType.DIS
            // Diners Club covers the starts 36, 38 and 3000 to 3059.
            two == 36 || two == 38 || four in 3000..3059 -> CreditCardType.DIN
            two == 35 -> CreditCardType.JCB
            else -> null
        }
    }
}
