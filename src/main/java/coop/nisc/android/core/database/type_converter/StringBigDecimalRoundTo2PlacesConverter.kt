/*
 * Lets Room store an optional BigDecimal as plain decimal text fixed at two places, with null kept
 * as NULL.
 */
package coop.nisc.android.core.database.type_converter

import androidx.room.TypeConverter
import java.math.BigDecimal
import java.math.RoundingMode

/** Stores a BigDecimal as text rounded half up to two decimal places, e.g. 1.005 as "1.01". */
class StringBigDecimalRoundTo2PlacesConverter {

    @TypeConverter
    fun fromBigDecimal(value: BigDecimal?): String? = value?.setScale(2, RoundingMode.HALF_UP)?.toPlainString()

    @TypeConverter
    fun toBigDecimal(value: String?): BigDecimal? = value?.let { BigDecimal(it).setScale(2, RoundingMode.HALF_UP) }
}
