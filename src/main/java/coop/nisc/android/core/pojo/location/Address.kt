/*
 * Address is a Room table row for a customer's address that can also be built from a raw Cursor
 * and sent between Android components as a Parcelable. fromCursor reads each column by name and
 * turns null optional text into empty strings for the fields that have defaults. writeToParcel and
 * Creator must keep exactly the same field order, and a flag int tells the reader whether a format
 * name follows. getFormatedAddress joins the street, city, state and description into one
 * comma-separated line.
 */
package coop.nisc.android.core.pojo.location

import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import coop.nisc.android.core.database.impl.EnhancedCursor

@Entity(tableName = Address.TABLE_NAME)
data class Address(
    @ColumnInfo(name = COLUMN_NAME_LINE_1)
    var lineOne: String,
    @ColumnInfo(name = COLUMN_NAME_LINE_2)
    var lineTwo: String = "",
    @ColumnInfo(name = COLUMN_NAME_LINE_3)
    var lineThree: String?,
    @ColumnInfo(name = COLUMN_NAME_CITY)
    var city: String,
    @ColumnInfo(name = COLUMN_NAME_STATE)
    var state: String,
    @ColumnInfo(name = COLUMN_NAME_ZIP)
    var zipCode: String,
    @ColumnInfo(name = COLUMN_NAME_ZIP_4)
    var zip4: String = "",
    @ColumnInfo(name = COLUMN_NAME_PLUS_2)
    var plus2: String?,
    @ColumnInfo(name = COLUMN_NAME_COUNTRY)
    var country: String?,
    @ColumnInfo(name = COLUMN_NAME_COUNTY)
    var county: String?,
    @ColumnInfo(name = COLUMN_NAME_DESCRIPTION)
    var description: String = "",
    @ColumnInfo(name = COLUMN_NAME_ADDRESS_FORMAT)
    var addressFormat: AddressFormat?,
    @ColumnInfo(name = COLUMN_NAME_CUSTOMER_ID)
    var customerId: String,
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COLUMN_NAME_ID)
    var id: Long = 0,
) : Parcelable {
    /**
     * Fills every string with "" and leaves addressFormat null, so Creator can start from a blank
     * object and then overwrite every field; id keeps its default of 0.
     */
    constructor() : this("", "", "", "", "", "", "", "", "", "", "", null, "")

    companion object {
        const val TABLE_NAME = "addresses"
        const val COLUMN_NAME_ID = "_id"
        const val COLUMN_NAME_LINE_1 = "line_1"
        const val COLUMN_NAME_LINE_2 = "line_2"
        const val COLUMN_NAME_LINE_3 = "line_3"
        const val COLUMN_NAME_CITY = "city"
        const val COLUMN_NAME_STATE = "state"
        const val COLUMN_NAME_ZIP = "zip"
        const val COLUMN_NAME_ZIP_4 = "zip4"
        const val COLUMN_NAME_PLUS_2 = "plus2"
        const val COLUMN_NAME_COUNTRY = "country"
        const val COLUMN_NAME_COUNTY = "county"
        const val COLUMN_NAME_DESCRIPTION = "description"
        const val COLUMN_NAME_ADDRESS_FORMAT = "address_format"
        const val COLUMN_NAME_CUSTOMER_ID = "customer_id"
        // JvmField exposes CREATOR as a static field, which the Android Parcelable framework looks
        // up by that name.
        @JvmField
        val CREATOR: Parcelable.Creator<Address> = Creator()

        // Reads the row the cursor is currently on, and getColumnIndexOrThrow throws if a column
        // is missing. Line two, zip4 and description use the null-aware read with a "" fallback so
        // their non-null properties hold, and address_format is stored as an int that goes through
        // AddressFormat.fromID.
        fun fromCursor(cursor: Cursor) = EnhancedCursor.from(cursor).run {
            Address(
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LINE_1)),
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LINE_2)) ?: "",
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_LINE_3)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CITY)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_STATE)),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ZIP)),
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_ZIP_4)) ?: "",
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_PLUS_2)),
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_COUNTRY)),
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_COUNTY)),
                getNullableString(cursor.getColumnIndexOrThrow(COLUMN_NAME_DESCRIPTION)) ?: "",
                AddressFormat.fromID(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NAME_ADDRESS_FORMAT))),
                cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NAME_CUSTOMER_ID))
            )
        }
    }

    class Creator : Parcelable.Creator<Address> {
        /**
         * Fields are read back in the order writeToParcel wrote them, and each !! throws if the
         * matching non-null property was written as null.
         */
        override fun createFromParcel(parcel: Parcel) = Address().apply {
            lineOne = parcel.readString()!!
            lineTwo = parcel.readString()!!
            lineThree = parcel.readString()
            city = parcel.readString()!!
            state = parcel.readString()!!
            zipCode = parcel.readString()!!
            zip4 = parcel.readString()!!
            plus2 = parcel.readString()
            country = parcel.readString()
            county = parcel.readString()
            description = parcel.readString()!!
            // A flag of 0 means no format was written; otherwise the enum name follows, and
            // valueOf throws IllegalArgumentException if that name is not a constant.
            addressFormat = when (parcel.readInt()) {
                0 -> null
                else -> AddressFormat.valueOf(parcel.readString()!!)
            }
            customerId = parcel.readString()!!
            id = parcel.readLong()
        }

        override fun newArray(size: Int): Array<Address?> = arrayOfNulls(size)
    }

    /**
     * Zip code, country and county are left out. For example, lineOne "12 Oak St", blank lines two
     * and three, city "Ames", state "IA" and an empty description give "12 Oak St, Ames, IA", and
     * a comma is added only after some earlier part is present.
     */
    fun getFormatedAddress(): String {
        var formated = ""
        val street = getStreet()
        if (!street.isNullOrEmpty()) formated += street
        if (city.isNotEmpty()) formated += (if (formated.isEmpty()) city else ", $city")
        if (state.isNotEmpty()) formated += (if (formated.isEmpty()) state else ", $state")
        if (description.isNotEmpty()) formated += (if (formated.isEmpty()) description else ", $description")
        return formated
    }

    // Uses the last filled street line, falling back to line one.
    private fun getStreet(): String? {
        if (lineThree.isNullOrEmpty()) {
            return if (lineTwo.isNotEmpty()) lineTwo else lineOne
        }
        return lineThree
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(lineOne)
        parcel.writeString(lineTwo)
        parcel.writeString(lineThree)
        parcel.writeString(city)
        parcel.writeString(state)
        parcel.writeString(zipCode)
        parcel.writeString(zip4)
        parcel.writeString(plus2)
        parcel.writeString(country)
        parcel.writeString(county)
        parcel.writeString(description)
        // The int flag comes before the optional name so that Creator knows whether to read a
        // string; changing this order breaks every parcel that is read back.
        addressFormat?.let {
            parcel.writeInt(1)
            parcel.writeString(it.name)
        } ?: run {
            parcel.writeInt(0)
        }
        parcel.writeString(customerId)
        // id is written last, so an id already assigned by Room is kept when the parcel is read
        // back.
        parcel.writeLong(id)
    }
}
