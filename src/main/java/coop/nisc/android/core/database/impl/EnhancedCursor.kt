/*
 * Wraps an Android Cursor so callers can read a column as a nullable value or parse its text as a
 * BigDecimal. Each nullable getter checks isNull first and only then calls the wrapped typed
 * getter. Every other cursor call passes through CursorWrapper unchanged.
 */
package coop.nisc.android.core.database.impl

import android.database.Cursor
import android.database.CursorWrapper
import java.math.BigDecimal

/** A Cursor that also reads NULL columns as null and decimal text as BigDecimal. */
class EnhancedCursor private constructor(cursor: Cursor) : CursorWrapper(cursor) {

    /**
     * isNull is checked first so that a NULL column is told apart from a stored empty string or 0.
     */
    fun getNullableString(columnIndex: Int): String? = if (isNull(columnIndex)) null else getString(columnIndex)

    fun getNullableLong(columnIndex: Int): Long? = if (isNull(columnIndex)) null else getLong(columnIndex)

    fun getNullableInteger(columnIndex: Int): Int? = if (isNull(columnIndex)) null else getInt(columnIndex)

    fun getNullableDouble(columnIndex: Int): Double? = if (isNull(columnIndex)) null else getDouble(columnIndex)

    /**
     * Text that is not a decimal number, such as "abc", throws NumberFormatException. "12.30"
     * gives 12.30 with its scale of 2 kept.
     */
    fun getNullableBigDecimalFromString(columnIndex: Int): BigDecimal? = getNullableString(columnIndex)?.let { BigDecimal(it) }

    /** A NULL column reads as zero. */
    fun getBigDecimalFromString(columnIndex: Int): BigDecimal = getNullableBigDecimalFromString(columnIndex) ?: BigDecimal.ZERO

    companion object {
        @JvmStatic
        fun from(cursor: Cursor): EnhancedCursor = cursor as? EnhancedCursor ?: EnhancedCursor(cursor)
    }
}
