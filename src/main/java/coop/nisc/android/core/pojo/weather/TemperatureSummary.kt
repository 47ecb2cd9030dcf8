/*
 * Room entity for one temperature summary row (date, average/low/high readings, zip code, view
 * type, request time and generated id) that can also travel in a Parcel. writeToParcel and CREATOR
 * share a fixed field order in which each reading is preceded by an int presence flag, so the two
 * must change together. fromCursor builds an instance straight from a query cursor, taking only
 * temperatures from the reading columns.
 */
package coop.nisc.android.core.pojo.weather

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import coop.nisc.android.core.database.impl.EnhancedCursor
import coop.nisc.android.core.graph.view.ViewType

@Entity(tableName = TemperatureSummary.TABLE_NAME)
data class TemperatureSummary(
    @ColumnInfo(name = COLUMN_NAME_DATE_TIME)
    var dateTime: Long = 0L,
    @ColumnInfo(name = COLUMN_NAME_AVG_TMP)
    var avgRead: WeatherReading? = null,
    @ColumnInfo(name = COLUMN_NAME_LOW_TMP)
    var lowRead: WeatherReading? = null,
    @ColumnInfo(name = COLUMN_NAME_HIGH_TMP)
    var highRead: WeatherReading? = null,
    @ColumnInfo(name = COLUMN_NAME_ZIP_CODE)
    var zipCode: String = "",
    @ColumnInfo(name = COLUMN_NAME_VIEW_TYPE)
    var viewTypes: ViewType,
    @ColumnInfo(name = COLUMN_NAME_REQUEST_DATE_TIME)
    var requestDateTime: Long = 0L,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: Long = 0L
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here is dateTime, three flagged readings, zipCode, view type name,
     * requestDateTime, id. CREATOR reads in exactly this order, and any mismatch shifts every
     * later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(dateTime)

        if (avgRead == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            avgRead?.writeToParcel(out, flags)
        }

        if (lowRead == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            lowRead?.writeToParcel(out, flags)
        }

        if (highRead == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            highRead?.writeToParcel(out, flags)
        }

        out.writeString(zipCode)
        // Written by name and restored with ViewType.valueOf, which throws
        // IllegalArgumentException for a name that no constant matches.
        out.writeString(viewTypes.name)
        out.writeLong(requestDateTime)
        out.writeLong(id)
    }

    companion object {
        const val TABLE_NAME = "temperature_summaries"
        const val COLUMN_NAME_DATE_TIME = "date_time"
        const val COLUMN_NAME_AVG_TMP = "avg_tmp"
        const val COLUMN_NAME_LOW_TMP = "low_tmp"
        const val COLUMN_NAME_HIGH_TMP = "high_tmp"
        const val COLUMN_NAME_ZIP_CODE = "zip_code"
        const val COLUMN_NAME_VIEW_TYPE = "view_type"
        const val COLUMN_NAME_REQUEST_DATE_TIME = "request_date_time"
        const val COLUMN_NAME_ID = "_id"

        @JvmField
        val CREATOR = object : Parcelable.Creator<TemperatureSummary> {
            override fun createFromParcel(parcel: Parcel): TemperatureSummary {
                // Each reading is read only when its flag is non-zero. The !! calls throw if the
                // parcel held a null string where zipCode or the view type name should be.
                return TemperatureSummary(
                    parcel.readLong(),
                    if (parcel.readInt() == 0) null else WeatherReading.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else WeatherReading.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else WeatherReading.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    ViewType.valueOf(parcel.readString()!!),
                    parcel.readLong(),
                    parcel.readLong()
                )
            }

            override fun newArray(size: Int): Array<TemperatureSummary?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Unlike the parcel path, the view type is read as an int column and mapped through
         * ViewType.getViewTypeForValue. Every column is looked up with getColumnIndexOrThrow, so a
         * missing column throws IllegalArgumentException.
         */
        fun fromCursor(cursor: Cursor): TemperatureSummary {
            val enhancedCursor = EnhancedCursor.from(cursor)
            val zipCode = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ZIP_CODE))
            val viewType = ViewType.getViewTypeForValue(
                cursor.getInt(
                    cursor.getColumnIndexOrThrow(COLUMN_NAME_VIEW_TYPE)
                )
            )
            val dateTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_DATE_TIME))
            val requestDateTime = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_REQUEST_DATE_TIME))
            // Each reading gets dateTime 0 and only a temperature, taken from getNullableDouble,
            // so the temperature may be null. The WeatherReading objects themselves are always
            // non-null here, unlike after a parcel round trip with a 0 flag.
            val avg = WeatherReading(
                0,
                enhancedCursor.getNullableDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_AVG_TMP))
            )
            val low = WeatherReading(
                0,
                enhancedCursor.getNullableDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_LOW_TMP))
            )
            val high = WeatherReading(
                0,
                enhancedCursor.getNullableDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_HIGH_TMP))
            )
            // The generated primary key is carried over so the returned object refers to the same
            // row.
            val rowId = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID))
            return TemperatureSummary(dateTime, avg, low, high, zipCode, viewType, requestDateTime, rowId)
        }
    }
}
