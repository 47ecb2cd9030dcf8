/*
 * Holds one month of usage and cost for a type and rebuilds instances from database rows. The
 * companion constants name the usage_month table and its columns. fromCursor reads one row by
 * those names, and buildDate formats the month and year as text.
 */
package coop.nisc.android.core.pojo.usage

import android.database.Cursor
import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class UsageMonth
(
    var month: Int?,
    var year: Int?,
    var usage: Int?,
    var cost: Double?,
    var type: String?,
    var unitsOfMeasure: List<String>?,
    var id: Long = 0,
    var homeScreenUsageId: Long
): Parcelable
{
    companion object
    {
        const val TABLE_NAME: String = "usage_month"
        const val COLUMN_NAME_MONTH: String = "month"
        const val COLUMN_NAME_YEAR: String = "year"
        const val COLUMN_NAME_USAGE: String = "usage"
        const val COLUMN_NAME_COST: String = "cost"
        const val COLUMN_NAME_TYPE: String = "type"
        const val COLUMN_NAME_UNITS_OF_MEASURE: String = "units_of_measure"
        const val COLUMN_NAME_ID: String = "_id"
        const val COLUMN_NAME_HOME_SCREEN_USAGE_ID: String = "home_screen_usage_id"

        // Joins the month and year with a slash, so month 3 and year 2021 give "3/2021". A null
        // month or year is printed as "null".
        fun buildDate(usageMonth: UsageMonth): String
        {
            return usageMonth.month.toString() + "/" + usageMonth.year
        }

        // Reads only the row the cursor currently points at. getColumnIndexOrThrow throws
        // IllegalArgumentException if any named column is missing.
        fun fromCursor(cursor: Cursor): UsageMonth
        {
            val month = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_MONTH))
            val year = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_YEAR))
            val usage = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_USAGE))
            val cost = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_COST))
            val type = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_TYPE))
            // Units are stored as a single comma-separated string, which is split and trimmed, so
            // "kWh, gal" becomes [kWh, gal].
            val unitsOfMeasure = cursor
                .getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_UNITS_OF_MEASURE))
                .split(",")
                .map { it.trim() }
                .toMutableList()
            val id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID))
            val homeScreenUsageId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_HOME_SCREEN_USAGE_ID))

            return UsageMonth(month, year, usage, cost, type, unitsOfMeasure, id, homeScreenUsageId)
        }
    }
}
