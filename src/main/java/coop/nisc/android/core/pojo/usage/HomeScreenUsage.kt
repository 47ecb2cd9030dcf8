/*
 * Holds one home-screen usage summary for a customer, account and service location. It is passed
 * between Android components as a Parcel and can be built from a database row through fromCursor.
 * The parcel constructor must read fields in exactly the order writeToParcel writes them: three
 * strings, two string lists, the display mode, three nullable UsageMonth values and percentChange
 * each behind an int flag, then industry and id. The companion's column constants name the columns
 * fromCursor reads; the three UsageMonth fields have no column there and stay null.
 */
package coop.nisc.android.core.pojo.usage

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import kotlinx.parcelize.parcelableCreator

data class HomeScreenUsage(
    var customer: String? = "",
    var account: String? = "",
    var serviceLocation: String? = "",
    var providers: List<String>? = mutableListOf(),
    var services: List<String>? = mutableListOf(),
    var displayMode: String? = "",
    var current: UsageMonth? = null,
    var lastMonth: UsageMonth? = null,
    var lastYear: UsageMonth? = null,
    var percentChange: Double? = 0.0,
    var industry: String? = "",
    var id: Long = 0
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcelableCreator<UsageMonth>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<UsageMonth>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<UsageMonth>().createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readDouble(),
        parcel.readString(),
        parcel.readLong(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeString(customer)
            writeString(account)
            writeString(serviceLocation)
            // A null list is written with a length of -1, and createStringArrayList reads that
            // back as null.
            writeStringList(providers)
            writeStringList(services)
            writeString(displayMode)

            // Each nullable month is preceded by a 1 or 0 marker so the reader knows whether a
            // body follows; the !! is needed because a var property cannot be smart-cast after the
            // null check.
            if (current == null) writeInt(0)
            else {
                writeInt(1)
                current!!.writeToParcel(parcel, flags)
            }

            if (lastMonth == null) writeInt(0)
            else {
                writeInt(1)
                lastMonth!!.writeToParcel(parcel, flags)
            }

            if (lastYear == null) writeInt(0)
            else {
                writeInt(1)
                lastYear!!.writeToParcel(parcel, flags)
            }

            // Uses the same marker scheme for percentChange, because Parcel has no nullable
            // double.
            if (percentChange == null) writeInt(0)
            else {
                writeInt(1)
                writeDouble(percentChange!!)
            }

            writeString(industry)
            writeLong(id)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        const val TABLE_NAME = "home_screen_usage"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_CUSTOMER = "customer_id"
        const val COLUMN_NAME_ACCOUNT = "account_id"
        const val COLUMN_NAME_SERVICE_LOCATION = "service_location"
        const val COLUMN_NAME_PROVIDERS = "provider"
        const val COLUMN_NAME_SERVICES = "service"
        const val COLUMN_NAME_DISPLAY_MODE = "display_mode"
        const val COLUMN_NAME_PERCENT_CHANGE = "percent_change"
        const val COLUMN_NAME_INDUSTRY = "industry"

        @Suppress("ConstPropertyName")
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeScreenUsage> {
            override fun createFromParcel(parcel: Parcel): HomeScreenUsage {
                return HomeScreenUsage(parcel)
            }

            override fun newArray(size: Int): Array<HomeScreenUsage?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reads only the current row, so the caller must position the cursor first;
         * getColumnIndexOrThrow throws IllegalArgumentException if any named column is absent.
         */
        fun fromCursor(cursor: Cursor): HomeScreenUsage {
            return HomeScreenUsage(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CUSTOMER)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ACCOUNT)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICE_LOCATION)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_PROVIDERS)).split(",").map { it.trim() },
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_SERVICES)).split(",").map { it.trim() },
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_DISPLAY_MODE)),
                percentChange = cursor.getDouble(cursor.getColumnIndexOrThrow(COLUMN_NAME_PERCENT_CHANGE)),
                industry = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_INDUSTRY)),
                id = cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NAME_ID))
            )
        }
    }
}
