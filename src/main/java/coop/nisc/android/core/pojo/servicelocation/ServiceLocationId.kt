/*
 * Wraps a service location number as a parcelable value that Room maps to the
 * service_location_number column and that the companion can also build from a raw Cursor row.
 */
package coop.nisc.android.core.pojo.servicelocation

import android.database.Cursor
import android.os.Parcelable
import androidx.room.ColumnInfo
import kotlinx.parcelize.Parcelize

@Parcelize
data class ServiceLocationId(@ColumnInfo(name = ServiceLocationId.COLUMN_NAME_SERVICE_LOCATION_NUM) var serviceLocation: String):
    Parcelable {

    companion object{
        const val COLUMN_NAME_SERVICE_LOCATION_NUM = "service_location_number"
        /**
         * Looks the column up by name, so it throws IllegalArgumentException when the cursor lacks
         * that column; the cursor must already sit on a row.
         */
        fun fromCursor(cursor: Cursor): ServiceLocationId {
            return ServiceLocationId(
                cursor.getString(
                    cursor.getColumnIndexOrThrow(
                        COLUMN_NAME_SERVICE_LOCATION_NUM
                    )
                )
            )
        }
    }

}
