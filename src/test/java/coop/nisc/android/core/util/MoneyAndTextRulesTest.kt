/*
 * Checks the text and number helpers against fixed inputs. The cases cover currency formatting and
 * parsing, zero tests on BigDecimal, positional tokens, phone numbers, trimming, number words,
 * order-free collection equality and postal codes. No test shares state with another, and all of
 * them run under Robolectric.
 */
package coop.nisc.android.core.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.math.BigDecimal

/** How amounts, phone numbers, postal codes and message texts are shown and read back. */
@RunWith(RobolectricTestRunner::class)
class MoneyAndTextRulesTest {

    @Test
    fun amountsShowAsDollarsRoundedToCents() {
        // 1234.565 becomes .57, which half-even rounding would not give. Negative amounts put the
        // minus sign before the dollar sign, and null gives an empty string.
        assertEquals("$1,234.57", UtilCurrency.formatCurrency(BigDecimal("1234.565")))
        assertEquals("-$3.00", UtilCurrency.formatCurrency(BigDecimal("-3")))
        assertEquals("", UtilCurrency.formatCurrency(null as BigDecimal?))
    }

    @Test
    fun typedAmountsAreReadWithOrWithoutDollarSignAndCommas() {
        // The dollar sign and commas are stripped and a scale of 2 is kept, since BigDecimal
        // equality compares scale. Text that cannot be read gives zero rather than an exception.
        assertEquals(BigDecimal("1234.50"), UtilCurrency.parseBigDecimalFromCurrency("$1,234.50"))
        assertEquals(BigDecimal.ZERO, UtilCurrency.parseBigDecimalFromCurrency("abc"))
    }

    @Test
    fun zeroAtAnyScaleIsZero() {
        // 0.00 counts as zero even though BigDecimal.equals would not match it to ZERO. Null is
        // not zero.
        assertTrue(UtilMath.isEqualToZero(BigDecimal("0.00")))
        assertFalse(UtilMath.isEqualToZero(null))
        assertFalse(UtilMath.isGreaterThanZero(BigDecimal("0.00")))
    }

    @Test
    fun tokensAreFilledInOrder() {
        // {0}, {1} and {2} take the following arguments by position.
        assertEquals("Your bill was due on 3/4/24 (2 days ago).",
            UtilString.replaceTokensInText("Your bill was due on {0} ({1} {2} ago).", "3/4/24", "2", "days"))
    }

    @Test
    fun phoneNumbersAreGroupedUsStyle() {
        // Ten digits with any separators become (555) 123-4567. Eleven digits with a leading 1
        // keep that 1 as a prefix. A number starting with + comes back as typed.
        assertEquals("(555) 123-4567", UtilString.formatPhoneNumber("555.123.4567"))
        assertEquals("1 (800) 555-0100", UtilString.formatPhoneNumber("18005550100"))
        assertEquals("+44 20 7946 0000", UtilString.formatPhoneNumber("+44 20 7946 0000"))
    }

    @Test
    fun htmlTextIsTrimmedOfNoBreakSpaces() {
        assertEquals("Welcome", UtilString.thoroughTrim("\u00A0 Welcome\n\u00A0"))
    }

    @Test
    fun countsUpToTenAreWrittenOut() {
        // Counts up to ten come back as words, while 12 stays as digits.
        assertEquals("two", UtilString.convertIntegerToTextEquivalent(2))
        assertEquals("12", UtilString.convertIntegerToTextEquivalent(12))
    }

    @Test
    fun collectionsAreEqualWithTheSameElementsInAnyOrder() {
        // Duplicates count: a, b, a matches a, a, b but a, b, b does not, so each element's count
        // must agree, not just the set of elements.
        assertTrue(UtilCollection.areCollectionsEqual(listOf("a", "b", "a"), listOf("a", "a", "b")))
        assertFalse(UtilCollection.areCollectionsEqual(listOf("a", "b", "b"), listOf("a", "a", "b")))
    }

    @Test
    fun postalCodesFollowTheCountryOfTheState() {
        // A lowercase province code is recognised as Canadian. A Canadian code is letter-digit
        // groups split by a space. A US code takes five digits with an optional four-digit suffix,
        // so four digits fail.
        assertTrue(UtilInputValidation.isCanadianZip("on"))
        assertTrue(UtilInputValidation.validateCanadianZip("K1A 0B1"))
        assertTrue(UtilInputValidation.validateUsZip("62701-1234"))
        assertFalse(UtilInputValidation.validateUsZip("6270"))
    }
}
